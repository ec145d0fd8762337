/*
 * Runs fusion init. It checks that the packager's app id and key are set, posts the init request,
 * and turns the answer into an InitResult that is stored in FusionSdkContext before the listener
 * gets it. The two public entries share the private init and differ only in whether a loading
 * dialog shows. A missing id or key fails at once, before any network call, with a notice dialog
 * and error code -100. Server errors reach the listener unchanged.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.InitResult;

/**
 * Fusion init: asks /sdk/app/initialize with the packager's app id and key, keeps the result in
 * FusionSdkContext.initResult and shows the server's notice, if any.
 */
public class InitialManager {
	private static InitialManager sInstance;

	/**
	 * The activity is not used here; one instance serves the whole process.
	 */
	public static synchronized InitialManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new InitialManager();
		}
		return sInstance;
	}

	/**
	 * The listener must not be null: every path below calls it.
	 */
	public void init(Activity activity, IResponse<InitResult> listener) {
		init(activity, listener, false);
	}

	public void initWithLoadingUi(Activity activity, IResponse<InitResult> listener) {
		init(activity, listener, true);
	}

	private void init(final Activity activity, final IResponse<InitResult> listener, boolean showLoading) {
		// Without the packager's app id or key there is nothing to ask: the developer is told why.
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
			fail(activity, listener, Constant.Message.INIT_NO_APPID, Constant.Message.INIT_NO_APPID_TIPS);
			return;
		}
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
			fail(activity, listener, Constant.Message.INIT_NO_APPSECRET, Constant.Message.INIT_NO_APPSECRET_TIPS);
			return;
		}
		new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onComplete(InitResponse response) {
				// The result is stored before the notice shows and before the listener is called,
				// so listener code can already read FusionSdkContext.initResult.
				InitResult initResult = InitResult.parse(response);
				FusionSdkContext.initResult = initResult;
				// The notice dialog opens only for a non-empty notice; the listener is told in
				// either case.
				if (!StringUtils.isEmpty(initResult.getNotice())) {
					FusionNoticeDialogActivity.showNoticeDialog(activity, Constant.Message.GLOBAL_NOTICE,
							initResult.getNotice());
				}
				listener.onComplete(initResult);
			}

			@Override
			public void onError(ValroVanFusionException exception) {
				listener.onError(exception);
			}
		}, InitResponse.class, activity, showLoading).execute(NetMsgHandler.createInitRequest(activity));
	}

	/**
	 * The longer tips text goes only to the dialog; the exception carries the short message with
	 * code -100.
	 */
	private void fail(Activity activity, IResponse<InitResult> listener, String message, String tips) {
		FusionNoticeDialogActivity.showNoticeDialog(activity, message, tips);
		listener.onError(new ValroVanFusionException(-100, message));
	}
}
