package com.valrovan.official.contract;

/** A screen with a send-code button: the code was sent, then a 60 s countdown until it can resend. */
public interface ISmsView extends IBaseView {
	void sendSmsSucc();

	void refeshSmsCountDown(int countdown);

	void smsCountDownFinish();
}
