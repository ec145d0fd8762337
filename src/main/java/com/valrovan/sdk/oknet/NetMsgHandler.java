/*
 * Builds each request the fusion layer sends. Every builder sets the API path and access token,
 * then fills the per-call fields from its arguments and from the process-wide FusionSdkContext.
 * Init sends an empty token together with the app id and key. Every other builder takes its token
 * from the stored InitResult, so a request built before init has stored one carries an empty
 * token. Requests made for a user read union_uid from FusionSdkContext.curUserId at build time, so
 * they need a logged-in user first. The builders only fill objects; OkHttpAsyncTask posts them.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.CheckCompatUpdateRequest;
import com.valrovan.sdk.dto.CollectRoleRequest;
import com.valrovan.sdk.dto.InitRequest;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.dto.RedirectUrlRequest;
import com.valrovan.sdk.dto.UploadOnlineRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * 生成各个向融合服务器发送的请求. Every request after init carries the init access token.
 */
public class NetMsgHandler {

    /**
     * Returns an empty string until init has stored a result, and whatever token that result holds
     * afterwards.
     */
    private static String accessToken() {
        return FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getAccessToken();
    }

    public static BaseRequest createInitRequest(Context context) {
        InitRequest request = new InitRequest();
        request.setApiUrl(Constant.Api.INIT);
        // Init is the call that obtains the token, so it cannot send one yet.
        request.setAccess_token("");
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setVersion(Constant.SDK_VERSION);
        request.setVer(FusionSdkContext.fusionVer);
        request.setAd_ver(FusionSdkContext.fusionAdVer);
        request.setChannel(FusionSdkContext.channel);
        // The network type is read from the device when the request is built, not when it is sent.
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        return request;
    }

    public static BaseRequest createCheckCompatUpdateRequest() {
        CheckCompatUpdateRequest request = new CheckCompatUpdateRequest();
        request.setApiUrl(Constant.Api.CHECK_UPDATE_COMPAT);
        // The five version fields are whatever FusionSdkContext holds at build time; they are
        // copied without any check.
        request.setAccess_token(accessToken());
        request.setVer_game(FusionSdkContext.lnVerGame);
        request.setVer_fusion(FusionSdkContext.lnVerFusion);
        request.setVer_channel(FusionSdkContext.lnVerChannel);
        request.setVer_package_time(FusionSdkContext.lnVerPackageTime);
        request.setVer_patch_time(FusionSdkContext.lnVerPatchTime);
        return request;
    }

    public static BaseRequest createOrderRequest(long amount, String extension, String roleLevel, String orderId,
                                                 String goodName, String roleId, String roleName, String serverId,
                                                 boolean forceDefaultPlatformPay) {
        OrderRequest request = new OrderRequest();
        request.setApiUrl(Constant.Api.ORDER);
        request.setAccess_token(accessToken());
        request.setUnion_uid(FusionSdkContext.curUserId);
        // The amount is in cents, so 600 is sent as "600".
        request.setAmount(String.valueOf(amount));
        request.setExtension(extension);
        request.setRole_level(roleLevel);
        request.setCp_order_id(orderId);
        request.setGood_name(goodName);
        request.setRole_id(roleId);
        request.setRole_name(roleName);
        request.setServer_id(serverId);
        // true becomes "1" and false becomes "0".
        request.setForce_default(forceDefaultPlatformPay ? "1" : "0");
        return request;
    }

    public static BaseRequest createUploadOnlineRequest(String roleId, String serverId, long onlineTime) {
        UploadOnlineRequest request = new UploadOnlineRequest();
        request.setApiUrl(Constant.Api.ONLINE_UPLOAD);
        request.setAccess_token(accessToken());
        request.setUnion_uid(FusionSdkContext.curUserId);
        request.setRole_id(roleId);
        request.setServer_id(serverId);
        // The online time is in seconds, e.g. 300 is sent as "300".
        request.setOnline_time(String.valueOf(onlineTime));
        return request;
    }

    public static BaseRequest createRedirectUrlRequest(String url) {
        RedirectUrlRequest request = new RedirectUrlRequest();
        request.setApiUrl(Constant.Api.REDIRECT_URL);
        request.setAccess_token(accessToken());
        request.setUnion_uid(FusionSdkContext.curUserId);
        request.setUrl(url);
        return request;
    }

    public static BaseRequest createCollectRoleRequest(GameRoleBean role) {
        CollectRoleRequest request = new CollectRoleRequest();
        request.setApiUrl(Constant.Api.COLLECT_ROLE);
        request.setAccess_token(accessToken());
        request.setUnion_uid(FusionSdkContext.curUserId);
        // The role object is handed over whole; CollectRoleRequest decides how its fields are
        // encoded.
        request.setRole(role);
        return request;
    }
}
