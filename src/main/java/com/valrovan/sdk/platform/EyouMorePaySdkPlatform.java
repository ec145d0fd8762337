/*
 * Eyou platform variant whose payment opens the Eyou multi-payment flow, ignoring the order
 * details and the charge listener.
 */
package com.valrovan.sdk.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.valrovan.sdk.open.CallbackHandler;

@TargetApi(23)
public class EyouMorePaySdkPlatform extends EyouSdkPlatform {

    @Override
    public void parseOrderAndPay(Context context, JsonObject orderInfo, CallbackHandler.OnChargeListener onChargeListener) {
        if (mApi != null) {
            mApi.morePay((Activity) context, mServerId, mRoleid, mUid,"");
        }
    }

    @Override
    protected boolean isShowMorePay() {
        return false;
    }

}
