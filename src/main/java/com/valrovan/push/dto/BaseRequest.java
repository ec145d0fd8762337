/*
 * Builds the POST body for a server call. A subclass supplies the parameters as a TreeMap, and
 * each value is URL-encoded before the map is turned into a JSON string. The body carries the
 * token, the creation time, an MD5 signature over the token, that JSON and a fixed salt, and the
 * JSON itself.
 */
package com.valrovan.push.dto;

import com.valrovan.push.PushErrorCode;
import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseRequest {
	private static final String TAG = BaseRequest.class.getSimpleName();

	private String apiUrl;
	private String accessToken;
	private String time;

	public BaseRequest() {
		// The time is in seconds since the epoch and is fixed when the object is built, so reusing
		// a request keeps its first timestamp.
		time = String.valueOf(System.currentTimeMillis() / 1000L);
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTime() {
		return time;
	}

	public String getHttpPostContent() throws HttpAccessException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("access_token=").append(getAccessToken())
				.append("&time=").append(time)
				.append("&sign=").append(getSign())
				.append("&data=").append(getData());
		return stringBuffer.toString();
	}

	private String getData() throws HttpAccessException {
		try {
			TreeMap<String, String> paramMap = makeUpKeyValueMap();
	        Iterator<String> itor = paramMap.keySet().iterator();
	        // Values are replaced while the keys are iterated. Putting on an existing TreeMap key
	        // leaves the structure unchanged, so the iterator stays valid. A null value is sent as
	        // an empty string.
	        while (itor.hasNext()) {
	        	String key = itor.next();
	        	paramMap.put(key, URLEncoder.encode((paramMap.get(key) != null ? paramMap.get(key) : ""), "UTF-8"));
	        }

	        JSONObject jsonObj = new JSONObject(paramMap);
	        return jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpAccessException(PushErrorCode.GET_HTTP_REQUEST_ERROR, "请求服务器时出错，请联系客服。", e);
		}
	}

	private String getSign() throws HttpAccessException {
		// getData runs again here, so the signed JSON and the body JSON match only if
		// makeUpKeyValueMap returns the same values on both calls.
		return Md5Util.getMd5(new StringBuilder().append(accessToken == null ? "" : accessToken).append(getData()).append("SIGN_SALT_PLACEHOLDER").toString());
	}

	public abstract TreeMap<String, String> makeUpKeyValueMap();
}
