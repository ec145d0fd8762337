/*
 * Gets one WebView ready for subclasses: JavaScript and DOM storage on, a chrome client that
 * drives the progress bar, and the header showing whatever setTitle sets. Subclasses call
 * super.onCreate and then load their own URL; a bridge is registered only when the subclass
 * implements WebViewJS.Pay or WebViewJS.Cert, under that interface's name.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.official.common.WebViewJS;

/**
 * A screen around one WebView (layout ln4_webview): title, back (the page's history first) and
 * close. JavaScript is on; a screen that implements a WebViewJS bridge offers it to its page.
 */
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {
	protected WebView mWebView;
	private TextView mTitleTxt;
	private ImageButton mBackIbtn, mCloseIbtn;
	private ProgressBar mProgress;
	/**
	 * Gates the bar in onProgressChanged; true until setProgressEnable(false).
	 */
	private boolean mProgressEnable = true;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_webview"));

		mWebView = (WebView) findViewById(id("ln4_webview_webview"));
		mTitleTxt = (TextView) findViewById(id("ln4_webview_title_txt"));
		mBackIbtn = (ImageButton) findViewById(id("ln4_webview_back_ibtn"));
		mCloseIbtn = (ImageButton) findViewById(id("ln4_webview_close_ibtn"));
		mProgress = (ProgressBar) findViewById(id("ln4_webview_progress"));
		mBackIbtn.setOnClickListener(this);
		mCloseIbtn.setOnClickListener(this);

		WebSettings s = mWebView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgress.setProgress(newProgress);
				// The bar shows only while enabled and below 100, so a finished load (100) always
				// hides it.
				mProgress.setVisibility(mProgressEnable && newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// this is registered as the bridge, so the page calls the subclass's JavascriptInterface
		// methods; it is done here, before any subclass loads a URL.
		if (this instanceof WebViewJS.Pay) {
			mWebView.addJavascriptInterface(this, WebViewJS.PAY_NAME);
		}
		if (this instanceof WebViewJS.Cert) {
			mWebView.addJavascriptInterface(this, WebViewJS.CERT_NAME);
		}
	}

	/** Shows or hides the page's loading bar. */
	public void setProgressEnable(boolean enable) {
		mProgressEnable = enable;
		// Enabling shows the bar at once, even when nothing is loading; the next progress callback
		// hides it again at 100.
		mProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Guards against a title change that arrives before onCreate has found the title view.
		if (mTitleTxt != null) {
			mTitleTxt.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBackIbtn.getId()) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				// With no page history, back goes through onBackPressed, so a subclass's own back
				// handling applies.
				onBackPressed();
			}
		} else if (v.getId() == mCloseIbtn.getId()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		mWebView.destroy();
		super.onDestroy();
	}
}
