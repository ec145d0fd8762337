/*
 * A subclass of ValroVanPushException that adds nothing but its type. Every constructor forwards
 * to the base unchanged.
 */
package com.valrovan.push.exception;

public class ParseJsonException extends ValroVanPushException {
	private static final long serialVersionUID = -400296763676399103L;

	public ParseJsonException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public ParseJsonException(int errorCode, String errorMessage, Throwable throwable) {
		super(errorCode, errorMessage, throwable);
	}
	
	public ParseJsonException(int errorCode, String errorMessage, String extraInfo, Throwable throwable) {
		super(errorCode, errorMessage, extraInfo, throwable);
	}
	
	@Override
	public String toString() {
		// Uses the same format as the base: an error code line, then the message line.
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
}
