/*
 * Lets the user choose how to sign in: phone registration, account login or guest login, plus
 * support contacts copied or dialled from initResultBean. Registration and account login open
 * their own screen and close this one. Guest login stays here until LoginPresenter calls
 * onLoginSuccess, which runs checkCert and closes. Pressing back twice within two seconds reports
 * a login failure with code -102 through CallbackHelper and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

/**
 * 登录方式选择页面
 * 
 */
public class IndexActivity extends BaseActivity implements LoginContract.View {

	private IndexEventListener mEvent = new IndexEventListener();

	private TextView mTitleTxt;
	private Button mMobileRegBtn;
	private Button mAccountLoginBtn;
	private Button mGuestLoginBtn;
	private TextView mQqTxt;
	private TextView mWeixinTxt;
	private TextView mPhoneTxt;
	private ImageView mLogoImage;

	/**
	 * This presenter is used only for guest login and is created in onCreate after the views are
	 * wired.
	 */
	private LoginContract.Presenter mLoginPres;

	/**
	 * This holds the time of the last back press that showed the quit toast. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;

	public static void startIndex(Activity activity) {
		Intent intent = new Intent(activity, IndexActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_index"));
		setupViews();
		mLoginPres = new LoginPresenter(this,
				this);
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	private void setupViews() {
		mTitleTxt = (TextView) findViewById(id("ln4_index_title_txt"));
		mMobileRegBtn = (Button) findViewById(id("ln4_index_quick_reg_btn"));
		mAccountLoginBtn = (Button) findViewById(id("ln4_index_account_btn"));
		mGuestLoginBtn = (Button) findViewById(id("ln4_index_guest_btn"));
		mQqTxt = (TextView) findViewById(id("ln4_index_qq_txt"));
		mWeixinTxt = (TextView) findViewById(id("ln4_index_weixin_txt"));
		mPhoneTxt = (TextView) findViewById(id("ln4_index_phone_txt"));
		mLogoImage = (ImageView) findViewById(id("ln4_index_logo_img"));
		mMobileRegBtn.setOnClickListener(mEvent);
		mAccountLoginBtn.setOnClickListener(mEvent);
		mGuestLoginBtn.setOnClickListener(mEvent);
		// Server flags trim the screen: the guest button shows only when isGuest is set, the title
		// only when isValroVan is set, and isHideAllValroVan blanks the logo but keeps its space.
		if (!ValroVanContext.initResultBean.isGuest) {
			mGuestLoginBtn.setVisibility(View.GONE);
		}
		if (!ValroVanContext.initResultBean.isValroVan) {
			mTitleTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.isHideAllValroVan) {
			mLogoImage.setVisibility(View.INVISIBLE);
		}
		// Each contact row shows only when its value is non-null and non-empty; an empty row is
		// removed and gets no listener.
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
	}

	private void exitActivity() {
		// Example: a press at 10000 ms with mExitTime 0 differs by more than 2000, so the toast
		// shows and 10000 is stored. A press at 11500 differs by 1500, so the failure is reported
		// and the screen closes. A press at 12500 instead would show the toast again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtils.show(this, string("ln4_index_quit_notice"));
			mExitTime = System.currentTimeMillis();
		} else {
			CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
			finish();
		}
	}

	/**
	 * This is reached only through guest login, since the other two choices leave this screen
	 * first.
	 */
	@Override
	public void onLoginSuccess(UserBean userBean) {
		checkCert(userBean);
		finish();
	}

	private class IndexEventListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Registration and account login finish this screen after starting the next one, so
			// back from there does not return here.
			if (v.getId() == mMobileRegBtn.getId()) {
				MobileRegistActivity.startMobileRegist(IndexActivity.this);
				finish();
			} else if (v.getId() == mAccountLoginBtn.getId()) {
				LoginActivity.startLogin(IndexActivity.this);
				finish();
			} else if (v.getId() == mGuestLoginBtn.getId()) {
				mLoginPres.doGuestLogin();
			} else if (v.getId() == mQqTxt.getId()) {
				copy(ValroVanContext.initResultBean.qq,
						ValroVanContext.initResultBean.txt_qq);
			} else if (v.getId() == mWeixinTxt.getId()) {
				copy(ValroVanContext.initResultBean.weixin,
						ValroVanContext.initResultBean.txt_weixin);
			} else if (v.getId() == mPhoneTxt.getId()) {
				call(ValroVanContext.initResultBean.phone);
			}
		}

		void call(String phone) {
			systemCall(phone);
		}

		/**
		 * The toast reads the "copied" string followed by the contact's label.
		 */
		void copy(String content, String name) {
			systemCopy(content);
			ToastUtils.show(IndexActivity.this, string("ln4_index_copied") + name);
		}
	}
}
