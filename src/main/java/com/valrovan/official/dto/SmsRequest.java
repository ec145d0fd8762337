package com.valrovan.official.dto;

import java.util.TreeMap;

/** Sends an SMS code: to the phone given, or for a reset to the phone of the account given. */
public class SmsRequest extends BaseRequest {
	private String phone;
	private String type;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("phone", phone);
		map.put("type", type);
		return map;
	}
}
