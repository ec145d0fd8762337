/*
 * Merges the role's map with union_uid into one sorted parameter map for BaseRequest to encode,
 * sign and send.
 */
package com.valrovan.sdk.dto;

import com.valrovan.sdk.vo.GameRoleBean;

import java.util.TreeMap;

/**
 * /sdk/role/collect: the role data the game sets, for the logged-in user.
 */
public class CollectRoleRequest extends BaseRequest {
	private String union_uid;
	private GameRoleBean role;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setRole(GameRoleBean role) {
		this.role = role;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// setRole must come first, since a null role throws NullPointerException here. Because
		// union_uid is put after the copy, it replaces any union_uid key the role map might carry.
		TreeMap<String, String> map = new TreeMap<String, String>(role.toMap());
		map.put("union_uid", union_uid);
		return map;
	}
}
