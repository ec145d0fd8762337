/*
 * Both steps validate the account with checkAccount rather than checkMobile, and the account name
 * is what the SMS request carries as its phone. The reset then posts a RegisterRequest to the
 * reset endpoint and hands the screen the account and the new password.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;

import com.valrovan.official.common.Constant;
import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.RegisterRequest;

/** Resets the password of an account with an SMS code sent to its phone. */
public class ForgetPasswordPresenter extends BasePresenter implements ForgetPasswordContract.Presenter {
	private final ForgetPasswordContract.View mResetView;

	public ForgetPasswordPresenter(ForgetPasswordContract.View view, Activity activity) {
		super(view, activity);
		mResetView = view;
	}

	@Override
	public void sendSmsCode(String account) {
		if (passed(checkAccount(account))) {
			// The account goes into the phone field as it is; for example, an 11-digit phone
			// number passes checkAccount and is sent unchanged.
			sendSms(account, Constant.SmsType.RESET);
		}
	}

	@Override
	public void doReset(final String account, String code, final String password) {
		if (passed(checkAccount(account), checkCode(code), checkPassword(password))) {
			RegisterRequest request = new RegisterRequest();
			request.setApiUrl(Constant.Api.RESET_PASSWORD);
			request.setAccount(account);
			request.setCode(code);
			request.setPassword(password);
			post(request, BaseResponse.class, new Done<BaseResponse>() {
				@Override
				public void run(BaseResponse response) {
					mResetView.resetSuccess(account, password);
				}
			});
		}
	}
}
