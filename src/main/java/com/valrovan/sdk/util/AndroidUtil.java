package com.valrovan.sdk.util;

import android.content.Context;

/** The official AndroidUtil plus getSourceDir for FusionVerReader. */
public class AndroidUtil extends com.valrovan.official.util.AndroidUtil {

	/** Path of the installed APK, or null when it cannot be read. */
	public static String getSourceDir(Context context) {
		try {
			return context.getApplicationInfo().sourceDir;
		} catch (Exception e) {
			return null;
		}
	}
}
