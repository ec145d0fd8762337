package com.valrovan.official.vo;

/** The game role that Api.setRoleData collects. */
public class GameRoleBean {
	private String balance;
	private String channel;
	private String level;
	private String mount;
	private String partyname;
	private String roleid;
	private String rolename;
	private String server_id;
	private String sex;
	private String sword;
	private String type;
	private String vip;

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/** The role's fields under their own names, as the role collect call sends them. */
	public java.util.Map<String, String> toMap() {
		java.util.Map<String, String> m = new java.util.HashMap<String, String>();
		m.put("balance", balance);
		m.put("channel", channel);
		m.put("level", level);
		m.put("mount", mount);
		m.put("partyname", partyname);
		m.put("roleid", roleid);
		m.put("rolename", rolename);
		m.put("server_id", server_id);
		m.put("sex", sex);
		m.put("sword", sword);
		m.put("type", type);
		m.put("vip", vip);
		return m;
	}
}
