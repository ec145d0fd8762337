/*
 * Marks a failed call. OkHttpAsyncTask raises it with the server's nonzero ret and msg, or with
 * -99 and the cause for an unexpected error.
 */
package com.valrovan.official.exception;

public class HttpAccessException extends ValroVanException {
	private static final long serialVersionUID = 1L;

	public HttpAccessException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public HttpAccessException(int errorCode, String errorMessage, Throwable throwable) {
		super(errorCode, errorMessage, throwable);
	}

	public HttpAccessException(int errorCode, String errorMessage, String extraInfo, Throwable throwable) {
		super(errorCode, errorMessage, extraInfo, throwable);
	}
}
