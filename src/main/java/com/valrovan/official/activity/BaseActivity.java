/*
 * Base for the SDK's official screens. It sets a full-screen window with no title and registers
 * the activity with ActivitysHelper from onCreate until onDestroy. It applies the skin theme named
 * in the init result and resolves resources by name through ResourcesUtil. As an IBaseView, it
 * lets presenters show or hide a shared progress dialog, show errors as toasts and close the
 * screen. The static checkCert turns a completed login into either a success callback or a
 * certification-failure callback.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.FileUtils;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.view.ProgressDialogUI;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivity extends Activity implements IBaseView {
	/**
	 * Reassigned on each subclass's onCreate and always bound to the main looper.
	 */
	public static Handler mainHandler;
	private ResourcesUtil mResUtil;
	private ProgressDialogUI mProgressDialogUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mainHandler = new Handler(Looper.getMainLooper());

		// Paired with removeActivity in onDestroy, so the helper tracks only screens that have not
		// been destroyed.
		ActivitysHelper.getInstance().addActivity(this);

		mResUtil = ResourcesUtil.getInstance(this);
		mResUtil.setupLocale();

		mProgressDialogUI = new ProgressDialogUI(this);
		// Cancelling the dialog dismisses it and triggers nothing else here.
		mProgressDialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		// Subclasses call setContentView after this returns, so their layouts are inflated with
		// the skin theme picked by its style name.
		setTheme(mResUtil.getStyle(ValroVanContext.initResultBean.skin));

		// print extra bundle when debug
		if (LogUtil.Data.DEBUG) {
			Map<String, String> extras = new HashMap<String, String>();
			Intent i = getIntent();
			if (i != null) {
				Bundle bundle = i.getExtras();
				if (bundle != null) {
					String key;
					Object value;
					for (Iterator<String> iter = bundle.keySet().iterator(); iter.hasNext();) {
						key = iter.next();
						value = bundle.get(key);
						extras.put(key, value == null ? "" : value.toString());
					}

					LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", extras);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysHelper.getInstance().removeActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ResourcesUtil.getInstance(this).setupLocale();
	}

	public static void checkCert(UserBean userBean) {

		// Login fails only when a cert result exists, applies at login time and is forced. Every
		// other case counts as success, including a null certResult. For example, TIME_LOGIN with
		// isForce false gives success.
		if (ValroVanContext.certResult != null && ValroVanContext.certResult.getTime() == CertResult.TIME_LOGIN && ValroVanContext.certResult.isForce()) {
			CallbackHelper.onLoginFailure(-107, Constant.Message.USER_CERT_FAIL);

			ValroVanContext.isLogin = false;
		} else {
			CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(), userBean.getLogin_token());

			ValroVanContext.isLogin = true;
		}

	}

	public Context getContext() {
		return this;
	}

	@Override
	public void showProgressDialog() {
		mProgressDialogUI.show();
	}

	@Override
	public void hideProgressDialog() {
		// The null and showing checks make this safe to call when no dialog is visible.
		if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
			mProgressDialogUI.dismiss();
		}
	}

	@Override
	public void showError(String msg) {
		ToastUtils.show(this, msg);
	}

	@Override
	public void quit() {
		finish();
	}

	@Override
	public Resources getResources() {
		// Every resource lookup on this activity goes through ResourcesUtil; getOriginResources
		// below still exposes the platform Resources.
		return ResourcesUtil.getInstance(this).getResources();
	}

	public Resources getOriginResources() {
		return super.getResources();
	}

	public AssetManager getAssets() {
		return super.getResources().getAssets();
	}

	protected int id(String id) {
		return mResUtil.getId(id);
	}

	public String string(String id) {
		return getString(mResUtil.getString(id));
	}

	protected int layout(String id) {
		return mResUtil.getLayout(id);
	}

	protected int style(String id) {
		return mResUtil.getStyle(id);
	}

	protected int anim(String id) {
		return mResUtil.getAnim(id);
	}

	protected void systemCall(String phoneNo) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
		// example, "123" becomes tel:123.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	protected void systemCopy(String content) {
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the clipboard content with the given plain text.
		clip.setText(content);
	}

	protected static void systemScreenshot(File target, View root) {
		FileUtils.makeDirs(target.getAbsolutePath());
		// Building the drawing cache gives a bitmap of the view as it is drawn now.
		// getDrawingCache can return null, in which case nothing is written.
		root.setDrawingCacheEnabled(true);
		root.buildDrawingCache();
		Bitmap bmp = root.getDrawingCache();

		if (bmp != null) {
			try {
				FileOutputStream fos = new FileOutputStream(target);
				// PNG is lossless, so the quality argument of 100 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (Exception e) {
				// Write failures are only printed, and the caller gets no signal.
				e.printStackTrace();
			}
		}
	}

}
