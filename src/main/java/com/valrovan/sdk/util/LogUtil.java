package com.valrovan.sdk.util;

import android.util.Log;

/**
 * The official LogUtil (Data, Network) plus what only the fusion layer uses: Info, Data.i,
 * Data.iKeyValue and the plain i.
 */
public class LogUtil extends com.valrovan.official.util.LogUtil {

	public static void i(String tag, String message) {
		if (Data.DEBUG) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public static class Info {
		public static void i(String tag, String message) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public static class Data extends com.valrovan.official.util.LogUtil.Data {
		public static void i(String tag, String message) {
			if (DEBUG) {
				Log.i(tag, String.valueOf(message));
			}
		}

		public static void iKeyValue(String tag, String key, String value) {
			if (DEBUG) {
				Log.i(tag, key + " = " + value);
			}
		}
	}
}
