/*
 * Packs five strings into the key-sorted map that BaseRequest turns into the signed data JSON.
 * info is itself JSON text, so it is URL-encoded as a single value and nested as a string inside
 * the outer data JSON.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/user/login: info is the platform's login result as JSON (official account, union_uid and
 * login_token, or the channel uid).
 */
public class LoginRequest extends BaseRequest {
	private String appsecret;
	private String info;
	private String network;
	private String version;
	private String ver;

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// A new map on every call, because getData overwrites each value with its URL-encoded
		// form.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("appsecret", appsecret);
		map.put("info", info);
		map.put("network", network);
		map.put("version", version);
		map.put("ver", ver);
		return map;
	}
}
