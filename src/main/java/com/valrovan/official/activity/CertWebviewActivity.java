/*
 * Opened by showCertUI with when the cert is asked, the URL and whether it is forced; it toasts a
 * warning picked by that time and loads the URL. Each way out goes through finish, which reports
 * certClose once; isSuccess is set only by the page's callback.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.CertResult;

/**
 * The real-name cert page. Its page reports through certCallback; closing the
 * screen calls CertResult.certClose with whether the cert succeeded. A success ends the cert gate.
 */
public class CertWebviewActivity extends BaseWebViewActivity implements WebViewJS.Cert {
	private static final String EXTRA_TIME = "time";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_FORCE = "force";

	private boolean isSuccess;
	private boolean isForce;
	private boolean isClosed;

	public static void showCertUI(Context context, int time, String url, boolean isForce) {
		Intent intent = new Intent(context, CertWebviewActivity.class);
		intent.putExtra(EXTRA_TIME, time);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_FORCE, isForce);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isForce = getIntent().getBooleanExtra(EXTRA_FORCE, false);
		setTitle(string("ln4_cert_title"));
		// Only TIME_PY picks the py warning; any other time, or a missing extra (default
		// TIME_LOGIN), picks the login one.
		ToastUtils.show(this, string(getIntent().getIntExtra(EXTRA_TIME, CertResult.TIME_LOGIN) == CertResult.TIME_PY
				? "ln4_cert_warning_py" : "ln4_cert_warning_login"));
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@NotProguard
	@Override
	@JavascriptInterface
	public void certCallback(final int state) {
		// The page calls this off the main thread, so the result is posted to mainHandler before
		// finish runs.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// State 0 is success; any other value closes as a failure.
				isSuccess = state == 0;
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// isClosed makes certClose run once even if finish is called again, e.g. by the callback
		// and then the close button.
		if (!isClosed) {
			isClosed = true;
			if (isSuccess && ValroVanContext.certResult != null) {
				// On success the shared certResult's time becomes TIME_NONE before certClose is
				// told.
				ValroVanContext.certResult.setTime(CertResult.TIME_NONE);
			}
			CertResult.certClose(isSuccess, isForce);
		}
		super.finish();
	}
}
