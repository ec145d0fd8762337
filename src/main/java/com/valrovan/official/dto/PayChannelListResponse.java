package com.valrovan.official.dto;

import java.util.List;

/** Answer of the pay channel list; PayChannel.parse reads it. */
public class PayChannelListResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public int ln_coin;
		public int ln_give;
		public String ln_coin_text;
		public String ln_tips;
		/** Bulletin shown over the pay screen, when set. */
		public String notice;
		public List<Payment> payment;
	}

	public static class Payment {
		public String identify;
		public String client_identify;
		public String is_sdk;
		public String name;
		public String remarks;
	}
}
