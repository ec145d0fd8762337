/*
 * Web payment screen. startPay passes the payment URL, amount and pay identifier, and onCreate
 * loads the URL in mWebView. Its client sends certain WeChat links to an external app and keeps
 * every other link inside the view. The page reports back through payStatus, which only records a
 * state, or payCallback, which records a state and closes. finish turns payState into one
 * CallbackHelper success or failure. Because payState starts as cancel, closing without any report
 * counts as a cancel.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.PayResult;

import java.util.List;

/**
 * 网页支付
 * 
 */
public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay {
	public final static String EXTRA_URL = "url";

	public final static String EXTRA_PAY_MONEY = "pay_money";

	public final static String EXTRA_PAY_IDENTIFY = "pay_identify";

	/**
	 * Page states with fixed meanings; any other value reported by the page is passed on as the
	 * failure code.
	 */
	private final static int STATE_OK = 0;

	private final static int STATE_FAIL = 1;

	private final static int STATE_CANCEL = -10;

	private final static int STATE_WX_NOT_INSTALL = -11;

	private int payState = STATE_CANCEL;

	private String mUrl;

	private long mAmount;

	private String mPayIdentify;

	/**
	 * 启动这个页面
	 * 
	 * @param context
	 *            上下文实例
	 * @param url
	 *            支付地址
	 * @param money
	 *            商品金额
	 */
	public static void startPay(Context context, String url, long money,
			String payIdentify) {
		Intent intent = new Intent(context, PyWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_PAY_IDENTIFY, payIdentify);
		intent.putExtra(EXTRA_PAY_MONEY, money);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);
		mPayIdentify = getIntent().getStringExtra(EXTRA_PAY_IDENTIFY);

		// 拦截页面跳转，微信支付链接交给外部应用处理
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing "weixin" is opened with ACTION_VIEW, unless it contains
				// swiftpass.cn or the identifier is heepay. With no app to handle it, payState
				// becomes the not-installed state and finish reports -106. All other URLs load in
				// this view, and returning true stops default handling.
				if (url.contains("weixin") && !url.contains("swiftpass.cn")&& !mPayIdentify.equalsIgnoreCase("heepay")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					if (isIntentExisting(PyWebViewActivity.this, intent)) {
						startActivity(intent);
					} else {
						payState = STATE_WX_NOT_INSTALL;
						finish();
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		// 执行加载
		mWebView.loadUrl(mUrl);
		setProgressEnable(false);
		// 设置标题
		setTitle(string("ln4_py_title"));
	}

	@Override
	public void finish() {
		// payState maps to the result: 0 reports success, -10 reports -102 and -11 reports -106.
		// Anything else, e.g. 1 or 3, is passed as the failure code itself.
		if (payState == STATE_OK) {
			PayResult payResult = new PayResult();
			payResult.setAmount(mAmount);
			payResult.setPayIdentify(mPayIdentify);
			CallbackHelper.onChargeSuccess(payResult);
		} else if (payState == STATE_CANCEL) {
			CallbackHelper.onChargeFailure(-102,
					string("ln4_py_cancel"));
		} else if (payState == STATE_WX_NOT_INSTALL) {
			CallbackHelper.onChargeFailure(-106,
					string("ln4_py_wx_not_install"));
		} else {
			CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back keeps a success already reported by the page; any other state becomes a cancel.
		if (payState != STATE_OK) {
			payState = STATE_CANCEL;
		}
		finish();
	}

	private boolean isIntentExisting(Context context, Intent intent) {
		boolean isIntentSafe = false;
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		if (activities.size() > 0) {
			isIntentSafe = true;
		}
		return isIntentSafe;
	}

	@NotProguard
	@Override
	@JavascriptInterface
	public void payCallback(final int state) {
		// JavaScript interface calls arrive off the main thread, so the state change and finish
		// are posted to the main handler.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				payState = state;
				finish();
			}
		});
	}

	@NotProguard
	@Override
	@JavascriptInterface
	public void payStatus(int state) {
		// Only records the state; the result is reported when the screen later finishes.
		payState = state;
	}
}
