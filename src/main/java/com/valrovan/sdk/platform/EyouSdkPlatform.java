/*
 * Connects the fusion SDK's ThridPartyPlatform hooks to the Eyou SDK. login creates the Eyou
 * instance on first use and, on success, stores the Eyou uid and passes it to doFusionSdkLogin.
 * setRoleData records server and role ids and, for type "3", fetches feature flags.
 * parseOrderAndPay and invokeMethod then use these stored values. onCreate shows the permission
 * screen and splash before the SDK exists, and several other methods do nothing until login has
 * set mApi.
 */
package com.valrovan.sdk.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.SplashView;
import com.google.gson.JsonObject;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(23)
public class EyouSdkPlatform extends ThridPartyPlatform {



    protected static final String TAG             = EyouSdkPlatform.class.getSimpleName();
    /**
     * Channel name passed to compatCallback.
     */
    protected static final String PAY_IDENTIFY = "eyou";

    /**
     * The server and role ids come from setRoleData and the uid from login. All are null until
     * then.
     */
    protected String mServerId;
    protected String mRoleid;
    protected String mUid;
    protected EyouSDK mApi;
    /**
     * These flags are filled asynchronously by initEyouServiceInfo and stay false until that
     * callback runs. getFacebookQuantity reads them.
     */
    private boolean isShowFb;
    private boolean isMorePay;
    private boolean isFbEffect;
    private boolean isShowEval;
    private boolean isTWD;

    @Override
    public void init(Activity activity, Properties channelConfig, CallbackHandler.OnInitListener onInitListener) {
        if (onInitListener != null) {
            onInitListener.onSuccess();
        }
    }

    @Override
    public void login(Activity activity) {
        // Created on the first login, and reused by later logins.
        if (mApi == null) {
            EyouSDK.sdkInitialize(activity);
            mApi = EyouSDK.getInstance();
        }

        mApi.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String uid) {
                // The uid is stored before the fusion login, so role data and payments can use it.
                mUid = uid;
                doFusionSdkLogin(activity, uid);
            }

            @Override
            public void onLoginFailed(String msg) {
                CallbackHandler.onLoginFailure(-202, msg);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Turns off Eyou auto-login, then reports logout. Nothing is reported if login never
        // created mApi.
        if (mApi != null) {
            mApi.setAutoLoginStauts(activity, false);
            CallbackHandler.onLogoutSuccess();
        }
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        if(onExitListener !=null){
            // Exit is passed to the game through onGameExit. No channel exit is used.
            onExitListener.onGameExit();
        }
    }

    @Override
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
        if (mApi != null) {
            mRoleid = gameRoleBean.getRoleid();
            mServerId = gameRoleBean.getServer_id();
            // Underscores are removed, so "s_12" becomes "s12".
            mServerId = mServerId.replace("_", "");
            // Only role data of type "3" triggers the feature-flag fetch. Other types just update
            // the ids.
            if ("3".equals(gameRoleBean.getType())) {
                mApi.initEyouServiceInfo((Activity) context, mServerId, mRoleid, mUid, new OnActiveListener() {
                    @Override
                    public void onSuccess(boolean isShowFb, boolean isMorePay, boolean isFbEffect, boolean isShowEval) {
                        EyouSdkPlatform.this.isShowFb = isShowFb;
                        EyouSdkPlatform.this.isMorePay = isMorePay;
                        EyouSdkPlatform.this.isFbEffect = isFbEffect;
                        EyouSdkPlatform.this.isShowEval = isShowEval;
                        EyouSdkPlatform.this.isTWD = mApi.isTWDCurrency(context);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Runs only while mApi is null, that is, before the first login.
        if (mApi == null) {
            boolean permission = new PreferencesHelper(activity, EyouPermissionActivity.PREFERENCES_NAME).getBoolean("permission", false);
            // On API 23 and up, the permission screen opens unless a grant was recorded. The
            // splash below is still shown.
            if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivity(new Intent(activity, EyouPermissionActivity.class));
            }

            boolean isSplash = true;
            try {
                InputStream is = activity.getAssets().open("channel.properties");
                Properties p = new Properties();
                p.load(is);
                is.close();
                // The eyou_splash setting defaults to true, and an unreadable or missing
                // channel.properties also leaves the splash on.
                isSplash = Boolean.parseBoolean(p.getProperty("eyou_splash", "true"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSplash) {
                SplashView.show(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy();
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected JSONObject getLoginParam(String... param) throws JSONException {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", param[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject orderInfo, CallbackHandler.OnChargeListener onChargeListener) {
        if (mApi != null) {
            // Falls back to server "1" when setRoleData has not run.
            String serverId = mServerId == null ? "1" : mServerId;
            String roleid =  mRoleid;
            String sdkuid =  mUid;
            // The same config.ext value is sent both as the pass-through text and, below, as the
            // Google SKU.
            String ext =  orderInfo.get("config").getAsJsonObject().get("ext").getAsString();
            // The product name comes from the inherited urldecode, applied to order_name and
            // cp_goodName.
            String product = urldecode(orderInfo.get("order_name").getAsString(),orderInfo.get("cp_goodName").getAsString());
            String amount =  orderInfo.get("gold").getAsString();
            String cpOrderId =  orderInfo.get("order_id").getAsString();
            String sku = "";
            try {
               sku = orderInfo.get("config").getAsJsonObject().get("ext").getAsString();
            }catch (Exception e){

            }
            PayParam param = new PayParam();
            param.serverId = serverId;
            param.roleid = roleid;
            param.sdkuid = sdkuid;
            param.product = product;
            param.amount = amount;
            param.googleSku = sku;
            param.cpOrderId = cpOrderId;
            param.ctext = ext;
            mApi.eyouPay((Activity) context, param);
        }
    }

    @Override
    public Object invokeMethod(Activity activity, String method, String jsonString) {
        // Unknown method names are ignored. Every branch returns null, and results are sent
        // through compatCallback instead.
        if ("startForGift".equals(method)) {
            mApi.startForGift(activity, mServerId, mRoleid, mUid);
        } else if ("goGooglePlay".equals(method)) {
            mApi.goGooglePlay(activity, activity.getPackageName());
        } else if ("morePay".equals(method)) {
            mApi.morePay(activity, mServerId, mRoleid, mUid, "");
        } else if ("getFacebookQuantity".equals(method)) {
            // facebook is 0 when hidden, 1 when shown, and 2 when shown and effective. isFbEffect
            // alone gives 0.
            int facebook = 0;
            if (isShowFb) {
                facebook = 1;
                if (isFbEffect) {
                    facebook = 2;
                }
            }
            int eval = 0;
            if (isShowEval) {
                eval = 1;
            }
            int morePay = 0;
            // Goes through the overridable isShowMorePay, so the more-pay subclass reports 0.
            if (isShowMorePay()) {
                morePay = 1;
            }
            int istwd = 0;
            if (isTWD) {
                istwd = 1;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("facebook", facebook);
                data.put("five", eval);
                data.put("morepay", morePay);
                data.put("istwd", istwd);
                LogUtil.i(TAG,"getFacebookQuantity=" + data.toString());
                // The listener's return value is discarded.
                CallbackHandler.compatCallback(PAY_IDENTIFY, "OnFBListener", "FbCountCallback", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 是否显示多次支付，子类可覆盖
     */
    protected boolean isShowMorePay() {
        // The default uses the flag fetched in setRoleData, which is false until that fetch
        // answers.
        return isMorePay;
    }
}
