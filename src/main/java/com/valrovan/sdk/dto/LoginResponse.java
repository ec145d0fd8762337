package com.valrovan.sdk.dto;

/**
 * Fusion login answer: the fusion user the game gets.
 */
public class LoginResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String union_uid;
		private String account;
		private String login_token;

		public String getUnion_uid() {
			return union_uid;
		}

		public String getAccount() {
			return account;
		}

		public String getLogin_token() {
			return login_token;
		}
	}
}
