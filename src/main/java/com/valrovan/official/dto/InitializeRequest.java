/*
 * Holds the init fields that BaseRequest turns into its data JSON. While no init has succeeded,
 * BaseRequest gives it an empty access token, because the token comes from the last successful
 * init. A later init therefore carries the previous init's token unless setAccessToken replaces
 * it.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** Init: the game's app id and versions, and the device. */
public class InitializeRequest extends BaseRequest {
	private String app_id;
	private String app_secret;
	private String ad_ver;
	private String sdk_version;
	private String model;
	private String network;

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	public void setAd_ver(String ad_ver) {
		this.ad_ver = ad_ver;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// Unset fields go out as empty strings; the TreeMap sorts the keys, so ad_ver comes first
		// and sdk_version last.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("app_id", app_id);
		map.put("app_secret", app_secret);
		map.put("ad_ver", ad_ver);
		map.put("sdk_version", sdk_version);
		map.put("model", model);
		map.put("network", network);
		return map;
	}
}
