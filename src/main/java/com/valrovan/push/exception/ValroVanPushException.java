/*
 * A checked exception that carries a numeric error code and, when a throwable is given, that
 * throwable's stack trace captured as text.
 */
package com.valrovan.push.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ValroVanPushException extends Exception {
	private static final long serialVersionUID = 7464984620424861154L;
	private static final String TAG = ValroVanPushException.class.getSimpleName();
	protected int mErrorCode;
	/**
	 * Stays empty unless a constructor received a throwable.
	 */
	protected String mStackTraceMsg = "";
	
	public ValroVanPushException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.mErrorCode = errorCode;
	}

	public ValroVanPushException(int errorCode, String errorMsg, Throwable throwable) {
		// The throwable is kept only as printed text in mStackTraceMsg, not as the exception's
		// cause.
		super(errorMsg);
		this.mErrorCode = errorCode;
		this.mStackTraceMsg = getStackTraceMsg(throwable);
	}

	public ValroVanPushException(int errorCode, String errorMsg, String extraInfo, Throwable throwable) {
		super(errorMsg);
		this.mErrorCode = errorCode;
		this.mStackTraceMsg = getStackTraceMsg(throwable);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getStackTraceMsg() {
		return mStackTraceMsg;
	}

	@Override
	public String toString() {
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
	
	public String getStackTraceMsg(Throwable e) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// A null throwable makes this, and so the constructor calling it, throw
		// NullPointerException.
		e.printStackTrace(printWriter);
		return info.toString();
	}
}
