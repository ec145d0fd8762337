package com.valrovan.sdk.dto;

/**
 * Redirect answer: the URL to open in place of the one asked.
 */
public class RediretUrlResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
