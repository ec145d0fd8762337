package com.valrovan.official.dto;

import java.util.TreeMap;

/** Ends the session of the logged-in account. */
public class LogoutRequest extends BaseRequest {
	private String union_uid;
	private String login_token;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("login_token", login_token);
		return map;
	}
}
