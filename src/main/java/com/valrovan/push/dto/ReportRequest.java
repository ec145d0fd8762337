package com.valrovan.push.dto;

import java.util.TreeMap;

/**
 * Report of a shown, cleared or clicked message: the init fields plus the message id and status.
 */
public class ReportRequest extends InitRequest {
	private String msid;
	private int m_status;

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public void setM_status(int m_status) {
		this.m_status = m_status;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> map = super.makeUpKeyValueMap();
		map.put("msid", msid);
		map.put("m_status", String.valueOf(m_status));
		return map;
	}
}
