package com.valrovan.push;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads four fusion settings from the channel.properties asset and serves them through static
 * getters. tryReload reads the file only while some value is still null, uses fixed defaults when
 * the asset cannot be opened or read, and then sets loaded.
 */
public class PushSdkContext {
	private static boolean loaded = false;
	
    private static String fusionAppKey  = null;
    private static String fusionAppId   = null;
    private static String fusionVer     = null;
    private static String fusionAdVer   = null;

	
	public static String getFusionAppKey() {
		// Until tryReload has finished, each getter returns an empty string rather than null.
		if (!loaded) return "";
		return fusionAppKey;
	}

	
	public static String getFusionAppId() {
		if (!loaded) return "";
		return fusionAppId;
	}

	
	public static String getFusionVer() {
		if (!loaded) return "";
		return fusionVer;
	}


	public static String getFusionAdVer() {
        if (!loaded) return "";
        return fusionAdVer;
    }
	
	
	public static void tryReload(Context context) {
		// After one load none of the four values is null, because getProperty defaults each
		// missing key to "", so later calls skip the file.
		if (fusionAppKey == null
			|| fusionAppId == null
			|| fusionVer == null
			|| fusionAdVer == null) {

			try {
	            Properties paramProperties = new Properties();
	            InputStream is = context.getAssets().open("channel.properties");
	            paramProperties.load(is);
	            is.close();

	            fusionAppKey = paramProperties.getProperty("ln_fusion_appkey", "");
	            fusionAppId = paramProperties.getProperty("ln_fusion_appid", "");
	            fusionVer = paramProperties.getProperty("ln_fusion_ver", "");
	            fusionAdVer = paramProperties.getProperty("ln_fusion_ad_ver", "");
            } catch (IOException e) {
                // Only an IOException leads to these defaults. Any other exception propagates and
                // leaves loaded false, so the getters keep returning "".
                fusionAppKey = "appkey";
                fusionAppId = "2";
                fusionVer = "1";
                fusionAdVer = "1";
            }
			
			loaded = true;
		}
	}

}
