package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * Callback of an official request: onStart before it runs, then onComplete with the answer or
 * onError with the failure, all on the main thread.
 */
public interface IResponse<T> {

	void onStart();

	void onComplete(T response);

	void onError(ValroVanException exception);
}
