/*
 * Holds SDK-wide settings: server API paths, a host-list lookup, storage names and localized
 * message strings. The Message strings and SDK_VERSION stay null until Message.init loads them
 * from the app's string resources through ResourcesUtil, so init must run before any of them is
 * read. Api.getHosts picks the server list from the region key held in FusionSdkContext.host.
 */
package com.valrovan.sdk.common;

import android.content.Context;
import android.content.res.Resources;

import com.valrovan.sdk.util.ResourcesUtil;

import java.util.List;

public class Constant {
	/**
	 * Public and non-final, so any caller can switch debug mode at runtime; it starts as true.
	 */
	public static      boolean DEBUG     = true;
	/**
	 * Filled by Message.init from the lnfusion_version resource, not set here.
	 */
	public static      String  SDK_VERSION;

	/**
	 * Server paths beginning with a slash; ThridPartyPlatform.getLoginRequest passes LOGIN as the
	 * request's apiUrl.
	 */
	public final static class Api{
		public static final String INIT                = "/sdk/app/initialize";
		public static final String LOGIN               = "/sdk/user/login";
		public static final String ONLINE_UPLOAD       = "/sdk/user/online";
		public static final String ORDER               = "/sdk/pay/request";
		public static final String REPORT_BUG          = "/sdk/report/bug";
		public static final String REDIRECT_URL        = "/sdk/user/redirect";
		public static final String CHECK_LOGIN         = "/sdk/user/check";
		public static final String CHECK_PAY           = "/sdk/pay/check";
		public static final String CHECK_UPDATE        = "/sdk/check/update";
		public static final String CHECK_UPDATE_DIFF   = "/sdk/check/diff";
		public static final String CHECK_UPDATE_COMPAT = "/sdk/check/compatupdate";
		public static final String COLLECT_ROLE        = "/sdk/role/collect";
		public static final String YSDK_PAY_NOTIFY     = "/sdk/ysdk/notify";   // QQ&微信 充值回调
		/**
		 * Looks up FusionSdkContext.host in HostList.HOSTS. A null or unlisted key such as "fr-fr"
		 * falls back to the "cn" list, while "zh-tw" returns its own list. The result is the map's
		 * own list object.
		 */
		public static List<HostList.Host> getHosts() {
			return HostList.HOSTS.containsKey(FusionSdkContext.host) ? HostList.HOSTS.get(FusionSdkContext.host) : HostList.getDefault();
		}
	}

	/**
	 * Localized user-facing text, one static field per resource; each call to init reassigns all
	 * of these fields and SDK_VERSION.
	 */
	public final static class Message {
		/**
		 * Both are set at the start of init and read by getStringByName, so they must be assigned
		 * before any lookup.
		 */
		private static ResourcesUtil resourcesUtil;
		private static Resources resources;
		public static String LOADING;
		public static String ORDER_FAIL;
		public static String NOT_INIT;
		public static String PLATFORM_INIT_FAIL;
		public static String PLATFORM_LOGIN_FAIL;
		public static String PLATFORM_PAY_FAIL;
		public static String UPDATE_CHECK_FAIL;
		public static String UPDATE_VERIFY_FAIL;
		public static String UPDATE_PATCHING;
		public static String UPDATE_PATCH_FAIL;
		public static String INIT_NO_APPSECRET;
		public static String INIT_NO_APPSECRET_TIPS;
		public static String INIT_NO_APPID;
		public static String INIT_NO_APPID_TIPS;
		public static String INIT_NO_AD;
		public static String INIT_NO_AD_TIPS;
		public static String INIT_NO_ADVERSION;
		public static String INIT_NO_ADVERSION_TIPS;
		public static String DEFAULT_APPNAME;
		public static String FORCE_UPDATE;
		public static String GLOBAL_NOTICE;
		public static String PAY_REQUEST_FAIL;
		public static String AUTO_LOGIN_FAIL;
		public static String NO_PAYMENT;

		public static String HTTP_ERROR;
		public static String HTTP_PARSE_ERROR;
		public static String HTTP_CANCEL;
		public static String HTTP_JSON_ERROR;
		public static String HTTP_UNKNOW_ERROR;
		public static String HTTP_DOWNLOAD_ERROR;
		public static String HTTP_STATUS_ERROR;
		public static String HTTP_CONNECT_ERROR;
		public static String HTTP_SERVER_ERROR;
		public static String HTTP_TIPS_TITLE;
		public static String HTTP_TIPS_MESSAGE;
		public static String HTTP_TIPS_RETRY;
		public static String HTTP_TIPS_CANCEL;

		/**
		 * Messages for the encryption helper: null input, encrypt failure and decrypt failure.
		 */
		public static String MCRYPT_NULL_ERROR;
		public static String MCRYPT_ENCRYPT_ERROR;
		public static String MCRYPT_DECRYPT_ERROR;

