package com.valrovan.sdk.dto;

/**
 * Shared by every response: ret 0 is success, otherwise msg tells why.
 */
public class BaseResponse {
	public int ret;
	public String msg;
}
