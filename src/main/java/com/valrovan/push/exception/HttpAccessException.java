/*
 * A subclass of ValroVanPushException thrown when a request body cannot be built. Every
 * constructor forwards unchanged.
 */
package com.valrovan.push.exception;

public class HttpAccessException extends ValroVanPushException {
	private static final long serialVersionUID = -4677002177777447479L;

	public HttpAccessException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public HttpAccessException(int errorCode, String errorMessage, Throwable throwable) {
		super(errorCode, errorMessage, throwable);
	}
	
	public HttpAccessException(int errorCode, String errorMessage, String extraInfo, Throwable throwable) {
		super(errorCode, errorMessage, extraInfo, throwable);
	}
	
	@Override
	public String toString() {
		// Prints only the code and the message. The captured stack trace is available only through
		// getStackTraceMsg.
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
}
