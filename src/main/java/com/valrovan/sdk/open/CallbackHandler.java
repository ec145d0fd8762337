/*
 * Static hub that relays SDK events to the game. Login and logout results go to the one registered
 * OnUserListener, and compatCallback packs channel-specific events into a JSON string for the
 * registered compat listener. Each listener lives in a static field, so a later set call replaces
 * the earlier one. With no listener set, events are only logged. Also declares the init, exit and
 * charge listener interfaces used by platform code.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallbackHandler {

    private static final String TAG = "CallbackHandler";

    private static OnUserListener  onUserListener;

    private static ValroVanCompatListener compatListener;



    public interface OnInitListener {
        void onSuccess();
        void onFailure(int errorCode, String errorMsg);
    }

    public interface OnExitListener {
        void onGameExit();
        void onChannelExit();
    }

    /**
     * The listener is notified before logging. The detail map is built only when data debugging is
     * on.
     */
    public static void onLoginSuccess(String account, String unionUid, String login_token) {
        if (onUserListener != null) {
            onUserListener.onLoginSuccess(account, unionUid, login_token);
        }
        LogUtil.Info.i(TAG, "onLoginSuccess");
        if(LogUtil.Data.DEBUG){
            Map<String,String> log = new HashMap<String, String>();
            log.put("account",account);
            log.put("uuid",unionUid);
            // the login token is a secret and is not written to the log
            log.put("login_token",login_token == null ? null : "***");
            LogUtil.Data.iMap(TAG,"user",log);
        }
    }

    /**
     * Error code and message go to the data log whether or not a listener is registered.
     */
    public static void onLoginFailure(int errorCode, String errorMsg) {
        if (onUserListener != null) {
            onUserListener.onLoginFailure(errorCode, errorMsg);
        }
        LogUtil.Info.i(TAG, "onLoginFailure");
        LogUtil.Data.i(TAG, "errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    }

    public static void onLogoutSuccess() {
        if (onUserListener != null) {
            onUserListener.onLogout();
        }
        LogUtil.Info.i(TAG, "onLogoutSuccess");
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Replaces any earlier listener. Passing null stops delivery.
     */
    public static void setOnUserListener(OnUserListener listener) {
        onUserListener = listener;
    }

    public static void setCompatListener(ValroVanCompatListener compatListener) {
        CallbackHandler.compatListener = compatListener;
    }

    /**
     * Receives the JSON string built by compatCallback. Its return value is handed back to the
     * caller of compatCallback.
     */
    public interface ValroVanCompatListener {
        Object callback(String jsonData);
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid, String login_token);

        void onLoginFailure(int errorCode, String errorMsg);

        void onLogout();
    }

    /**
     * Builds an object with the keys channel, interface, methodName and data. EyouSdkPlatform, for
     * example, sends "eyou", "OnFBListener" and "FbCountCallback". Returns the listener's result,
     * or null when no listener is set or when building or delivering the JSON throws.
     */
    public static Object compatCallback(String channel, String interfaceClass, String methodName, JSONObject params) {
        if(compatListener !=null){
            try {
                JSONObject json=new JSONObject();
                json.put("channel",channel);
                json.put("interface",interfaceClass);
                json.put("methodName",methodName);
                json.put("data",params);
                LogUtil.Data.iKeyValue(TAG,"compatCallback",json.toString());
                return compatListener.callback(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
