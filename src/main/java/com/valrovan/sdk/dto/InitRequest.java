/*
 * Holds seven init strings set by the caller and returns them from makeUpKeyValueMap as a fresh
 * key-sorted map. BaseRequest URL-encodes that map into the data JSON and signs it.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/app/initialize: the fusion app id and key, the SDK and fusion versions and the channel.
 */
public class InitRequest extends BaseRequest {
	private String appid;
	/**
	 * appsecret travels inside the data JSON, so it also feeds the MD5 sign input along with the
	 * token.
	 */
	private String appsecret;
	private String version;
	private String ver;
	private String ad_ver;
	private String channel;
	private String network;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setAd_ver(String ad_ver) {
		this.ad_ver = ad_ver;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// Unset fields go in as null. They reach the server as empty strings, because getData
		// replaces null with "" before encoding.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("appid", appid);
		map.put("appsecret", appsecret);
		map.put("version", version);
		map.put("ver", ver);
		map.put("ad_ver", ad_ver);
		map.put("channel", channel);
		map.put("network", network);
		return map;
	}
}
