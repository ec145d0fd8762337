package com.valrovan.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valrovan.push.Constant;

import java.util.List;
import java.util.UUID;

public class AndroidUtil {
	private static final String TAG = AndroidUtil.class.getSimpleName();
	private static final String KEY_UUID = "uuid";

	/** The client's id: made once and kept in the "push_uuid" preferences. */
	public static synchronized String getUniqueID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.Persistence.DATA_PREFERENCE_DEVICE_ID,
				Context.MODE_MULTI_PROCESS);
		String id = sp.getString(KEY_UUID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, id).commit();
		}
		return id;
	}

	/** The IMEI, or "" when it cannot be read (no permission, no phone). */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LogUtil.i(TAG, "getIMEI: " + e);
			return "";
		}
	}

	public static String getDeviceName(Context context) {
		return Build.MODEL;
	}

	public static String getAndroidVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** "wifi", "mobile" and so on, or "none" without a connection. */
	@SuppressWarnings("deprecation")
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getTypeName().toLowerCase();
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "getNetWorkType: " + e);
		}
		return "none";
	}

	/** The app's icon when it is a bitmap, else null. */
	public static Drawable getAppIcon(Context context) {
		Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
		return icon instanceof BitmapDrawable ? icon : null;
	}

	/** True when the process of that name runs in the foreground (the game is being played). */
	public static boolean isProcessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(processName)
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/** The class of this app's activity on top of its task, or null when there is none. */
	@SuppressWarnings("deprecation")
	public static Class<?> getAppRunningClass(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
					&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName())) {
				return Class.forName(tasks.get(0).topActivity.getClassName());
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "getAppRunningClass: " + e);
		}
		return null;
	}

	/** Starts the launcher activity of that package; false when it has none. */
	public static boolean launchMainActivity(Context context, String packageName) {
		Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
