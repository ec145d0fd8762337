package com.valrovan.sdk.exception;

import com.valrovan.official.exception.ValroVanException;

/**
 * Base of the sdk exceptions: a numeric code (e.g. -103 network, -101 parse, or the server's ret)
 * and a message for the caller, as the official exceptions carry them.
 */
public class ValroVanFusionException extends ValroVanException {
	private static final long serialVersionUID = 1L;

	public ValroVanFusionException(int errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}

	public ValroVanFusionException(int errorCode, String errorMsg, Throwable throwable) {
		super(errorCode, errorMsg, throwable);
	}

	public ValroVanFusionException(int errorCode, String errorMsg, String extraInfo, Throwable throwable) {
		super(errorCode, errorMsg, extraInfo, throwable);
	}
}
