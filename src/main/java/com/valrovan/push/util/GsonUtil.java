/*
 * Lazily creates one GsonUtil and reuses its Gson for every parse. parse maps JSON onto the given
 * class and wraps Gson's parse failures.
 */
package com.valrovan.push.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.push.PushErrorCode;
import com.valrovan.push.exception.ParseJsonException;

/**
 * One shared Gson. A malformed answer becomes ParseJsonException -101.
 */
public class GsonUtil {
	private static GsonUtil instance;
	private Gson mGson = new Gson();

	private GsonUtil() {}

	/**
	 * synchronized so that two threads calling at once cannot both create an instance.
	 */
	public static synchronized GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	public <T> T parse(Class<T> classOfT, String json) throws ParseJsonException {
		try {
			// For null or empty json, Gson returns null instead of throwing, so callers must check
			// the result.
			return mGson.fromJson(json, classOfT);
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new ParseJsonException(PushErrorCode.JSON_DATA_ERR, "服务器返回数据格式错误", e);
		}
	}
}
