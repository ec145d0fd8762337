package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * Callback for a fusion request. A result arrives in onComplete and a failure in onError.
 */
public interface IResponse<T> {

	void onStart();
	void onComplete(T response);
	void onError(ValroVanFusionException exception);

}
