package com.valrovan.official.util;

import android.util.Log;

import java.util.Map;

/**
 * Logs by kind: Data (values, only while DEBUG) and Network (requests). The sdk's LogUtil extends it.
 */
public class LogUtil {

	public static class Data {
		public static boolean DEBUG = true;

		public static void iMap(String tag, String name, Map<String, String> map) {
			if (DEBUG) {
				Log.i(tag, name + " = " + map);
			}
		}
	}

	public static class Network {
		public static void i(String tag, String message) {
			if (Data.DEBUG) {
				Log.i(tag, String.valueOf(message));
			}
		}
	}
}
