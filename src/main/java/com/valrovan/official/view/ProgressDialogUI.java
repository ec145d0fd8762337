/*
 * Shows a modal loading dialog that is untitled, transparent and centered, closes on back but not
 * on a touch outside, and takes its label text from the lookup resources.
 */
package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrovan.official.util.ResourcesUtil;

public class ProgressDialogUI extends Dialog{

    Context mContext;
    ResourcesUtil mRes;

    public ProgressDialogUI(Context context) {
        super(context);
        mContext = context;
        mRes = ResourcesUtil.getInstance(mContext);
        // A transparent window background, so only the inflated layout shows.
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView in initProgress, since Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initProgress();
    }

    public void initProgress() {
        // Inflation runs with the context's Resources swapped for the lookup resources, and the
        // swap is undone once the label is set.
        mRes.setResourceProxy(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(mRes.getLayout("lnsdk_progress_layout"), null);
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        TextView txt = (TextView) findViewById(mRes.getId("lnsdk_progress_txt"));
        txt.setText(mRes.getResources().getString(mRes.getString("ln4_loading")));
        mRes.resetResourceProxy(mContext);
    }
}
