/*
 * Two presenters drive this form: AccountRegPresenter sends the SMS code and registers the phone,
 * calling back isAgreeProto, the SMS countdown methods and regAccountSucc; LoginPresenter then
 * logs the new account in and calls onLoginSuccess, which runs checkCert and finishes. The guest
 * link shows only when the init result allows guests, and the protocol text uses a brief wording
 * when isValroVan is false.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

/**
 * Quick registration with a phone and an SMS code; the phone becomes the account, which then logs in.
 */
public class MobileRegistActivity extends BaseActivity implements AccountRegContract.MobileView, LoginContract.View {

	private ImageButton mBackIbtn;
	private EditText mPhoneEdt, mCodeEdt, mPswEdt;
	private Button mCodeBtn, mSubmitBtn;
	private CheckBox mPswChk, mProtocalChk;
	private TextView mProtocalTxt, mGuestTxt, mAccountRegistTxt;

	/**
	 * One listener takes every click and check change and tells the views apart by id.
	 */
	private final MobileRegistEvent mEvent = new MobileRegistEvent();
	/**
	 * Handles the SMS code and registration; it reads the agreement through isAgreeProto and
	 * reports through the methods below.
	 */
	private final AccountRegContract.Presenter mPresenter = new AccountRegPresenter(this, this);
	/**
	 * Logs in the registered account and guests; it reports a login back through onLoginSuccess.
	 */
	private final LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);

	public static void startMobileRegist(Activity activity) {
		activity.startActivity(new Intent(activity, MobileRegistActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_mobile_regist"));

		mBackIbtn = (ImageButton) findViewById(id("ln4_mobile_regist_back_ibtn"));
		mPhoneEdt = (EditText) findViewById(id("ln4_mobile_regist_accout_edt"));
		mCodeEdt = (EditText) findViewById(id("ln4_mobile_regist_code_edt"));
		mCodeBtn = (Button) findViewById(id("ln4_mobile_regist_code_btn"));
		mPswEdt = (EditText) findViewById(id("ln4_mobile_regist_psw_edt"));
		mPswChk = (CheckBox) findViewById(id("ln4_mobile_regist_psw_chk"));
		mProtocalChk = (CheckBox) findViewById(id("ln4_mobile_regist_protocal_chk"));
		mProtocalTxt = (TextView) findViewById(id("ln4_mobile_regist_protocal_txt"));
		mSubmitBtn = (Button) findViewById(id("ln4_mobile_regist_submit_btn"));
		mGuestTxt = (TextView) findViewById(id("ln4_mobile_regist_guest_txt"));
		mAccountRegistTxt = (TextView) findViewById(id("ln4_mobile_regist_account_regist_txt"));

		mBackIbtn.setOnClickListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mProtocalTxt.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mAccountRegistTxt.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);

		if (!ValroVanContext.initResultBean.isGuest) {
			mGuestTxt.setVisibility(View.GONE);
		}
		if (!ValroVanContext.initResultBean.isValroVan) {
			// The brief wording replaces the protocol text only when isValroVan is false;
			// otherwise the layout's text stays.
			mProtocalTxt.setText(string("ln4_mobile_regist_protocal_brief"));
		}
	}

	@Override
	public void onBackPressed() {
		mEvent.back();
	}

	@Override
	public boolean isAgreeProto() {
		return mProtocalChk.isChecked();
	}

	@Override
	public void sendSmsSucc() {
		// The code button takes no taps from a successful send until smsCountDownFinish, so no
		// second code can be asked for during the countdown.
		mCodeBtn.setClickable(false);
	}

	@Override
	public void refeshSmsCountDown(int countdown) {
		// The spaces pad the label, e.g. 42 shows "  42s  ".
		mCodeBtn.setText("  " + countdown + "s  ");
	}

	@Override
	public void smsCountDownFinish() {
		// The label and clicks come back together when the countdown ends.
		mCodeBtn.setText(string("ln4_mobile_regist_sms"));
		mCodeBtn.setClickable(true);
	}

	/** The new account logs in at once with the same credentials. */
	@Override
	public void regAccountSucc(String userName, String password) {
		// The account name from the presenter is used as given, with TYPE_ACCOUNT, the same kind
		// of login as LoginActivity's submit.
		UserBean bean = new UserBean();
		bean.setAccount(userName);
		bean.setPassword(password);
		bean.setType(UserBean.TYPE_ACCOUNT);
		mLoginPresenter.doLogin(bean);
	}

	@Override
	public void onLoginSuccess(UserBean userBean) {
		checkCert(userBean);
		finish();
	}

	private class MobileRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mCodeBtn.getId()) {
				// The phone goes to the presenter as typed, with no check here.
				mPresenter.sendSmsCode(mPhoneEdt.getText().toString());
			} else if (v.getId() == mSubmitBtn.getId()) {
				// Phone, code and password go to the presenter as typed.
				mPresenter.regMobile(mPhoneEdt.getText().toString(), mCodeEdt.getText().toString(),
						mPswEdt.getText().toString());
			} else if (v.getId() == mProtocalTxt.getId()) {
				// The protocol page needs the init result's protocalUrl, so without a successful
				// init only a toast shows.
				if (ValroVanContext.isInitSucc()) {
					NoticeDialogActivity.showWebDialog(MobileRegistActivity.this, ValroVanContext.initResultBean.protocalUrl);
				} else {
					ToastUtils.show(MobileRegistActivity.this, string("ln4_mobile_regist_protocol_fail"));
				}
			} else if (v.getId() == mGuestTxt.getId()) {
				// Guest login goes through the login presenter, so it ends in onLoginSuccess like
				// an account login.
				mLoginPresenter.doGuestLogin();
			} else if (v.getId() == mAccountRegistTxt.getId()) {
				// Account registration replaces this screen rather than stacking on it.
				AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
				finish();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == mPswChk.getId()) {
				mPswEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
			}
		}

		void back() {
			// The back button and the system back both return to IndexActivity.
			IndexActivity.startIndex(MobileRegistActivity.this);
			finish();
		}
	}
}
