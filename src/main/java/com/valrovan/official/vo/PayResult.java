package com.valrovan.official.vo;

/** What the game receives on a paid charge: the amount in fen and the channel's identify. */
public class PayResult {
	private long amount;
	private String payIdentify;

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getPayIdentify() {
		return payIdentify;
	}

	public void setPayIdentify(String payIdentify) {
		this.payIdentify = payIdentify;
	}
}
