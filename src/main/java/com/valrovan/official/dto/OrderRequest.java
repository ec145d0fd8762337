/*
 * Holds the values of a pay order, all as strings, and gives them to the base request as a TreeMap
 * sorted by key. The setters only store values. makeUpKeyValueMap reads the fields when it is
 * called, so every setter must run before the map is built, and an unset field goes in as a null
 * value.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** Places an order on one pay channel; the amount is in fen. */
public class OrderRequest extends BaseRequest {
	private String union_uid;
	private String order_id;
	private String good_name;
	private String amount;
	private String client_identify;
	private String server_no;
	private String role_id;
	private String role_name;
	private String role_level;
	private String extension;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	/**
	 * The amount is a string of fen, so 6.00 yuan is set as "600".
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setClient_identify(String client_identify) {
		this.client_identify = client_identify;
	}

	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// There are ten keys, one per field, and the TreeMap sorts them alphabetically.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("order_id", order_id);
		map.put("good_name", good_name);
		map.put("amount", amount);
		map.put("client_identify", client_identify);
		map.put("server_no", server_no);
		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("role_level", role_level);
		map.put("extension", extension);
		return map;
	}
}
