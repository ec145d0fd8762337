/*
 * Carries the fields of the login calls and hands them over as a TreeMap sorted by key through
 * makeUpKeyValueMap. Callers set only the fields their call uses, and the rest go into the map as
 * null values.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** Login by account and password, as a guest of this device, or by a saved token. */
public class LoginRequest extends BaseRequest {
	private String account;
	private String password;
	private String device;
	private String union_uid;
	private String login_token;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// The TreeMap keeps the keys in alphabetical order, whatever the order of the puts.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("device", device);
		map.put("union_uid", union_uid);
		map.put("login_token", login_token);
		return map;
	}
}
