package com.valrovan.push;

/**
 * Negative integer codes for push failures, covering unknown errors, bad JSON, server errors,
 * encryption failures and failed HTTP requests.
 */
public class PushErrorCode {

	/**
	 * 未知异常
	 */
	public static final int UNKNOW_ERROR			= -99;
	
	/**
	 * JSON数据错误
	 */
	public static final int JSON_DATA_ERR			= -101;
	
	/**
	 * 服务器错误
	 */
	public static final int SERVER_ERROR			= -103;

	/**
	 * 数据加解密异常
	 */
	public static final int ENCRYPT_ERROR			= -301;

	/**
	 * HTTP 请求错误
	 */
	public static final int GET_HTTP_REQUEST_ERROR	= -302;

}
