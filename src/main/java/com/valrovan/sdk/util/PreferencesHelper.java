/*
 * Wraps one app-private SharedPreferences file, chosen by name at construction, for reading and
 * writing booleans.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one named SharedPreferences file.
 */
public class PreferencesHelper {
	private final SharedPreferences mPreferences;

	public PreferencesHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a following
		// getBoolean already sees the value.
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
