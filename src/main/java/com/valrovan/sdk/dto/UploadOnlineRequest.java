/*
 * Carries one online-time report as four strings and maps them, under their wire names, into a
 * key-sorted TreeMap. Fields that were never set become null values.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/user/online: the seconds a role has been online.
 */
public class UploadOnlineRequest extends BaseRequest {
	private String union_uid;
	private String role_id;
	private String server_id;
	private String online_time;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * NetMsgHandler passes String.valueOf of a long, so 300 seconds arrives here as "300".
	 */
	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("role_id", role_id);
		map.put("server_id", server_id);
		map.put("online_time", online_time);
		return map;
	}
}
