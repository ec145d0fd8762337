package com.valrovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web screen for one URL (ValroVanSdk.valrovanOpenWeb), on the web layout ln4_webview: back (the
 * page's history first) and close. It is a shell screen, so it opens whether or not the official
 * SDK was initialised (valrovanOpenWeb opens the raw URL before init).
 */
public class FloatWebViewActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_URL = "url";

	private WebView mWebView;
	private View mBackIbtn;

	public static void start(Activity activity, String url) {
		Intent intent = new Intent(activity, FloatWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_webview"));

		mWebView = (WebView) findViewById(id("ln4_webview_webview"));
		mBackIbtn = findViewById(id("ln4_webview_back_ibtn"));
		mBackIbtn.setOnClickListener(this);
		findViewById(id("ln4_webview_close_ibtn")).setOnClickListener(this);
		findViewById(id("ln4_webview_progress")).setVisibility(View.GONE);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onClick(View v) {
		if (v == mBackIbtn && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
