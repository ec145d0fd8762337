package com.valrovan.official.contract;

public interface ForgetPasswordContract {
	interface View extends ISmsView {
		void resetSuccess(String username, String password);
	}

	interface Presenter {
		/** Sends the code to the phone of the account (or to the account, when it is a phone). */
		void sendSmsCode(String account);

		void doReset(String account, String code, String password);
	}
}
