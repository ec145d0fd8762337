/*
 * encodeString and decodeString are inverses. Text becomes UTF-8 bytes and then Base64 under
 * Android's NO_WRAP flag, and comes back the same way. Invalid Base64 makes decode throw
 * IllegalArgumentException.
 */
package com.valrovan.push.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, without line breaks.
 */
public class Base64Coder {
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeString(String s) {
		return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
