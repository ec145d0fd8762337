/*
 * Stand-in for the channel SDK's splash (com.zalbezo.gp.ui.SplashView): it shows nothing and only
 * logs that the channel splash was asked for.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.util.Log;

public class SplashView {
    public static void show(Activity activity) {
        Log.i("SplashView", "channel splash on " + activity.getClass().getSimpleName());
    }
}
