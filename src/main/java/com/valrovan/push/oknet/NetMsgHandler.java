/*
 * Builds the request objects for the push server's init, get-notify and report calls. Each factory
 * first calls PushSdkContext.tryReload. It then sets the API path, an access token and the same
 * block of device and app fields: campaign, app id, device ids, model, OS version, network type
 * and SDK versions. The report request also carries a message id and status. OkHttpUtil later
 * posts each request to the host joined with its API path.
 */
package com.valrovan.push.oknet;

import android.content.Context;

import com.valrovan.push.Constant;
import com.valrovan.push.PushSdkContext;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.dto.GetNotifyRequest;
import com.valrovan.push.dto.InitRequest;
import com.valrovan.push.dto.ReportRequest;
import com.valrovan.push.util.AndroidUtil;

/**
 * 生成各个向服务器发送的请求
 */

public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();
    /**
     * Sent as device_type in every request built here.
     */
    private static final String DEVICE_TYPE = "2";

    public static BaseRequest createInitRequest(Context context) {
        // Called before any PushSdkContext getter below is read.
        PushSdkContext.tryReload(context);
        InitRequest initRequest = new InitRequest();
        initRequest.setApiUrl(Constant.Api.INIT);
        // The init request takes no token from a caller, while the get-notify and report requests
        // take theirs as a parameter.
        initRequest.setAccessToken("");

        initRequest.setCampaign(PushSdkContext.getFusionVer());
        initRequest.setDevice_type(DEVICE_TYPE);
        initRequest.setApp(PushSdkContext.getFusionAppId());
        initRequest.setUuid(AndroidUtil.getUniqueID(context));
        initRequest.setImei(AndroidUtil.getIMEI(context));
        initRequest.setModel(AndroidUtil.getDeviceName(context));
        initRequest.setVersion(AndroidUtil.getAndroidVersion(context));
        initRequest.setNetwork(AndroidUtil.getNetWorkType(context));
        // ts_version is fixed at "1.0" for all three request kinds.
        initRequest.setTs_version("1.0");
        initRequest.setPackage_version(PushSdkContext.getFusionAdVer());
        return initRequest;
    }

    public static BaseRequest createGetNotifyRequest(Context context, String accessToken) {
        PushSdkContext.tryReload(context);
        GetNotifyRequest request = new GetNotifyRequest();
        request.setApiUrl(Constant.Api.GET_NOTIFY);
        request.setAccessToken(accessToken);

        request.setCampaign(PushSdkContext.getFusionVer());
        request.setDevice_type(DEVICE_TYPE);
        request.setApp(PushSdkContext.getFusionAppId());
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setTs_version("1.0");
        request.setPackage_version(PushSdkContext.getFusionAdVer());
        return request;
    }

    /**
     * msgid and status are the only fields beyond the shared block; status is sent as m_status.
     */
    public static BaseRequest createReportRequest(Context context, String accessToken, String msgid, int status) {
        PushSdkContext.tryReload(context);
        ReportRequest request = new ReportRequest();
        request.setApiUrl(Constant.Api.REPORT);
        request.setAccessToken(accessToken);
        request.setMsid(msgid);

        request.setCampaign(PushSdkContext.getFusionVer());
        request.setDevice_type(DEVICE_TYPE);
        request.setApp(PushSdkContext.getFusionAppId());
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setTs_version("1.0");
        request.setPackage_version(PushSdkContext.getFusionAdVer());
        request.setM_status(status);
        return request;
    }
}
