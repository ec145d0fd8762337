package com.valrovan.official.dto;

import com.valrovan.official.vo.GameRoleBean;

import java.util.TreeMap;

/** The game role of the logged-in account, under the role's own field names. */
public class RoleCollectRequest extends BaseRequest {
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
		TreeMap<String, String> map = new TreeMap<String, String>(role.toMap());
		map.put("union_uid", union_uid);
		return map;
	}
}
