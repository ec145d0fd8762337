/*
 * Reads the kept account from UserManager; with none it goes straight to the login screen.
 * Otherwise it counts down login_sec seconds from the init result and then runs doAutoLogin:
 * success shows the float on Api.curActivity and runs checkCert, failure shows the error and opens
 * LoginActivity. The switch text and back both cancel the countdown and go to LoginActivity.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.UserBean;

/**
 * Shows the kept account and logs it in when the login_sec countdown ends, unless the user
 * switches account (then the login screen opens). A failed auto login opens the login screen too.
 */
public class AutoLoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTimerTxt, mSwitchTxt;
	private CountDownTimer mTimer;
	private UserBean mUser;

	public static void startAutoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, AutoLoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_auto_login"));

		TextView accountTxt = (TextView) findViewById(id("ln4_auto_login_account_txt"));
		mTimerTxt = (TextView) findViewById(id("ln4_auto_login_timer_txt"));
		mSwitchTxt = (TextView) findViewById(id("ln4_auto_login_switch_txt"));
		mSwitchTxt.setOnClickListener(this);

		mUser = UserManager.getInstance(this).getAutoLoginUser(this);
		if (mUser == null) {
			// No kept account: mTimer is still null here, so switchAccount skips the cancel and
			// just opens the login screen.
			switchAccount();
			return;
		}
		accountTxt.setText(mUser.getAccount());
		int seconds = ValroVanContext.initResultBean.login_sec;
		mTimerTxt.setText(String.valueOf(seconds));
		// The long multiply keeps a large login_sec from overflowing int. With login_sec 0 there
		// is no time left, so onFinish runs at once on start.
		mTimer = new CountDownTimer(seconds * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 2400 ms left shows 3 and 1 ms left shows 1, so "0" only appears in
				// onFinish.
				mTimerTxt.setText(String.valueOf((millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				mTimerTxt.setText("0");
				// Once the login has started, the switch text stops taking taps.
				mSwitchTxt.setClickable(false);
				autoLogin();
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		switchAccount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mSwitchTxt.getId()) {
			switchAccount();
		}
	}

	private void switchAccount() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		LoginActivity.startLogin(this);
		finish();
	}

	private void autoLogin() {
		UserManager.getInstance(this).doAutoLogin(getApplicationContext(), mUser, new IResponse<UserBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(UserBean user) {
				if (Api.curActivity != null) {
					FloatManager.getInstance(Api.curActivity).showFloat();
				}
				checkCert(user);
				finish();
			}

			@Override
			public void onError(ValroVanException exception) {
				ToastUtils.show(AutoLoginActivity.this, exception.getMessage());
				LoginActivity.startLogin(AutoLoginActivity.this);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps a pending onFinish from starting a login after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
