package com.valrovan.official.dto;

/** Answer of the login and register calls: the account and its session. */
public class UserResponse extends BaseResponse {
	public Data data;

	public static class Data {
		public String account;
		/** Sent only for a new guest account, so that the bind notice can show it. */
		public String password;
		public String union_uid;
		public String login_token;
	}
}
