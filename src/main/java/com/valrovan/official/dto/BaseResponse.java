package com.valrovan.official.dto;

/** Every answer: ret 0 is success, any other ret is an error with msg. */
public class BaseResponse {
	public int ret;
	public String msg;
}
