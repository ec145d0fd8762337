/*
 * Fills an InitializeRequest from the AppInfo in ValroVanContext and from device facts, then posts
 * it. On success it stores the parsed init result, the cert settings and the float menus in
 * ValroVanContext before passing the answer to the caller's listener. FloatManager and UserManager
 * read these fields, so their checks depend on init having completed.
 */
package com.valrovan.official.logic;

import android.app.Activity;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeRequest;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;

/** Initializes the official SDK with the game's AppInfo and keeps the answer in ValroVanContext. */
public class InitialManager {
	private static InitialManager sInstance;

	private InitialManager() {
	}

	/**
	 * The activity is ignored, and one instance serves all callers.
	 */
	public static synchronized InitialManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new InitialManager();
		}
		return sInstance;
	}

	public void init(Activity activity, final IResponse<InitializeResponse> listener) {
		// appInfo must be set before init, because it is read without a null check.
		AppInfo appInfo = ValroVanContext.appInfo;
		InitializeRequest request = new InitializeRequest();
		request.setApiUrl(Constant.Api.INIT);
		request.setAccessToken("");
		request.setApp_id(appInfo.getAppId());
		request.setApp_secret(appInfo.getAppSeceret());
		request.setAd_ver(appInfo.getAdVer());
		request.setSdk_version(Constant.SDK_VERSION);
		request.setModel(AndroidUtil.getDeviceName(activity));
		request.setNetwork(AndroidUtil.getNetWorkType(activity));

		new OkHttpAsyncTask<InitializeResponse>(new IResponse<InitializeResponse>() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onComplete(InitializeResponse response) {
				// The context fields are written before listener.onComplete, so the listener
				// already sees them.
				ValroVanContext.initResultBean = InitialResult.parse(response);
				ValroVanContext.certResult = CertResult.parseResult(response.data.cert_type,
						response.data.cert_url, response.data.is_force_cert);
				ValroVanContext.floatMenus = response.data.float_menu;
				listener.onComplete(response);
			}

			@Override
			public void onError(ValroVanException exception) {
				listener.onError(exception);
			}
		}, InitializeResponse.class, activity).execute(request);
	}
}
