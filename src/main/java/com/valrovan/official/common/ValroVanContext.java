package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * The official SDK's state, shared by Api, the managers and the screens.
 */
public class ValroVanContext {
	public static AppInfo appInfo;
	public static String host;
	public static String language;
	public static String source_language;
	public static Context context;

	/** Set by InitialManager from a successful init answer. */
	public static InitialResult initResultBean;
	public static CertResult certResult;
	/** The float menu entries of the init answer. */
	public static List<FloatMenu> floatMenus;

	/** The user of the last successful login; null after logout. */
	public static UserBean currentUser;
	public static boolean isLogin;

	public static boolean isInitSucc() {
		return initResultBean != null;
	}
}
