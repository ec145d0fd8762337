/*
 * Shows one dialog-styled screen in one of two modes, chosen from intent extras: a WebView loading
 * a URL, or an HTML-formatted title and body. The static show methods build the intent, and
 * onCreate reads the extras back. It hides both content views, then reveals only the one that mode
 * needs. The close button just finishes the activity.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.sdk.util.StringUtils;

/**
 * Web展示或者文本信息的乐牛对话框
 */
public class FusionNoticeDialogActivity extends BaseActivity {
	
	/**
	 * These extra keys link the static launchers to onCreate, so both sides must use the same
	 * constants.
	 */
	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_CONTENT = "extra_content";
	private static final String EXTRA_URL = "extra_url";
	
	private WebView mWebView;
	private TextView mTitleTxt,mContentTxt;
	private ImageButton mCloseIBtn;
	
	/**
	 * show web dialog
	 * @param context the context
	 * @param url the url for open
	 */
	public static void showWebDialog(Context context, String url) {
		// onCreate gives a URL extra priority: while it is non-empty, any title and content extras
		// are ignored.
		Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}
	
	/**
	 * 展示提示语的对话框
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 */
	public static void showNoticeDialog(Context context, String title, String content) {
		// With no URL extra the activity uses text mode. An empty title keeps the layout's default
		// title text, and empty content leaves the body hidden.
		Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layout("lnfusion_bulletin_layout"));
		
		mWebView = (WebView) findViewById(id("ln_bulletin_content_web"));
		mTitleTxt = (TextView) findViewById(id("ln_bulletin_title_txt"));
		mContentTxt = (TextView) findViewById(id("ln_bulletin_content_txt"));
		mCloseIBtn = (ImageButton) findViewById(id("ln_bulletin_ibtn_close"));
		
		// Both content views start hidden, so a launch with neither URL nor content shows only the
		// title and the close button.
		mWebView.setVisibility(View.GONE);
		mContentTxt.setVisibility(View.GONE);
		
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		
		// 初始化Dialog内的WebView
		if(!StringUtils.isEmpty(url)) {			
			// In web mode the title is always the protocol string, whatever the caller passed.
			mTitleTxt.setText(string("lnfusion_fusionnotice_protocol"));
			mWebView.setVisibility(View.VISIBLE);
			WebSettings s = mWebView.getSettings();
			s.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			// A wide viewport plus overview mode lets pages laid out for wider screens be scaled
			// down to fit the dialog.
			s.setUseWideViewPort(true);
			s.setLoadWithOverviewMode(true);
			s.setJavaScriptEnabled(true);
			s.setDomStorageEnabled(true);
			s.setAppCacheEnabled(true);
			// The app cache is kept in the app's private "database" directory, which getDir
			// creates if it is absent.
			s.setAppCachePath(getApplicationContext().getDir("database",
					Context.MODE_PRIVATE).getPath());
			s.setCacheMode(WebSettings.LOAD_DEFAULT);
			s.setSupportZoom(false);
			s.setJavaScriptCanOpenWindowsAutomatically(true);
			s.setBuiltInZoomControls(false);
			mWebView.requestFocus();
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
			// The client only delegates to the default, but setting a WebViewClient at all keeps
			// link navigation inside this WebView instead of passing it to an external browser.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			mWebView.setDrawingCacheEnabled(false);
			mWebView.loadUrl(url);
		}else {
			// 内容展示
			if(!StringUtils.isEmpty(content)) {
				// LinkMovementMethod makes the links in the HTML respond to taps; without it they
				// render but cannot be clicked.
				mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
				mContentTxt.setVisibility(View.VISIBLE);
				// Html.fromHtml turns markup such as bold tags or anchors into styled spans.
				mContentTxt.setText(Html.fromHtml(content));
			}
			// 标题展示
			if(!StringUtils.isEmpty(title)) {
				mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
				mTitleTxt.setText(Html.fromHtml(title));
			}
		}
		
		mCloseIBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
