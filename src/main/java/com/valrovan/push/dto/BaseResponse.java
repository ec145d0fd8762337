/*
 * Holds the status number and message that the response classes inherit.
 */
package com.valrovan.push.dto;

public class BaseResponse {
	public int ret;
	public String msg;
}
