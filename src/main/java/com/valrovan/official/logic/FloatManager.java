package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;

import java.util.ArrayList;

/**
 * Shows the float icon over the game's activity with the menus of the init answer, when init turns
 * it on (is_float), and removes it.
 */
public class FloatManager {
	private static FloatManager sInstance;

	private Activity mActivity;
	private MyFloatView mFloatView;

	public static synchronized FloatManager getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new FloatManager();
		}
		if (sInstance.mActivity != activity) {
			// the icon belongs to one activity's window: leave the old one before switching
			sInstance.removeFloat();
			sInstance.mActivity = activity;
		}
		return sInstance;
	}

	public void showFloat() {
		if (mFloatView != null || mActivity == null || mActivity.isFinishing()
				|| !ValroVanContext.isInitSucc() || !ValroVanContext.initResultBean.is_float) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = ValroVanContext.initResultBean.pos;
		mFloatView = new MyFloatView(mActivity, params, ValroVanContext.floatMenus == null
				? new ArrayList<FloatMenu>() : ValroVanContext.floatMenus);
		mActivity.getWindowManager().addView(mFloatView, params);
	}

	public void removeFloat() {
		if (mFloatView != null) {
			// a pending dock would update the removed view
			if (mFloatView.timer != null) {
				mFloatView.timer.cancel();
			}
			try {
				mActivity.getWindowManager().removeView(mFloatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFloatView = null;
		}
	}

}
