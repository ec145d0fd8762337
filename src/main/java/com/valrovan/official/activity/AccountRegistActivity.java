/*
 * Registration screen that collects an account name and password and passes them to a registration
 * presenter. When registration succeeds, it logs in with the same credentials through a login
 * presenter. One inner listener handles every click and the password checkbox, telling them apart
 * by view id. The presenters call back through the AccountRegContract.View and LoginContract.View
 * methods. A successful login is reported to the SDK callbacks through checkCert, and the screen
 * closes. Going back reopens IndexActivity instead of only closing.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
 * 用户快速注册activity
 */
public class AccountRegistActivity extends BaseActivity implements AccountRegContract.View, LoginContract.View {

	private ImageButton mBackIbtn;
	private EditText mAccountEdt, mPswEdt;
	private CheckBox mPswChk, mProtocalChk;
	private TextView mProtocalTxt, mGuestTxt, mMobileRegistTxt;
	private Button mSubmitBtn;

	/**
	 * The listener and presenters are created in field initializers, so they exist before
	 * onCreate, but the views they work with are bound only in setupViews. Both presenters receive
	 * this as context and as view.
	 */
	private AccountRegistEvent mEvent = new AccountRegistEvent();
	private AccountRegContract.Presenter mPresenter = new AccountRegPresenter(this, this);
	private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);

	public static void startAccountRegist(Activity activity) {
		Intent intent = new Intent(activity, AccountRegistActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Hardware back follows the same path as the back button: it reopens IndexActivity and then
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must come before setupViews, which looks the widgets up by name.
		setContentView(layout("ln4_account_regist"));

		setupViews();
	}

	private void setupViews() {
		mBackIbtn = (ImageButton) findViewById(id("ln4_account_regist_back_ibtn"));
		mAccountEdt = (EditText) findViewById(id("ln4_account_regist_accout_edt"));
		mPswEdt = (EditText) findViewById(id("ln4_account_regist_psw_edt"));
		mPswChk = (CheckBox) findViewById(id("ln4_account_regist_psw_chk"));
		mProtocalTxt = (TextView) findViewById(id("ln4_account_regist_protocal_txt"));
		mProtocalChk = (CheckBox) findViewById(id("ln4_account_regist_protocal_chk"));
		mSubmitBtn = (Button) findViewById(id("ln4_account_regist_submit_btn"));
		mGuestTxt = (TextView) findViewById(id("ln4_account_regist_guest_txt"));
		mMobileRegistTxt = (TextView) findViewById(id("ln4_account_regist_mobile_regist_txt"));

		mBackIbtn.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);
		mProtocalTxt.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mMobileRegistTxt.setOnClickListener(mEvent);

		// Guest login is offered only when the init result allows guests. Otherwise the link is
		// removed from the layout.
		if (!ValroVanContext.initResultBean.isGuest) {
			mGuestTxt.setVisibility(View.GONE);
		}
		// Non-ValroVan builds show the brief protocol text instead of the layout default.
		if (!ValroVanContext.initResultBean.isValroVan) {
			mProtocalTxt.setText(string("ln4_account_regist_protocal_brief"));
		}
	}

	/**
	 * Gives callers of the view contract the current state of the protocol checkbox.
	 */
	@Override
	public boolean isAgreeProto() {
		return mProtocalChk.isChecked();
	}

	/**
	 * A successful registration logs in at once with the same credentials, as an account login (TYPE_ACCOUNT).
	 */
	@Override
	public void regAccountSucc(String userName, String password) {
		UserBean bean = new UserBean();
		bean.setAccount(userName);
		bean.setPassword(password);
		bean.setType(UserBean.TYPE_ACCOUNT);

		mLoginPresenter.doLogin(bean);
	}

	@Override
	public void onLoginSuccess(UserBean userBean) {
		// checkCert reports either success or a forced-certification failure to the SDK callback
		// and sets the login flag. The screen closes in both cases.
		checkCert(userBean);

		finish();
	}

	private class AccountRegistEvent implements OnClickListener, OnCheckedChangeListener {
		@Override
		public void onClick(View v) {
			// Views are matched by id, so each view that uses this listener needs a distinct id.
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mProtocalTxt.getId()) {
				readProtocal();
			} else if (v.getId() == mSubmitBtn.getId()) {
				submit();
			} else if (v.getId() == mGuestTxt.getId()) {
				guestLogin();
			} else if (v.getId() == mMobileRegistTxt.getId()) {
				mobileRegist();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == mPswChk.getId()) {
				// When checked, the password shows as plain text; when unchecked, it is masked
				// again.
				mPswEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
			}
		}

		void back() {
			IndexActivity.startIndex(AccountRegistActivity.this);

			finish();
		}

		void readProtocal() {
			// The protocol URL comes from the init result, so it can be opened only after
			// initialization succeeded; otherwise a toast reports the failure.
			if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(AccountRegistActivity.this, ValroVanContext.initResultBean.protocalUrl);
			} else {
				ToastUtils.show(AccountRegistActivity.this, string("ln4_account_regist_protocol_fail"));
			}
		}

		void guestLogin() {
			mLoginPresenter.doGuestLogin();
		}

		void mobileRegist() {
			MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);

			finish();
		}

		void submit() {
			// The field text is passed exactly as typed; no trimming or checks happen here.
			mPresenter.regAccount(mAccountEdt.getText().toString(), mPswEdt.getText().toString());
		}
	}

}
