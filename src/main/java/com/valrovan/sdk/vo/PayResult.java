package com.valrovan.sdk.vo;

/**
 * A finished charge: its amount (cents) and the pay channel that took it.
 */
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
