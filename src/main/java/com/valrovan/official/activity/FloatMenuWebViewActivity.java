/*
 * Opens the page of one FloatMenu entry, passing its url and name as extras; the title falls back
 * to ln4_float_title when the name is null or empty.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.vo.FloatMenu;

/** The page of one float menu entry, titled with its name. */
public class FloatMenuWebViewActivity extends BaseWebViewActivity {
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_NAME = "name";

	public static void start(Context context, FloatMenu menu) {
		Intent intent = new Intent(context, FloatMenuWebViewActivity.class);
		intent.putExtra(EXTRA_URL, menu.url);
		intent.putExtra(EXTRA_NAME, menu.name);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(EXTRA_NAME);
		setTitle(name == null || "".equals(name) ? string("ln4_float_title") : name);
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
