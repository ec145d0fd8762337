/*
 * Sends the game's order in the background with a loading dialog shown. The listener gets the
 * OrderResponse when ret is 0, or an exception otherwise.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * Places the game's order on the fusion server (/sdk/pay/request); the answer says which platform
 * pays.
 */
public class PayManager {
	private static PayManager sInstance;

	/**
	 * The context is not used; one shared instance serves every caller.
	 */
	public static synchronized PayManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PayManager();
		}
		return sInstance;
	}

	/**
	 * The amount is in cents and is sent as its decimal text. forceDefaultPlatformPay becomes
	 * force_default "1" or "0".
	 */
	public void order(Context context, long amount, String extension, String roleLevel, String orderId,
					  String goodName, String roleId, String roleName, String serverId,
					  IResponse<OrderResponse> listener, boolean forceDefaultPlatformPay) {
		new OkHttpAsyncTask<OrderResponse>(listener, OrderResponse.class, context, true)
				.execute(NetMsgHandler.createOrderRequest(amount, extension, roleLevel, orderId, goodName,
						roleId, roleName, serverId, forceDefaultPlatformPay));
	}
}
