package com.valrovan.official.vo;

/** An account: what the screens fill in (account, password, type) and what login answers (uid, token). */
public class UserBean {
	/** Login with account and password. */
	public static final int TYPE_ACCOUNT = 11;

	private String account;
	private String password;
	private int type = TYPE_ACCOUNT;
	private String union_uid;
	private String login_token;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUnion_uid() {
		return union_uid;
	}

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public String getLogin_token() {
		return login_token;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}
}
