/*
 * Carries one game role as twelve strings, each with a getter and a setter. toMap flattens them
 * into a map keyed by the field names. Values pass through unchanged, so an unset field still
 * appears as a key, mapped to null, rather than being left out.
 */
package com.valrovan.official.vo;

/** The game role that Api.setRoleData collects. type "3" means the role entered the game. */
public class GameRoleBean {
	/**
	 * Numeric-looking values such as level, vip and balance are stored as text too, so nothing is
	 * parsed here and whatever the caller sets is kept verbatim.
	 */
	private String roleid;
	private String rolename;
	private String server_id;
	private String type;
	private String level;
	private String vip;
	private String balance;
	private String partyname;
	private String sex;
	private String sword;
	private String mount;
	private String channel;

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPartyname() {
		return partyname;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSword() {
		return sword;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public String getMount() {
		return mount;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/** The role's fields under their own names, as the role collect call sends them. */
	public java.util.Map<String, String> toMap() {
		// Each call builds a fresh HashMap, so changing the result never touches the bean. Its
		// iteration order is unspecified; a caller that needs sorted keys must copy it, for
		// example into a TreeMap.
		java.util.Map<String, String> m = new java.util.HashMap<String, String>();
		// HashMap accepts null values. For example, a role with only roleid set still yields
		// twelve entries, eleven of them mapped to null.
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
