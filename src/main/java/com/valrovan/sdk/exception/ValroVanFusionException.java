package com.valrovan.sdk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base of the sdk exceptions: a numeric code (e.g. -103 network, -101 parse, or the server's ret)
 * and a message for the caller.
 */
public class ValroVanFusionException extends Exception {
	private static final long serialVersionUID = 1L;
	protected int mErrorCode;
	protected String mStackTraceMsg = "";

	public ValroVanFusionException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.mErrorCode = errorCode;
	}

	public ValroVanFusionException(int errorCode, String errorMsg, Throwable throwable) {
		super(errorMsg);
		this.mErrorCode = errorCode;
		this.mStackTraceMsg = getStackTraceMsg(throwable);
	}

	public ValroVanFusionException(int errorCode, String errorMsg, String extraInfo, Throwable throwable) {
		super(errorMsg);
		this.mErrorCode = errorCode;
		this.mStackTraceMsg = extraInfo + ", " + getStackTraceMsg(throwable);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}

	private static String getStackTraceMsg(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter info = new StringWriter();
		e.printStackTrace(new PrintWriter(info));
		return info.toString();
	}
}
