/*
 * Validates the form with BasePresenter's checks, then posts a RegisterRequest. The checks run in
 * field order, so the first failure shown belongs to the earliest field. On success the screen
 * gets back the account and password it submitted, not anything from the response.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;

import com.valrovan.official.common.Constant;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.RegisterRequest;

/** Account registration, and mobile registration with an SMS code (the phone is the account). */
public class AccountRegPresenter extends BasePresenter implements AccountRegContract.Presenter {
	private final AccountRegContract.View mRegView;

	public AccountRegPresenter(AccountRegContract.View view, Activity activity) {
		super(view, activity);
		mRegView = view;
	}

	@Override
	public void regAccount(String account, String password) {
		// The protocol check comes last, so an unticked box is reported only once the account and
		// password are valid.
		if (passed(checkAccount(account), checkPassword(password), agreed())) {
			register(Constant.Api.REGISTER, account, null, password);
		}
	}

	@Override
	public void sendSmsCode(String phone) {
		if (passed(checkMobile(phone))) {
			sendSms(phone, Constant.SmsType.REGISTER);
		}
	}

	@Override
	public void regMobile(String phone, String code, String password) {
		if (passed(checkMobile(phone), checkCode(code), checkPassword(password), agreed())) {
			register(Constant.Api.MOBILE_REGISTER, phone, code, password);
		}
	}

	private String agreed() {
		// Returns a resource name, not text; passed resolves it with string() and shows it.
		return mRegView.isAgreeProto() ? null : "ln4_account_regist_protocol_check";
	}

	/**
	 * Shared by both registration flows; only the endpoint and the code differ, and the code is
	 * null for account registration.
	 */
	private void register(String apiUrl, final String account, String code, final String password) {
		RegisterRequest request = new RegisterRequest();
		request.setApiUrl(apiUrl);
		request.setAccount(account);
		request.setCode(code);
		request.setPassword(password);
		post(request, BaseResponse.class, new Done<BaseResponse>() {
			@Override
			public void run(BaseResponse response) {
				mRegView.regAccountSucc(account, password);
			}
		});
	}
}
