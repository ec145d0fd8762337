package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * Fusion order answer. data carries check_pay ("1": the channel pays), ext, gold, order_id,
 * order_name and config (the channel's settings, with its own ext).
 */
public class OrderResponse extends BaseResponse {
	private JsonObject data;

	public JsonObject getData() {
		return data;
	}
}
