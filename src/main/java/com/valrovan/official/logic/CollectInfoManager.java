/*
 * Builds the role request with the current user's union_uid, or with an empty string when nobody
 * is logged in, and hands it to OkHttpAsyncTask.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.RoleCollectRequest;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.GameRoleBean;

/** Posts the game role of the logged-in account, without a loading dialog. */
public class CollectInfoManager {
	private static CollectInfoManager sInstance;

	public static synchronized CollectInfoManager getInstance() {
		if (sInstance == null) {
			sInstance = new CollectInfoManager();
		}
		return sInstance;
	}

	public void collectGameRoleInfo(Context context, GameRoleBean role, IResponse<BaseResponse> listener) {
		if (role == null) {
			// A null role sends nothing and never calls the listener.
			return;
		}
		RoleCollectRequest request = new RoleCollectRequest();
		request.setApiUrl(Constant.Api.COLLECT_ROLE);
		request.setUnion_uid(ValroVanContext.currentUser == null ? "" : ValroVanContext.currentUser.getUnion_uid());
		request.setRole(role);
		// The application context is not an Activity, so the task shows no loading dialog.
		new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context.getApplicationContext()).execute(request);
	}
}
