/*
 * Maps the init answer: BaseResponse's ret and msg, plus one data object of switches, texts and
 * URLs. Most switches arrive as strings rather than booleans, while skin is an int. Elsewhere
 * these values are turned into the state kept in ValroVanContext, such as the init result, the
 * cert settings and the float menus.
 */
package com.valrovan.official.dto;

import com.valrovan.official.vo.FloatMenu;

import java.util.List;

/** Init answer; InitialResult.parse, CertResult.parseResult and the float menus read its data. */
public class InitializeResponse extends BaseResponse {
	public Data data;

	public static class Data {
		/**
		 * The token of this init; BaseRequest sends the stored init result's access_token with
		 * each later request and folds it into the sign.
		 */
		public String access_token;
		public String name;
		public String barrage_content;
		public String bbs_url;
		public String customer_url;
		public String is_autoreg;
		public String is_barrage;
		public String is_bbs;
		public String is_customer;
		public String is_float;
		public String is_log;
		public int skin;
		public String is_login;
		public String is_pay;
		public String is_share;
		public String is_update;
		public String is_user;
		public String is_autologin;
		public String login_notice;
		public String login_sec;
		public String bind_sec;
		public String pos;
		public String is_red;
		public String txt_qq;
		public String qq;
		public String txt_weixin;
		public String weixin;
		public String txt_phone;
		public String phone;
		public String notice;
		public String pay_notice;
		public String reg_type;
		public String user_url;
		public String protocal_url;
		public String is_valrovan;
		public String is_guest;
		public String is_bind;
		/** "1" real-name cert at login, "2" before pay. */
		public String cert_type;
		/** URL-encoded page of the cert. */
		public String cert_url;
		public String is_force_cert;
		/**
		 * Float menu entries; ValroVanContext.floatMenus holds the list taken from the init
		 * answer.
		 */
		public List<FloatMenu> float_menu;
	}
}
