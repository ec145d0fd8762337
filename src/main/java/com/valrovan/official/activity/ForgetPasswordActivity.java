/*
 * Resets a forgotten password with an SMS code, then logs in with the new password on its own.
 * ForgetPasswordPresenter sends the code, drives the button countdown through sendSmsSucc,
 * refeshSmsCountDown and smsCountDownFinish, and reports resetSuccess. resetSuccess hands the
 * credentials to LoginPresenter, whose onLoginSuccess runs checkCert, returns RESULT_FINISH and
 * closes the screen. The caller starts it with REQUEST_CODE, and leaving by back returns
 * RESULT_NULL. Support contact rows come from ValroVanContext.initResultBean.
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
import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements
		ForgetPasswordContract.View, LoginContract.View {

	/**
	 * These are the result codes the caller gets for REQUEST_CODE: 1 after the login that follows
	 * a reset succeeds, 0 when the user backs out.
	 */
	protected static final int RESULT_FINISH = 1;
	protected static final int RESULT_NULL = 0;
	protected static final int REQUEST_CODE = 11;

	private ForgetPasswordEvent mEvent = new ForgetPasswordEvent();

	private ImageButton mBackIbtn;
	private EditText mAccountEdt;
	private EditText mPswEdt;
	private CheckBox mPswChk;
	private EditText mCodeEdt;
	private Button mCodeBtn;
	private Button mSubmitBtn;
	private TextView mQqTxt;
	private TextView mWeixinTxt;
	private TextView mPhoneTxt;
	private TextView mTipsTxt;

	/**
	 * Two presenters use this activity as their view: one for the SMS code and reset, and one for
	 * the login that follows a reset.
	 */
	private ForgetPasswordContract.Presenter mPresenter = new ForgetPasswordPresenter(
			this, this);
	private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this,
			this);

	public static void startForgetPassword(Activity activity) {
		Intent intent = new Intent(activity, ForgetPasswordActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The system back key takes the same path as the on-screen back button, so the caller always
	 * gets RESULT_NULL rather than the default cancel result.
	 */
	@Override
	public void onBackPressed() {
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_forget_password"));
		setupViews();
	}

	private void setupViews() {
		mBackIbtn = (ImageButton) findViewById(id("ln4_forget_password_back_ibtn"));
		mAccountEdt = (EditText) findViewById(id("ln4_forget_password_accout_edt"));
		mPswEdt = (EditText) findViewById(id("ln4_forget_password_psw_edt"));
		mPswChk = (CheckBox) findViewById(id("ln4_forget_password_psw_chk"));
		mCodeEdt = (EditText) findViewById(id("ln4_forget_password_code_edt"));
		mCodeBtn = (Button) findViewById(id("ln4_forget_password_code_btn"));
		mSubmitBtn = (Button) findViewById(id("ln4_forget_password_submit_btn"));
		mQqTxt = (TextView) findViewById(id("ln4_forget_password_qq_txt"));
		mWeixinTxt = (TextView) findViewById(id("ln4_forget_password_weixin_txt"));
		mPhoneTxt = (TextView) findViewById(id("ln4_forget_password_phone_txt"));
		mTipsTxt = (TextView) findViewById(id("ln4_forget_password_tips_txt"));
		mBackIbtn.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		// Each contact row shows only when its value is non-null and non-empty, as label + "：" +
		// value. A hidden row gets no click listener.
		if (ValroVanContext.initResultBean.qq != null
				&& !"".equals(ValroVanContext.initResultBean.qq)) {
			mQqTxt.setText(ValroVanContext.initResultBean.txt_qq + "："
					+ ValroVanContext.initResultBean.qq);
			mQqTxt.setOnClickListener(mEvent);
		} else {
			mQqTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.weixin != null
				&& !"".equals(ValroVanContext.initResultBean.weixin)) {
			mWeixinTxt.setText(ValroVanContext.initResultBean.txt_weixin + "："
					+ ValroVanContext.initResultBean.weixin);
			mWeixinTxt.setOnClickListener(mEvent);
		} else {
			mWeixinTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.phone != null
				&& !"".equals(ValroVanContext.initResultBean.phone)) {
			mPhoneTxt.setText(ValroVanContext.initResultBean.txt_phone + "："
					+ ValroVanContext.initResultBean.phone);
			mPhoneTxt.setOnClickListener(mEvent);
		} else {
			mPhoneTxt.setVisibility(View.GONE);
		}
		// The tips text is hidden only when all three rows are gone. INVISIBLE keeps its space in
		// the layout.
		if (mQqTxt.getVisibility() == View.GONE
				&& mWeixinTxt.getVisibility() == View.GONE
				&& mPhoneTxt.getVisibility() == View.GONE) {
			mTipsTxt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The code button stays unclickable from here until smsCountDownFinish, so another code cannot
	 * be requested mid-countdown.
	 */
	@Override
	public void sendSmsSucc() {
		mCodeBtn.setClickable(false);
	}

	@Override
	public void refeshSmsCountDown(int time) {
		// For example, time 30 becomes "  30s  " on the button.
		mCodeBtn.setText("  " + time + "s  ");
	}

	@Override
	public void smsCountDownFinish() {
		mCodeBtn.setText(string("ln4_forget_password_send_code"));
		mCodeBtn.setClickable(true);
	}

	/**
	 * The new credentials are sent straight into an account-type login; the screen closes only
	 * when onLoginSuccess arrives.
	 */
	@Override
	public void resetSuccess(String username, String password) {
		UserBean userBean = new UserBean();
		userBean.setAccount(username);
		userBean.setPassword(password);
		userBean.setType(UserBean.TYPE_ACCOUNT);
		mLoginPresenter.doLogin(userBean);
	}

	/**
	 * checkCert runs before setResult and finish, with the screen still open.
	 */
	@Override
	public void onLoginSuccess(UserBean userBean) {
		checkCert(userBean);
		setResult(RESULT_FINISH);
		finish();
	}

	private class ForgetPasswordEvent implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isOn) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (view.getId() == mPswChk.getId()) {
				mPswEdt.setTransformationMethod(isOn ? HideReturnsTransformationMethod
						.getInstance() : PasswordTransformationMethod
						.getInstance());
			}
		}

		@Override
		public void onClick(View v) {
			// The contact rows only reach this method when setupViews gave them a listener, which
			// it does only for rows with a value.
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mCodeBtn.getId()) {
				sendCode();
			} else if (v.getId() == mSubmitBtn.getId()) {
				submit();
			} else if (v.getId() == mPhoneTxt.getId()) {
				call(ValroVanContext.initResultBean.phone);
			} else if (v.getId() == mQqTxt.getId()) {
				copy(ValroVanContext.initResultBean.qq,
						ValroVanContext.initResultBean.txt_qq);
			} else if (v.getId() == mWeixinTxt.getId()) {
				copy(ValroVanContext.initResultBean.weixin,
						ValroVanContext.initResultBean.txt_weixin);
			}
		}

		void back() {
			setResult(RESULT_NULL);
			finish();
		}

		void sendCode() {
			// The raw field text is passed on without trimming.
			mPresenter.sendSmsCode(mAccountEdt.getText().toString());
		}

		void submit() {
			// The presenter takes the arguments in the order account, code, new password.
			mPresenter.doReset(mAccountEdt.getText().toString(), mCodeEdt
					.getText().toString(), mPswEdt.getText().toString());
		}

		void call(String phone) {
			systemCall(phone);
		}

		/**
		 * The toast reads the "copied" string followed by the contact's label, such as the QQ
		 * label text.
		 */
		void copy(String content, String name) {
			systemCopy(content);
			ToastUtils.show(ForgetPasswordActivity.this, string("ln4_forget_password_copied") + name);
		}
	}
}
