/*
 * Holds the SDK's initialization settings as typed values, built from an InitResponse by parse,
 * which turns the server's string codes into booleans. Most flags are true only for the exact
 * string "1". The log and update codes also accept "2", which carries extra meaning. The getters
 * and setters are plain accessors with no checks.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

public class InitResult {
	
	private String accessToken;
	private boolean isBarrage;
	private String barrageContent;
	private boolean isLog;
	private boolean isAllLog;
	private boolean isOpenLogin;
	private boolean isOpenPay;
	private String loginNotice;
	private String payNotice;
	private String notice;
	private long alive;
	private boolean isPush;
	private boolean isUpdate;
	private boolean isDiffUpdate;
	private boolean isOta;
	private boolean isAutoLogin;
	private boolean isPayFailOver;
	private boolean isVertify;
	private String vertifyKey;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	
	public boolean isDiffUpdate() {
		return isDiffUpdate;
	}

	public void setDiffUpdate(boolean isDiffUpdate) {
		this.isDiffUpdate = isDiffUpdate;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	public boolean isBarrage() {
		return isBarrage;
	}

	public void setBarrage(boolean isBarrage) {
		this.isBarrage = isBarrage;
	}

	public String getLoginNotice() {
		return loginNotice;
	}

	public void setLoginNotice(String loginNotice) {
		this.loginNotice = loginNotice;
	}

	public String getPayNotice() {
		return payNotice;
	}

	public void setPayNotice(String payNotice) {
		this.payNotice = payNotice;
	}

	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}
	
	

	public boolean isAllLog() {
		return isAllLog;
	}

	public void setAllLog(boolean isAllLog) {
		this.isAllLog = isAllLog;
	}

	public String getBarrageContent() {
		return barrageContent;
	}

	public void setBarrageContent(String barrageContent) {
		this.barrageContent = barrageContent;
	}

	public boolean isOpenLogin() {
		return isOpenLogin;
	}

	public void setOpenLogin(boolean isOpenLogin) {
		this.isOpenLogin = isOpenLogin;
	}

	public boolean isOpenPay() {
		return isOpenPay;
	}

	public void setOpenPay(boolean isOpenPay) {
		this.isOpenPay = isOpenPay;
	}

	public long getAlive() {
		return alive;
	}

	public void setAlive(long alive) {
		this.alive = alive;
	}

	public boolean isOta() {
		return isOta;
	}

	public void setOta(boolean isOta) {
		this.isOta = isOta;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	
	public boolean isPayFailOver() {
		return isPayFailOver;
	}

	public void setPayFailOver(boolean isPayFailOver) {
		this.isPayFailOver = isPayFailOver;
	}
	
	public boolean isVertify() {
		return isVertify;
	}

	public void setVertify(boolean isVertify) {
		this.isVertify = isVertify;
	}
	
	public String getVertifyKey() {
		return vertifyKey;
	}

	public void setVertifyKey(String vertifyKey) {
		this.vertifyKey = vertifyKey;
	}



	/**
	 * Reads every field from initResponse.data, so a null response or null data throws
	 * NullPointerException. A null or unrecognized code leaves its flag false, since
	 * "1".equals(null) is false.
	 */
	public static InitResult parse(InitResponse initResponse) {
		InitResult initResult = new InitResult();
		initResult.setAccessToken(initResponse.data.getAccess_token());
		initResult.setBarrage("1".equals(initResponse.data.getIs_barrage()));
		initResult.setBarrageContent(initResponse.data.getBarrage_content());
		// An is_log of "1" turns on logging only, and "2" turns on both logging and all-logging.
		// For example, "2" first sets log false here, then the branch below sets both flags true.
		// Any other value leaves both false.
		initResult.setLog("1".equals(initResponse.data.getIs_log()));
		if("2".equals(initResponse.data.getIs_log())){
			initResult.setLog(true);
			initResult.setAllLog(true);
		}
		initResult.setLoginNotice(initResponse.data.getLogin_notice());
		initResult.setNotice(initResponse.data.getNotice());
		// The open-login and open-pay flags come from the check_login and check_pay codes, not
		// from is_ fields like the others.
		initResult.setOpenLogin("1".equals(initResponse.data.getCheck_login()));
		initResult.setOpenPay("1".equals(initResponse.data.getCheck_pay()));
		initResult.setPayNotice(initResponse.data.getPay_notice());
		// The alive value is copied as is, with no unit conversion or range check here.
		initResult.setAlive(initResponse.data.getAlive());
		initResult.setPush("1".equals(initResponse.data.getIs_push()));
		// is_update maps to two exclusive flags: "1" sets update only, and "2" sets diff update
		// only, so at most one of them is true.
		initResult.setUpdate("1".equals(initResponse.data.getIs_update()));
		initResult.setDiffUpdate("2".equals(initResponse.data.getIs_update()));
		initResult.setOta("1".equals(initResponse.data.getIs_ota()));
		initResult.setAutoLogin("1".equals(initResponse.data.getIs_autologin()));
		initResult.setPayFailOver("1".equals(initResponse.data.getIs_pay_failover()));
		initResult.setVertify("1".equals(initResponse.data.getIs_vertify()));
		// The key is stored whatever the vertify flag says. For example, a key sent with
		// is_vertify "0" is kept, but isVertify returns false.
		initResult.setVertifyKey(initResponse.data.getVertify_key());
		return initResult;
	}
}
