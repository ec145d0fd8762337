/*
 * Contract between the login screen and LoginPresenter, which reports a finished login through
 * onLoginSuccess.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

public interface LoginContract {
	interface View extends IBaseView {
		void onLoginSuccess(UserBean userBean);
	}

	interface Presenter {
		void doLogin(UserBean userBean);

		void doGuestLogin();
	}
}
