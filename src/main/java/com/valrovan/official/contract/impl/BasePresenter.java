package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.os.CountDownTimer;

import com.valrovan.official.common.Constant;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.contract.ISmsView;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.SmsRequest;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

/**
 * What the presenters share: the input checks that R.java's ln4_user_* texts name, requests that
 * show the screen's loading dialog and show a failure as the server's message, and the SMS code
 * with its 60 s countdown.
 */
abstract class BasePresenter {
	static final int SMS_COUNTDOWN = 60;

	final IBaseView mView;
	final Activity mActivity;
	private CountDownTimer mSmsTimer;

	BasePresenter(IBaseView view, Activity activity) {
		mView = view;
		mActivity = activity;
	}

	interface Done<T> {
		void run(T response);
	}

	/** 6 to 20 letters or digits. */
	static String checkAccount(String account) {
		if (account != null && account.length() > 20) {
			return "ln4_user_account_overlong";
		}
		return account != null && account.matches("[A-Za-z0-9]{6,20}") ? null : "ln4_user_account_format";
	}

	/** 6 to 20 letters or digits. */
	static String checkPassword(String password) {
		if (password == null || password.length() < 6 || password.length() > 20) {
			return "ln4_user_psw_invalid";
		}
		return password.matches("[A-Za-z0-9]+") ? null : "ln4_user_psw_format";
	}

	/** 11 digits starting with 1. */
	static String checkMobile(String phone) {
		if (phone == null || phone.length() == 0) {
			return "ln4_user_mobile_null";
		}
		return phone.matches("1[0-9]{10}") ? null : "ln4_user_mobile_invalid";
	}

	/** 4 to 6 digits. */
	static String checkCode(String code) {
		return code != null && code.matches("[0-9]{4,6}") ? null : "ln4_user_authcode_invalid";
	}

	/** Shows the first failed check's text; true when all passed. */
	boolean passed(String... failures) {
		for (String failure : failures) {
			if (failure != null) {
				mView.showError(string(failure));
				return false;
			}
		}
		return true;
	}

	String string(String name) {
		ResourcesUtil res = ResourcesUtil.getInstance(mActivity);
		return res.getResources().getString(res.getString(name));
	}

	<T extends BaseResponse> void post(BaseRequest request, Class<T> clazz, final Done<T> done) {
		new OkHttpAsyncTask<T>(new IResponse<T>() {
			@Override
			public void onStart() {
				mView.showProgressDialog();
			}

			@Override
			public void onComplete(T response) {
				mView.hideProgressDialog();
				done.run(response);
			}

			@Override
			public void onError(ValroVanException exception) {
				mView.hideProgressDialog();
				mView.showError(exception.getMessage());
			}
		}, clazz, mActivity.getApplicationContext()).execute(request);
	}

	/** Sends a code for the given purpose, then counts down before another can be sent. */
	void sendSms(String phone, String type) {
		SmsRequest request = new SmsRequest();
		request.setApiUrl(Constant.Api.SEND_SMS);
		request.setPhone(phone);
		request.setType(type);
		post(request, BaseResponse.class, new Done<BaseResponse>() {
			@Override
			public void run(BaseResponse response) {
				final ISmsView view = (ISmsView) mView;
				view.sendSmsSucc();
				view.refeshSmsCountDown(SMS_COUNTDOWN);
				if (mSmsTimer != null) {
					mSmsTimer.cancel();
				}
				mSmsTimer = new CountDownTimer(SMS_COUNTDOWN * 1000L, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						view.refeshSmsCountDown((int) ((millisUntilFinished + 999) / 1000));
					}

					@Override
					public void onFinish() {
						view.smsCountDownFinish();
					}
				}.start();
			}
		});
	}
}
