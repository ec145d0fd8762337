/*
 * Packs account, password and code into a TreeMap sorted by key. All three keys are always sent,
 * and a field that its call leaves unset goes in as a null value.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** Account registration, mobile registration (the phone is the account) and password reset. */
public class RegisterRequest extends BaseRequest {
	private String account;
	private String password;
	private String code;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		map.put("code", code);
		return map;
	}
}
