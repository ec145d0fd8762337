package com.valrovan.official.dto;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Base of the official API requests: the body is access_token, time, sign and data (the JSON of
 * makeUpKeyValueMap, each value URL-encoded), sent form-encoded to getApiUrl() on each host.
 */
public abstract class BaseRequest {

	private String apiUrl;
	private String accessToken;
	private String time;

	public BaseRequest() {
		// whole seconds, fixed when the request is built
		time = String.valueOf(System.currentTimeMillis() / 1000L);
		// the token of the last init; init itself sends none
		accessToken = ValroVanContext.isInitSucc() ? ValroVanContext.initResultBean.access_token : "";
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getHttpPostContent() throws HttpAccessException {
		String data = getData();
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("access_token=").append(accessToken == null ? "" : URLEncoder.encode(accessToken, "UTF-8"))
					.append("&time=").append(time)
					.append("&sign=").append(getSign(data))
					.append("&data=").append(URLEncoder.encode(data, "UTF-8"));
		} catch (Exception e) {
			throw new HttpAccessException(-302, "encode", e);
		}
		return sb.toString();
	}

	private String getData() throws HttpAccessException {
		try {
			TreeMap<String, String> paramMap = makeUpKeyValueMap();
			Iterator<String> itor = paramMap.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				// null values are sent as ""
				paramMap.put(key, URLEncoder.encode((paramMap.get(key) != null ? paramMap.get(key) : ""), "UTF-8"));
			}
			return new JSONObject(paramMap).toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpAccessException(-302, "data", e);
		}
	}

	private String getSign(String data) {
		// MD5 of the token (null taken as ""), the data JSON and the fixed suffix
		return Md5Util.getMd5((accessToken == null ? "" : accessToken) + data + "SIGN_SALT_PLACEHOLDER");
	}

	public abstract TreeMap<String, String> makeUpKeyValueMap();
}
