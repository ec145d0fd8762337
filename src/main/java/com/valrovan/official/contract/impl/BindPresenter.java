/*
 * Checks the phone and code locally, then posts a BindPhoneRequest carrying the current user's
 * union_uid and login_token. The send-code step reuses BasePresenter.sendSms with the BIND purpose
 * and its countdown.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.BindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.BindPhoneRequest;

/** Binds a phone to the logged-in account with an SMS code. */
public class BindPresenter extends BasePresenter implements BindContract.Presenter {
	private final BindContract.View mBindView;

	public BindPresenter(BindContract.View view, Activity activity) {
		super(view, activity);
		mBindView = view;
	}

	@Override
	public void sendSmsCode(String phone) {
		if (passed(checkMobile(phone))) {
			sendSms(phone, Constant.SmsType.BIND);
		}
	}

	@Override
	public void bindPhone(final String phone, String code) {
		if (passed(checkMobile(phone), checkCode(code))) {
			BindPhoneRequest request = new BindPhoneRequest();
			request.setApiUrl(Constant.Api.BIND_PHONE);
			// With no logged-in user, both ids stay null and BaseRequest sends them as empty
			// strings in the data JSON.
			if (ValroVanContext.currentUser != null) {
				request.setUnion_uid(ValroVanContext.currentUser.getUnion_uid());
				request.setLogin_token(ValroVanContext.currentUser.getLogin_token());
			}
			request.setPhone(phone);
			request.setCode(code);
			post(request, BaseResponse.class, new Done<BaseResponse>() {
				@Override
				public void run(BaseResponse response) {
					// The screen gets back the phone it entered, because the response carries only
					// ret and msg.
					mBindView.bindSucc(phone);
				}
			});
		}
	}
}
