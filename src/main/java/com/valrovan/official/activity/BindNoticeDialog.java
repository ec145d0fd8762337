/*
 * Shows a dialog with an account name and password, a countdown that skips it on its own, and a
 * button that opens the bind screen. showBindNoticeDialog decides whether to show it at all; the
 * constructor inflates the layout and wires the views; show() then starts the countdown. Skipping,
 * whether by tap or by timeout, saves a screenshot of the dialog before closing it; submitting
 * opens BindActivity instead. Every path reads the current activity from Api.curActivity and
 * settings from ValroVanContext.
 */
package com.valrovan.official.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.CertResult;

import java.io.File;

/**
 * 绑定提示对话框
 * 
 */
public class BindNoticeDialog {

	public static final String EXTRA_UNAME = "username";
	public static final String EXTRA_PSW = "psw";
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_TOKEN = "token";

	/**
	 * One listener serves both buttons and is also called directly by the countdown, so all skips
	 * share one path.
	 */
	private BindNoticeEvent clickEvent = new BindNoticeEvent();

	private Dialog mDialog;

	private TextView mAccountTxt;
	private TextView mPasswordTxt;
	private LinearLayout mSkipBtn;
	private TextView mSkipTimerTxt;
	private Button mSubmitBtn;

	private CountDownTimer mCountDownTimer;

	private String mUname, mPsw, mUid, mToken;

	/**
	 * The style, layout and view id lookups run between setResourceProxy and resetResourceProxy,
	 * so setupViews must stay inside that window.
	 */
	private BindNoticeDialog(String uname, String psw, String uid, String token) {
		ResourcesUtil.getInstance(Api.curActivity).setResourceProxy(
				Api.curActivity);
		mDialog = new Dialog(Api.curActivity, ResourcesUtil.getInstance(
				Api.curActivity).getStyle(
				ValroVanContext.initResultBean.skin));
		mDialog.setContentView(ResourcesUtil.getInstance(Api.curActivity).getLayout("ln4_bind_notice"));
		// Window animation 0 shows and hides the dialog with no animation.
		mDialog.getWindow().setWindowAnimations(0);
		this.mUname = uname;
		this.mPsw = psw;
		this.mUid = uid;
		this.mToken = token;
		setupViews();
		ResourcesUtil.getInstance(Api.curActivity).resetResourceProxy(
				Api.curActivity);
	}

	/**
	 * The dialog is suppressed only when all three hold: a cert result exists, its time is
	 * TIME_LOGIN, and it is forced. A null certResult always shows it.
	 */
	public static void showBindNoticeDialog(String uname, String psw,
			String uid, String token) {
		if (ValroVanContext.certResult == null
				|| ValroVanContext.certResult.getTime() != CertResult.TIME_LOGIN
				|| !ValroVanContext.certResult.isForce()) {
			BindNoticeDialog dialog = new BindNoticeDialog(uname, psw, uid,
					token);
			dialog.show();
		}
	}

	/**
	 * The dialog must be showing before countdown runs, because a zero bind_sec skips at once and
	 * the screenshot needs the visible view.
	 */
	private void show() {
		mDialog.show();
		countdown();
	}

	private void setupViews() {
		mAccountTxt = (TextView) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId(
						"ln4_bind_notice_account_txt"));
		mPasswordTxt = (TextView) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId(
						"ln4_bind_notice_password_txt"));
		mSkipBtn = (LinearLayout) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId(
						"ln4_bind_notice_skip_btn"));
		mSkipTimerTxt = (TextView) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId(
						"ln4_bind_notice_skip_timer_txt"));
		mSubmitBtn = (Button) mDialog.findViewById(ResourcesUtil.getInstance(Api.curActivity).getId(
						"ln4_bind_notice_submit_btn"));
		mSkipBtn.setOnClickListener(clickEvent);
		mSubmitBtn.setOnClickListener(clickEvent);
		// Back closes the dialog without a skip: the countdown must not skip it later.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
			}
		});
		mAccountTxt.setText(mUname);
		mPasswordTxt.setText(mPsw);
	}

	/**
	 * bind_sec is in seconds and ticks come every 500 ms. With 5 s the label shows 4700/1000+1 = 5
	 * early on and 300/1000+1 = 1 near the end, so it never shows 0.
	 */
	private void countdown() {
		if (ValroVanContext.initResultBean.bind_sec == 0) {
			clickEvent.skip();
		} else {
			mCountDownTimer = new CountDownTimer(
					ValroVanContext.initResultBean.bind_sec * 1000, 500) {
	
				@Override
				public void onTick(long millisUntilFinished) {
					mSkipTimerTxt.setText(String.valueOf((int) millisUntilFinished
							/ 1000 + 1));
				}
	
				@Override
				public void onFinish() {
					// The buttons are disabled before the automatic skip so a late tap cannot run
					// skip or submit a second time.
					mSkipBtn.setClickable(false);
					mSubmitBtn.setClickable(false);
					clickEvent.skip();
				}
			};
			mCountDownTimer.start();
		}
	}

	private class BindNoticeEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == mSkipBtn.getId()) {
				skip();
			} else if (v.getId() == mSubmitBtn.getId()) {
				submit();
			}
		}

		/**
		 * The screenshot is taken before dismiss, while the root view still shows the account and
		 * password.
		 */
		void skip() {
			screenshot();
			mDialog.dismiss();
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
		}

		/**
		 * Cancelling the timer stops onFinish from skipping, and so from taking a screenshot,
		 * after the bind screen has opened.
		 */
		void submit() {
			BindActivity.startBind(Api.curActivity);
			mDialog.dismiss();
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
		}

		/**
		 * The file is filesDir/valrovan/save/<account>.png. If a file already exists for that
		 * account, no new shot is taken and no toast is shown, so each account is saved once.
		 */
		void screenshot() {
			String uname = mAccountTxt.getText().toString();
			// The image shows the password, so it stays in the app's private storage.
			File dir = new File(Api.curActivity.getFilesDir(),
					"valrovan");
			File screenshotFile = new File(dir, "save" + File.separator + uname
					+ ".png");
			if (!screenshotFile.exists()) {
				BaseActivity.systemScreenshot(screenshotFile,
						mSubmitBtn.getRootView());
				ResourcesUtil resProx = ResourcesUtil.getInstance(Api.curActivity);
				ToastUtils.show(
						Api.curActivity,
						resProx.getResources().getString(resProx.getString("ln4_bind_notice_screen_done")));
			}
		}
	}
}
