package com.valrovan.sdk.dto;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Base for signed fusion requests, sent as the form access_token, time, sign and data. Subclasses
 * supply the data through makeUpKeyValueMap, which must give the same values on each call.
 */
public abstract class BaseRequest {

	private String apiUrl;
	private String access_token;
	private String time = String.valueOf(System.currentTimeMillis() / 1000L);

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The sign is the MD5 of the token, the data JSON and a fixed suffix; the data JSON is
	 * form-encoded in the body.
	 */
	public String getHttpPostContent() throws HttpAccessException {
		String token = access_token == null ? "" : access_token;
		String data = getData();
		try {
			return "access_token=" + URLEncoder.encode(token, "UTF-8")
					+ "&time=" + time
					+ "&sign=" + Md5Util.getMd5(token + data + "SIGN_SALT_PLACEHOLDER")
					+ "&data=" + URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
		}
	}

	/**
	 * The parameters as JSON, each value URL-encoded (null sent as ""). Failures are -302.
	 */
	private String getData() throws HttpAccessException {
		try {
			TreeMap<String, String> paramMap = makeUpKeyValueMap();
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				entry.setValue(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
			}
			return new JSONObject(paramMap).toString();
		} catch (Exception e) {
			throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
		}
	}

	public abstract TreeMap<String, String> makeUpKeyValueMap();
}
