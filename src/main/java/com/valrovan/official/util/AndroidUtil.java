package com.valrovan.official.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device facts for the request headers and the float view's size. The sdk's AndroidUtil extends it.
 */
public class AndroidUtil {

	public static int getScreenPixWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Height of the status bar in px, 0 when the system names none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getDeviceProduct(Context context) {
		return Build.PRODUCT == null ? "" : Build.PRODUCT;
	}

	public static int getAndroidApiLevel(Context context) {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	/** "WIFI", the mobile subtype name (e.g. "LTE"), or "NONE" when there is no active network. */
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			return info.getSubtypeName() == null || "".equals(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
		} catch (Exception e) {
			return "NONE";
		}
	}
}
