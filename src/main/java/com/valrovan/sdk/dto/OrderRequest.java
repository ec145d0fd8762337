/*
 * Holds the fields of one order request as strings and hands them to BaseRequest as a key-sorted
 * map. Each setter only stores its value. makeUpKeyValueMap then puts all ten fields under their
 * wire names into a new TreeMap, so the keys come out in alphabetical order: amount, cp_order_id,
 * extension, and so on. A field that was never set goes into the map as a null value; it is not
 * left out.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/pay/request: the game's order for the logged-in user; amount in cents.
 */
public class OrderRequest extends BaseRequest {
	private String union_uid;
	private String amount;
	private String extension;
	private String role_level;
	private String cp_order_id;
	private String good_name;
	private String role_id;
	private String role_name;
	private String server_id;
	private String force_default;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	/**
	 * NetMsgHandler fills this with String.valueOf of a long, so an amount of 600 arrives here as
	 * "600".
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	/**
	 * NetMsgHandler passes "1" when the default platform must pay and "0" otherwise.
	 */
	public void setForce_default(String force_default) {
		this.force_default = force_default;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("amount", amount);
		map.put("extension", extension);
		map.put("role_level", role_level);
		map.put("cp_order_id", cp_order_id);
		map.put("good_name", good_name);
		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("server_id", server_id);
		map.put("force_default", force_default);
		return map;
	}
}
