/*
 * Gson target for the init answer. ret and msg come from BaseResponse, and data holds the server's
 * settings in private fields that are read through getters only, with no setters.
 */
package com.valrovan.sdk.dto;

/** Answer of the fusion init; InitResult.parse reads its data. */
public class InitResponse extends BaseResponse {
	/**
	 * Gson leaves this null when the JSON has no data member, so readers must check it before
	 * calling the getters.
	 */
	public Data data;

	public static class Data {
		private String access_token;
		private String is_barrage;
		private String barrage_content;
		private String is_log;
		private String login_notice;
		private String notice;
		private String check_login;
		private String check_pay;
		private String pay_notice;
		/**
		 * alive is the only numeric field. Gson leaves it 0 when it is missing and fails the whole
		 * parse if its value is not a number.
		 */
		private long alive;
		/**
		 * The flags stay strings, so a missing flag reads as null rather than false, and callers
		 * must compare the text themselves.
		 */
		private String is_push;
		private String is_update;
		private String is_ota;
		private String is_autologin;
		private String is_pay_failover;
		private String is_vertify;
		private String vertify_key;

		public String getAccess_token() {
			return access_token;
		}

		public String getIs_barrage() {
			return is_barrage;
		}

		public String getBarrage_content() {
			return barrage_content;
		}

		public String getIs_log() {
			return is_log;
		}

		public String getLogin_notice() {
			return login_notice;
		}

		public String getNotice() {
			return notice;
		}

		public String getCheck_login() {
			return check_login;
		}

		public String getCheck_pay() {
			return check_pay;
		}

		public String getPay_notice() {
			return pay_notice;
		}

		public long getAlive() {
			return alive;
		}

		public String getIs_push() {
			return is_push;
		}

		public String getIs_update() {
			return is_update;
		}

		public String getIs_ota() {
			return is_ota;
		}

		public String getIs_autologin() {
			return is_autologin;
		}

		public String getIs_pay_failover() {
			return is_pay_failover;
		}

		public String getIs_vertify() {
			return is_vertify;
		}

		public String getVertify_key() {
			return vertify_key;
		}
	}
}
