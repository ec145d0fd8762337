package com.valrovan.push.util;

public class StringUtils {
	/** True for null, "" and text of whitespace only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
