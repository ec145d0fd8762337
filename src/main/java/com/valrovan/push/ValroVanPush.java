package com.valrovan.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.push.service.PushService;
import com.valrovan.push.util.AndroidUtil;
import com.valrovan.push.util.LogUtil;

public class ValroVanPush {
    private static final String TAG = ValroVanPush.class.getSimpleName();

    private static Intent pushServiceIntent;

    /**
     * 初始化LeNiuPush，推送服务未运行时创建启动推送服务所需的Intent
     *
     * @param activity
     */
    public static void init(final Activity activity) {
        // If the service is already alive, the previous Intent is kept; the first call makes one
        // in any case, so that stop can name the service.
        if(!PushService.isAlive || pushServiceIntent == null) {
            pushServiceIntent = new Intent(activity, PushService.class);
        }
    }


    /**
     * 推送服务未运行时启动推送服务
     *
     * @param activity
     */
    public static void start(final Activity activity) {
        LogUtil.i(TAG, "start~ PushService.isAlive = " + PushService.isAlive);

        // Relies on init having run first, because the Intent comes from there.
        if (!PushService.isAlive) {
            activity.startService(pushServiceIntent);
        }
    }


    /**
     * 停止推送服务
     *
     * @param activity
     */
    public static void stop(final Activity activity) {
        LogUtil.i(TAG, "stop~");
        // Stops unconditionally, using the same Intent that init stored.
        activity.stopService(pushServiceIntent);
    }

    /** 在 onCreate 方法中调用，当前无操作 */
    public static void onActivityCreate(final Activity activity) {}

    /** 在 onPause 方法中调用，当前无操作 */
    public static void onActivityPause(final Activity activity) {}

    /** 在 onResume 方法中调用，当前无操作 */
    public static void onActivityResume(final Activity activity) {}

    /** 在 onStart 方法中调用，当前无操作 */
    public static void onActivityStart(final Activity activity) {}

    /** 在 onStop 方法中调用，当前无操作 */
    public static void onActivityStop(final Activity activity) {}

    /** 在 onDestroy 方法中调用，当前无操作 */
    public static void onActivityDestroy(final Activity activity) {}

    /** 获取推送Id，用于唯一标识客户端 */
    public static String getPushId(Context context) {
        // The push id is the device's unique id from AndroidUtil.
        return AndroidUtil.getUniqueID(context);
    }

}
