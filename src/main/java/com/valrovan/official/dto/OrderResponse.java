package com.valrovan.official.dto;

/** Answer of a pay order: the page of a web channel, or what an SDK channel's client needs. */
public class OrderResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public String order_id;
		/** The identify of the channel ordered on. */
		public String identify;
		public String url;
		public String server_mode;
		public String partner;
		public String seller_email;
		public String private_key;
		public String notify_url;
		public String callback_url;
	}
}
