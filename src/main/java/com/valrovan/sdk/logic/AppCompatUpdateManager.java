/*
 * Decides whether login may go on, using one compat-update answer kept process-wide in
 * FusionSdkContext. When no answer is stored yet, checkState sends the check in the background
 * with a loading dialog and returns false. On success it stores the answer and calls valroVanLogin
 * again, which runs checkState a second time. On failure it reports a login failure with the
 * error's code. Later calls reuse the stored answer.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

/**
 * The compat-update gate before login. The first login asks /sdk/check/compatupdate with this
 * package's versions and logs in again with the answer kept; a forced update blocks login.
 */
public class AppCompatUpdateManager {
	private static AppCompatUpdateManager sInstance;

	public static synchronized AppCompatUpdateManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppCompatUpdateManager();
		}
		return sInstance;
	}

	/**
	 * @return true when login may go on now
	 */
	public boolean checkState(final Activity activity) {
		CheckCompatUpdateResponse rsp = FusionSdkContext.checkCompatUpdateRsp;
		// Null means nothing has been stored yet. An error answer stores nothing, so the next
		// login asks again.
		if (rsp == null) {
			new OkHttpAsyncTask<CheckCompatUpdateResponse>(new IResponse<CheckCompatUpdateResponse>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(CheckCompatUpdateResponse response) {
					FusionSdkContext.checkCompatUpdateRsp = response;
					ValroVanSdk.getInstance(activity).valroVanLogin(activity);
				}

				@Override
				public void onError(ValroVanFusionException exception) {
					CallbackHandler.onLoginFailure(exception.getErrorCode(), Constant.Message.UPDATE_CHECK_FAIL);
				}
			}, CheckCompatUpdateResponse.class, activity, true).execute(NetMsgHandler.createCheckCompatUpdateRequest());
			// The caller must stop here; login resumes from onComplete once the answer arrives.
			return false;
		}
		// Only is_force "1" blocks login and shows the server's notice. Any other value, or no
		// data at all, lets login go on.
		if (rsp.data != null && "1".equals(rsp.data.getIs_force())) {
			FusionNoticeDialogActivity.showNoticeDialog(activity, Constant.Message.FORCE_UPDATE, rsp.data.getNotice());
			return false;
		}
		return true;
	}
}
