package com.valrovan.official.contract;

/** What every screen offers its presenter. */
public interface IBaseView {
	void showProgressDialog();

	void hideProgressDialog();

	void showError(String msg);

	void quit();
}
