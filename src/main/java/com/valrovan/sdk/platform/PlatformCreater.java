/*
 * Chooses the ThridPartyPlatform implementation. createPlatform reads a boolean switch from a
 * channel.properties asset to pick between two Eyou platform classes, and createDefaultPlatform
 * always yields ValroVanPlatform.
 */
package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;

import java.io.InputStream;
import java.util.Properties;

public class PlatformCreater {

    public static ThridPartyPlatform createDefaultPlatform() {
        return new ValroVanPlatform();
    }

    public static ThridPartyPlatform createPlatform() {

        ThridPartyPlatform platform;
        boolean eyou_switchpay = false;
        try {
            // A missing asset or an unset initContext is only logged, and the switch stays false.
            InputStream is = FusionSdkContext.initContext.getAssets().open("channel.properties");
            Properties properties = new Properties();
            properties.load(is);
            is.close();
            //分包支付开关 该参数用于切换 eyousdk单包支付\eyousdk分包支付
            eyou_switchpay = Boolean.parseBoolean(properties.getProperty("eyou_switchpay","false"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parseBoolean accepts only "true", in any letter case; any other value selects
        // EyouSdkPlatform.
        if (eyou_switchpay){//分包支付
            platform = new EyouMorePaySdkPlatform();
        }else {//单包支付
            platform = new EyouSdkPlatform();
        }
        return platform;

    }


}
