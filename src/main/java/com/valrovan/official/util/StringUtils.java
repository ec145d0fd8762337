package com.valrovan.official.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Joins the codes as decimal digits separated by commas: {97, 98} gives "97,98". The codes are
	 * not turned into characters.
	 */
	public static String charImplode(int[] codes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < codes.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(codes[i]);
		}
		return sb.toString();
	}
}
