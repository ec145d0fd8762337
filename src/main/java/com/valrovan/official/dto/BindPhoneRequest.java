/*
 * Carries the four bind fields into the map that BaseRequest URL-encodes into its data JSON; any
 * field left unset is sent as an empty string.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** Binds a phone to the logged-in account. */
public class BindPhoneRequest extends BaseRequest {
	private String union_uid;
	private String login_token;
	private String phone;
	private String code;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// The TreeMap keeps the keys sorted: code, login_token, phone, union_uid.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("login_token", login_token);
		map.put("phone", phone);
		map.put("code", code);
		return map;
	}
}
