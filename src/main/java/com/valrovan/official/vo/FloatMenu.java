package com.valrovan.official.vo;

/** One entry of the float menu: sign picks its icon (user, gift, bbs, kefu), url is its page. */
public class FloatMenu {
	public String sign;
	public String name;
	public String url;
}
