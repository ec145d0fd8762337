/*
 * Stand-in for the channel SDK's entry point (com.zalbezo.gp.EyouSDK), a sign-in and billing
 * service: login signs the player in, on the main thread, with the stand-in's one channel uid; the
 * service info answers for that signed-in uid and a role only, and offers none of the channel's
 * extra pages (Facebook, more pay, rating); the currency is TWD where the device is set to Taiwan;
 * pay charges nothing (the last order is kept, nothing is reported paid); the other calls only log.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.PayParam;

public class EyouSDK {
    private static final String TAG = "EyouSDK";
    /** The uid the stand-in signs every user in with. */
    public static final String UID = "E10001";
    private static EyouSDK sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mSignedIn;
    /** The last order handed to eyouPay; it is never charged. */
    public PayParam lastPay;

    public static void sdkInitialize(Activity activity) {
        getInstance();
    }

    /** Asks for the permissions; the answer reaches activity.onRequestPermissionsResult. */
    public static void sdkInitialize(Activity activity, String[] permissions) {
        getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 100);
        }
    }

    public static synchronized EyouSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EyouSDK();
        }
        return sInstance;
    }

    public void login(Activity activity, final OnLoginListener listener) {
        mSignedIn = UID;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccessful(UID);
            }
        });
    }

    public void setAutoLoginStauts(Activity activity, boolean autoLogin) {
        Log.i(TAG, "auto login " + autoLogin);
    }

    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String uid,
                                    final OnActiveListener listener) {
        if (uid == null || !uid.equals(mSignedIn) || roleId == null || roleId.isEmpty()) {
            Log.i(TAG, "initEyouServiceInfo: " + uid + " is not signed in with a role");
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(false, false, false, false);
            }
        });
    }

    public boolean isTWDCurrency(Context context) {
        return "TW".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    public void eyouPay(Activity activity, PayParam param) {
        lastPay = param;
        Log.i(TAG, "eyouPay " + param.cpOrderId + " " + param.amount + ": not charged");
    }

    public void startForGift(Activity activity, String serverId, String roleId, String uid) {
        Log.i(TAG, "startForGift " + serverId + " " + roleId);
    }

    public void goGooglePlay(Activity activity, String packageName) {
        Log.i(TAG, "goGooglePlay " + packageName);
    }

    public void morePay(Activity activity, String serverId, String roleId, String uid, String ext) {
        Log.i(TAG, "morePay " + serverId + " " + roleId);
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionFail() {
    }

    public void onPermissionSuccess() {
    }
}
