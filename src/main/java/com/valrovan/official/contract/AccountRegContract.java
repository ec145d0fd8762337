package com.valrovan.official.contract;

public interface AccountRegContract {
	interface View extends IBaseView {
		boolean isAgreeProto();

		void regAccountSucc(String userName, String password);
	}

	/** The mobile registration screen: a View with a send-code button. */
	interface MobileView extends View, ISmsView {
	}

	interface Presenter {
		void regAccount(String account, String password);

		void sendSmsCode(String phone);

		void regMobile(String phone, String code, String password);
	}
}
