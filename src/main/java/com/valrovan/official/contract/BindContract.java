/*
 * Contract between the phone-binding screen and BindPresenter: the screen sends a code first, then
 * binds.
 */
package com.valrovan.official.contract;

public interface BindContract {
	interface View extends ISmsView {
		void bindSucc(String phone);
	}

	interface Presenter {
		void sendSmsCode(String phone);

		void bindPhone(String phone, String code);
	}
}
