package com.valrovan.official.contract.impl;

import android.app.Activity;

import com.valrovan.official.activity.BindNoticeDialog;
import com.valrovan.official.activity.CertWebviewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

/**
 * Account and guest login. A login that init asks to certify (cert at login) opens the cert screen
 * first and reaches the screen when it closes; a guest login then shows the bind notice when init
 * asks for it. A failed login reaches the game as onLoginFailure with the server's code and message.
 */
public class LoginPresenter extends BasePresenter implements LoginContract.Presenter {
	private final LoginContract.View mLoginView;

	public LoginPresenter(LoginContract.View view, Activity activity) {
		super(view, activity);
		mLoginView = view;
	}

	@Override
	public void doLogin(UserBean userBean) {
		if (passed(checkAccount(userBean.getAccount()), checkPassword(userBean.getPassword()))) {
			UserManager.getInstance(mActivity).login(mActivity.getApplicationContext(), userBean, new LoginListener(false));
		}
	}

	@Override
	public void doGuestLogin() {
		UserManager.getInstance(mActivity).guestLogin(mActivity.getApplicationContext(), new LoginListener(true));
	}

	private class LoginListener implements IResponse<UserBean> {
		private final boolean isGuest;

		LoginListener(boolean isGuest) {
			this.isGuest = isGuest;
		}

		@Override
		public void onStart() {
			mView.showProgressDialog();
		}

		@Override
		public void onComplete(final UserBean user) {
			mView.hideProgressDialog();
			if (Api.curActivity != null) {
				FloatManager.getInstance(Api.curActivity).showFloat();
			}
			CertResult cert = ValroVanContext.certResult;
			if (cert != null && cert.getTime() == CertResult.TIME_LOGIN) {
				CertResult.setCertCallback(new CertResult.CertCallback() {
					@Override
					public void onClose(boolean isSuccess, boolean isForce) {
						loggedIn(user);
					}
				});
				CertWebviewActivity.showCertUI(mActivity, cert.getTime(), cert.getUrl(), cert.isForce());
			} else {
				loggedIn(user);
			}
		}

		private void loggedIn(UserBean user) {
			mLoginView.onLoginSuccess(user);
			if (isGuest && ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isShowGuestBind) {
				BindNoticeDialog.showBindNoticeDialog(user.getAccount(), user.getPassword(),
						user.getUnion_uid(), user.getLogin_token());
			}
		}

		@Override
		public void onError(ValroVanException exception) {
			mView.hideProgressDialog();
			mView.showError(exception.getMessage());
			// the game hears of each failed attempt; the screen stays for another one
			CallbackHelper.onLoginFailure(exception.getErrorCode(), exception.getMessage());
		}
	}
}
