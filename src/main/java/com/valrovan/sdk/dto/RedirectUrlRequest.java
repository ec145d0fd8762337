package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * /sdk/user/redirect: asks the URL to open for the logged-in user in place of url.
 */
public class RedirectUrlRequest extends BaseRequest {
	private String union_uid;
	private String url;

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("union_uid", union_uid);
		map.put("url", url);
		return map;
	}
}
