/*
 * Shows a centered, untitled, transparent-backed loading dialog whose layout, text view and label
 * are looked up by name through ResourcesUtil. The constructor sets the window traits and then
 * builds the content in initProgress, which brackets its lookups between setResourceProxy and
 * resetResourceProxy on the same context.
 */
package com.valrovan.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrovan.sdk.util.ResourcesUtil;

public class ProgressDialogUI extends Dialog {
	
	Context mContext;
	ResourcesUtil mRes;

	public ProgressDialogUI(Context context) {
		super(context);
		mContext = context;
		mRes = ResourcesUtil.getInstance(mContext);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must run before setContentView, which initProgress calls, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER);
		initProgress();
	}

	public void initProgress() {
		mRes.setResourceProxy(mContext);
		View progress = LayoutInflater.from(mContext).inflate(mRes.getLayout("lnsdk_progress_layout"), null);
		setContentView(progress);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		TextView loadingTxt = (TextView) findViewById(mRes.getId("lnsdk_progress_txt"));
		loadingTxt.setText(mRes.getResources().getString(mRes.getString("lnfusion_loading")));
		mRes.resetResourceProxy(mContext);
	}

}
