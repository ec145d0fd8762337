package com.valrovan.sdk.dto;

/** Answer of the fusion server's update check; FusionSdkContext keeps it. */
public class CheckCompatUpdateResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String is_force;
		private String notice;

		/** "1": this package must be updated before login. */
		public String getIs_force() {
			return is_force;
		}

		public String getNotice() {
			return notice;
		}
	}
}
