package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.activity.BaseWebViewActivity;

/**
 * Web screen for one URL (ValroVanSdk.valrovanOpenWeb): the official web screen, loading the URL
 * it is started with.
 */
public class FloatWebViewActivity extends BaseWebViewActivity {
	private static final String EXTRA_URL = "url";

	public static void start(Activity activity, String url) {
		Intent intent = new Intent(activity, FloatWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
