package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * Reports a role's online time to /sdk/user/online.
 */
public class OnlineTimeManager {
	private static OnlineTimeManager sInstance;

	/** Called by OnlineTimeTask each time another alive period of online time has passed. */
	public interface TimeoutListener {
		void uploadTime(long onlineTime);
	}

	public static synchronized OnlineTimeManager getInstance() {
		if (sInstance == null) {
			sInstance = new OnlineTimeManager();
		}
		return sInstance;
	}

	public void upload(Context context, IResponse<UploadOnlineResponse> listener, String roleId, String serverId,
					   long onlineTime) {
		new OkHttpAsyncTask<UploadOnlineResponse>(listener, UploadOnlineResponse.class, context)
				.execute(NetMsgHandler.createUploadOnlineRequest(roleId, serverId, onlineTime));
	}
}