		public static void init(Context context){
			resourcesUtil = ResourcesUtil.getInstance(context);
			resources = resourcesUtil.getResources();

			// Writes the outer class's SDK_VERSION, so the version string also depends on init
			// having run.
			SDK_VERSION = getStringByName("lnfusion_version");
			LOADING = getStringByName("lnfusion_loading");
			ORDER_FAIL = getStringByName("lnfusion_order_fail");
			NOT_INIT = getStringByName("lnfusion_not_init");
			PLATFORM_INIT_FAIL = getStringByName("lnfusion_platform_init_fail");
			PLATFORM_LOGIN_FAIL = getStringByName("lnfusion_platform_login_fail");
			PLATFORM_PAY_FAIL = getStringByName("lnfusion_platform_pay_fail");
			DEFAULT_APPNAME = getStringByName("lnfusion_default_appname");
			UPDATE_CHECK_FAIL = getStringByName("lnfusion_update_check_fail");
			UPDATE_VERIFY_FAIL = getStringByName("lnfusion_update_verify_fail");
			UPDATE_PATCHING = getStringByName("lnfusion_update_patching");
			UPDATE_PATCH_FAIL = getStringByName("lnfusion_update_patch_fail");
			INIT_NO_APPSECRET = getStringByName("lnfusion_init_no_appsecret");
			INIT_NO_APPSECRET_TIPS = getStringByName("lnfusion_init_no_appsecret_tips");
			INIT_NO_APPID = getStringByName("lnfusion_init_no_appid");
			INIT_NO_APPID_TIPS = getStringByName("lnfusion_init_no_appid_tips");
			INIT_NO_AD = getStringByName("lnfusion_init_no_ad");
			INIT_NO_AD_TIPS = getStringByName("lnfusion_init_no_ad_tips");
			INIT_NO_ADVERSION = getStringByName("lnfusion_init_no_adversion");
			INIT_NO_ADVERSION_TIPS = getStringByName("lnfusion_init_no_adversion_tips");
			FORCE_UPDATE = getStringByName("lnfusion_force_update");
			GLOBAL_NOTICE = getStringByName("lnfusion_global_notice");
			PAY_REQUEST_FAIL = getStringByName("lnfusion_pay_request_fail");
			AUTO_LOGIN_FAIL = getStringByName("lnfusion_auto_login_fail");
			NO_PAYMENT = getStringByName("lnfusion_no_payment");

			// Network and encryption messages use the lnsdk_ resource prefix, unlike the lnfusion_
			// group above.
			HTTP_ERROR = getStringByName("lnsdk_http_error");
			HTTP_PARSE_ERROR = getStringByName("lnsdk_http_parse_error");
			HTTP_CANCEL = getStringByName("lnsdk_http_cancel");
			HTTP_JSON_ERROR = getStringByName("lnsdk_http_json_error");
			HTTP_UNKNOW_ERROR = getStringByName("lnsdk_http_unknow_error");
			HTTP_DOWNLOAD_ERROR = getStringByName("lnsdk_http_download_error");
			HTTP_STATUS_ERROR = getStringByName("lnsdk_http_status_error");
			HTTP_CONNECT_ERROR = getStringByName("lnsdk_http_connect_error");
			HTTP_SERVER_ERROR = getStringByName("lnsdk_http_server_error");
			HTTP_TIPS_TITLE = getStringByName("lnsdk_http_tips_title");
			HTTP_TIPS_MESSAGE = getStringByName("lnsdk_http_tips_message");
			HTTP_TIPS_RETRY = getStringByName("lnsdk_http_tips_retry");
			HTTP_TIPS_CANCEL = getStringByName("lnsdk_http_tips_cancel");

			MCRYPT_NULL_ERROR = getStringByName("lnsdk_mcrypt_null_error");
			MCRYPT_ENCRYPT_ERROR = getStringByName("lnsdk_mcrypt_encrypt_error");
			MCRYPT_DECRYPT_ERROR = getStringByName("lnsdk_mcrypt_decrypt_error");
		}

		/**
		 * Turns a resource name into an id via ResourcesUtil, then reads that id from Resources.
		 * If the id is not a valid string resource, Resources.getString throws
		 * Resources.NotFoundException, which aborts init and leaves the later fields unassigned.
		 */
		private static String getStringByName(String name){
			return resources.getString(resourcesUtil.getString(name));
		}
	}

	/**
	 * Fixed names for on-device storage: a cache folder, an error-log file and its key, and a
	 * device id file and its key.
	 */
	public final static class Persistence{
		public static final String CACHE_FOLDER     = "valrovan";
		public static final String PREFERENCE_ERROR_FILE = "fusion_error_log";
		public static final String PREFERENCE_ERROR_KEY = "fusion_error_msg";
		public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";
		public static final String DATA_PREFERENCE_DEVICE_ID_KEY = "fusion_ln_uuid";
	}
}
