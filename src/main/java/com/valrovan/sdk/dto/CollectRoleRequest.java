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
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("roleid", role.getRoleid());
		map.put("rolename", role.getRolename());
		map.put("server_id", role.getServer_id());
		map.put("type", role.getType());
		map.put("level", role.getLevel());
		map.put("vip", role.getVip());
		map.put("balance", role.getBalance());
		map.put("partyname", role.getPartyname());
		map.put("sex", role.getSex());
		map.put("sword", role.getSword());
		map.put("mount", role.getMount());
		map.put("channel", role.getChannel());
		return map;
	}
}
