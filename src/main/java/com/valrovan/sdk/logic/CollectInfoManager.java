package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * Posts the game's role data to /sdk/role/collect.
 */
public class CollectInfoManager {
	private static CollectInfoManager sInstance;

	public static synchronized CollectInfoManager getInstance() {
		if (sInstance == null) {
			sInstance = new CollectInfoManager();
		}
		return sInstance;
	}

	/**
	 * @param listener may be null when the answer does not matter
	 */
	public void collectGameRoleInfo(Context context, GameRoleBean role, IResponse<BaseResponse> listener) {
		new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context)
				.execute(NetMsgHandler.createCollectRoleRequest(role));
	}
}
