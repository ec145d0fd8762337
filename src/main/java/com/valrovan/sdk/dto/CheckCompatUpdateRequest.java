/*
 * Holds five version and pack-time strings set by the caller and hands them to BaseRequest through
 * makeUpKeyValueMap. BaseRequest URL-encodes them into the data JSON, which it also signs.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/check/compatupdate: the versions and pack times of this game package.
 */
public class CheckCompatUpdateRequest extends BaseRequest {
	private String ver_game;
	private String ver_fusion;
	private String ver_channel;
	private String ver_package_time;
	private String ver_patch_time;

	public void setVer_game(String ver_game) {
		this.ver_game = ver_game;
	}

	public void setVer_fusion(String ver_fusion) {
		this.ver_fusion = ver_fusion;
	}

	public void setVer_channel(String ver_channel) {
		this.ver_channel = ver_channel;
	}

	public void setVer_package_time(String ver_package_time) {
		this.ver_package_time = ver_package_time;
	}

	public void setVer_patch_time(String ver_patch_time) {
		this.ver_patch_time = ver_patch_time;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// A fresh map per call matters because BaseRequest.getData overwrites the values with
		// their encoded form in place. Reusing one map would make a second call encode the values
		// twice and change the signed data.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("ver_game", ver_game);
		map.put("ver_fusion", ver_fusion);
		map.put("ver_channel", ver_channel);
		map.put("ver_package_time", ver_package_time);
		map.put("ver_patch_time", ver_patch_time);
		return map;
	}
}
