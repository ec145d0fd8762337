/*
 * Keeps process-wide SDK state in public static fields that other classes read and write directly,
 * with no synchronization. It records channel and language settings, the host region key, version
 * values sent with compatibility-update checks, app credentials, the init result and the current
 * user.
 */
package com.valrovan.sdk.common;

import android.content.Context;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class FusionSdkContext {
    public static String         channel;                                                   // 渠道号
    public static String         source;                                                   // 源信息
    public static String         source_language;                                     //语言-国家
    public static String         language;                                                 //语言
    /**
     * 请求地址前缀
     */
    public static String         host;
    /**
     * 兼容升级请求参数 当前游戏包 versionCode
     */
    public static String         lnVerGame;
    /**
     * 兼容升级请求参数 sdk 版本 versionCode
     */
    public static String         lnVerFusion;
    /**
     * 兼容升级请求参数 当前游戏包的 渠道号
     */
    public static String         lnVerChannel;
    /**
     * 兼容升级请求参数 当前游戏包的 打包时间 -- 毫秒数
     */
    public static String         lnVerPackageTime;
    /**
     * 兼容升级请求参数 当前游戏包安装的补丁包的 打包时间 -- 毫秒数
     */
    public static String         lnVerPatchTime;
    /**
     * 官方渠道 sdk 版本 versionCode
     */
    public static String         lnVerOfficial;
    /**
     * push版本
     */
    public static String         lnVerPush;
    public static String         fusionAppId;
    /**
     * Sent as the appsecret field of login requests.
     */
    public static String         fusionAppKey;
    public static String         fusionVer;
    /**
     * Non-null only after initialization succeeds; isInitSucc tests it, and
     * ThridPartyPlatform.getLoginRequest dereferences it for the access token.
     */
    public static InitResult     initResult;
    public static String         fusionAdVer;
    /**
     * Set to the union uid by ThridPartyPlatform's login callback on success.
     */
    public static String         curUserId;
    public static Context        initContext;
    public static boolean        forceDefaultPlatformPay   = false;

    @Deprecated
    public static CheckUpdateResponse checkUpdateRsp;
    @Deprecated
    public static CheckDiffUpdateResponse checkDiffUpdateRsp;
    public static CheckCompatUpdateResponse checkCompatUpdateRsp;

    public static boolean isInitSucc() {
        return initResult != null;
    }

}
