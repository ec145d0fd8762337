/*
 * Gathers the official API's endpoint paths, SMS purpose codes, preference keys and the
 * user-facing texts. Message.init must run with a Context before SDK_VERSION or any message field
 * is read, since they stay null until then. Init resolves each text by resource name through
 * ResourcesUtil. Api.getHosts picks the host list for ValroVanContext.host.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.content.res.Resources;

import com.valrovan.official.util.ResourcesUtil;

import java.util.List;

public class Constant {
	/**
	 * Filled by Message.init from the ln4_version string resource rather than a constant, so it is
	 * null until init runs.
	 */
	public static String SDK_VERSION;

	public final static class Api {
		/**
		 * Paths relative to a host from getHosts; each request carries one of them through
		 * setApiUrl and is posted to it.
		 */
		public static final String INIT            = "/api/app/initialize";
		public static final String LOGIN           = "/api/user/login";
		public static final String GUEST_LOGIN     = "/api/user/guest";
		public static final String TOKEN_LOGIN     = "/api/user/token";
		public static final String REGISTER        = "/api/user/register";
		public static final String SEND_SMS        = "/api/user/sms";
		public static final String MOBILE_REGISTER = "/api/user/mobileregister";
		public static final String RESET_PASSWORD  = "/api/user/resetpassword";
		public static final String BIND_PHONE      = "/api/user/bindphone";
		public static final String LOGOUT          = "/api/user/logout";
		public static final String COLLECT_ROLE    = "/api/role/collect";
		public static final String PAY_CHANNEL     = "/api/pay/channel";
		public static final String PAY_ORDER       = "/api/pay/order";

		/** The hosts for ValroVanContext.host, or the default ("cn") ones for an unknown key. */
		public static List<HostList.Host> getHosts() {
			return HostList.HOSTS.containsKey(ValroVanContext.host) ? HostList.HOSTS.get(ValroVanContext.host) : HostList.getDefault();
		}
	}

	/** Send-code purposes of Api.SEND_SMS. */
	public final static class SmsType {
		/**
		 * Sent as SmsRequest's type by BasePresenter.sendSms: AccountRegPresenter sends REGISTER,
		 * ForgetPasswordPresenter sends RESET and BindPresenter sends BIND.
		 */
		public static final String REGISTER = "1";
		public static final String RESET    = "2";
		public static final String BIND     = "3";
	}

	public final static class Message {
		private static ResourcesUtil resourcesUtil;
		private static Resources resources;

		public static String HTTP_PARSE_ERROR;
		public static String HTTP_JSON_ERROR;
		public static String HTTP_UNKNOW_ERROR;
		public static String HTTP_STATUS_ERROR;
		public static String HTTP_CONNECT_ERROR;
		public static String HTTP_SERVER_ERROR;

		public static String LOGIN_DISABLE_TITLE;
		public static String LOGIN_DISABLE_MESSAGE;
		public static String INIT_NULL;
		public static String LOGIN_INIT_FAIL;
		public static String BULLETIN;
		public static String PAY_DISABLE_TITLE;
		public static String PAY_DISABLE_MESSAGE;
		public static String USER_CERT_FAIL;

		/**
		 * Sets every field on each call, resolving them one by one in the order written below.
		 */
		public static void init(Context context) {
			resourcesUtil = ResourcesUtil.getInstance(context);
			resources = resourcesUtil.getResources();

			SDK_VERSION = getStringByName("ln4_version");

			HTTP_PARSE_ERROR = getStringByName("lnsdk_http_parse_error");
			HTTP_JSON_ERROR = getStringByName("lnsdk_http_json_error");
			HTTP_UNKNOW_ERROR = getStringByName("lnsdk_http_unknow_error");
			HTTP_STATUS_ERROR = getStringByName("lnsdk_http_status_error");
			HTTP_CONNECT_ERROR = getStringByName("lnsdk_http_connect_error");
			HTTP_SERVER_ERROR = getStringByName("lnsdk_http_server_error");

			LOGIN_DISABLE_TITLE = getStringByName("ln4_login_disable_title");
			LOGIN_DISABLE_MESSAGE = getStringByName("ln4_login_disable_message");
			INIT_NULL = getStringByName("ln4_init_null");
			LOGIN_INIT_FAIL = getStringByName("ln4_login_init_fail");
			BULLETIN = getStringByName("ln4_bulletin");
			PAY_DISABLE_TITLE = getStringByName("ln4_py_disable_title");
			PAY_DISABLE_MESSAGE = getStringByName("ln4_py_disable_message");
			USER_CERT_FAIL = getStringByName("ln4_user_cert_fail");
		}

		/**
		 * A two-step lookup: ResourcesUtil turns the resource name into an id, then the Resources
		 * fetched in init turn the id into text.
		 */
		private static String getStringByName(String name) {
			return resources.getString(resourcesUtil.getString(name));
		}
	}

	public final static class Persistence {
		/**
		 * Name of the preference store; KEY_RECORDS and KEY_AUTO_USER are keys inside it.
		 */
		public static final String PREFERENCE_USER = "ln4_user";
		public static final String KEY_RECORDS     = "records";
		public static final String KEY_AUTO_USER   = "auto_user";
	}
}
