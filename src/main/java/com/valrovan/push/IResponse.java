package com.valrovan.push;

import com.valrovan.push.exception.ValroVanPushException;

/**
 * Callback for a push request, with a start hook, a typed success result, and an error carrying
 * ValroVanPushException.
 */
public interface IResponse<T> {

	void onStart();
	void onComplete(T response);
	void onError(ValroVanPushException exception);

}
