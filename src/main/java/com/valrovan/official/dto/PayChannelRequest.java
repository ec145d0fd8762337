/*
 * Packs the union_uid and the amount for the pay channel call into a two-entry TreeMap sorted by
 * key; an unset field goes in as a null value.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/** The pay channels for an amount in yuan. */
public class PayChannelRequest extends BaseRequest {
	private String union_uid;
	private String amount;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("amount", amount);
		return map;
	}
}
