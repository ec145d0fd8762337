/*
 * Passes code, message, extra info and cause unchanged to the fusion exception.
 */
package com.valrovan.sdk.exception;

public class ParseJsonException extends ValroVanFusionException {
	private static final long serialVersionUID = 1L;

	public ParseJsonException(int errorCode, String errorMessage, String extraInfo, Throwable throwable) {
		super(errorCode, errorMessage, extraInfo, throwable);
	}
}
