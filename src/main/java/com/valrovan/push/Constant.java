/*
 * Groups fixed settings for the push module. It holds a mutable debug switch and version string,
 * the preference key names for the push queue, token and device id, and the push server host with
 * the paths of its init, notification and report endpoints.
 */
package com.valrovan.push;

public class Constant {
	public static boolean DEBUG = true;

	public static String PUSH_VERSION = "1.0";

	public static final class Persistence {
		public static final String DATA_PREFERENCE_PUSH_QUEUE 	= "push_queue";
		public static final String DATA_PREFERENCE_PUSH_TOKEN 	= "push_token";
		public static final String DATA_PREFERENCE_DEVICE_ID 	= "push_uuid";
	}
	
	public static final class Version {
		public static final String PUSH_VERSION = "1.0";
	}

	public static final class Api {
		public static final String HOST			= "http://push.example";
		public static final String INIT			= "/init.php";
		public static final String GET_NOTIFY	= "/p.php";
		public static final String REPORT		= "/c.php";
	}

}
