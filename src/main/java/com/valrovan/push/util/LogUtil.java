/*
 * Wraps android.util.Log so that info, debug, verbose, warning and key-value calls print only
 * while the push package's Constant.DEBUG flag is true.
 */
package com.valrovan.push.util;

import android.util.Log;

import com.valrovan.push.Constant;

public class LogUtil {
	public static void i(String TAG,String message){
		if(Constant.DEBUG) Log.i(TAG, message);
	}
	public static void d(String TAG,String message){
		if(Constant.DEBUG) Log.d(TAG, message);
	}
	public static void v(String TAG,String message){
		if(Constant.DEBUG) Log.v(TAG, message);
	}
	/**
	 * Errors skip the DEBUG check and are always written.
	 */
	public static void e(String TAG,String message){
		Log.e(TAG, message);
	}
	public static void w(String TAG,String message){
		if(Constant.DEBUG) Log.w(TAG, message);
	}
	public static void iKeyValue(String tag,String key,String val){
		if(Constant.DEBUG){
			Log.i(tag,key+" = "+val);
		}
	}
}
