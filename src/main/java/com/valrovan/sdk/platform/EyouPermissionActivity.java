/*
 * Full-screen activity that starts the Eyou SDK with phone, storage and audio permissions. It
 * records in shared preferences whether they were granted, and EyouSdkPlatform.onCreate reads that
 * flag. Grants arrive through onRequestPermissionsResult and through the PermissionGen callbacks
 * for request code 100. The activity closes once everything is granted, or when the user taps the
 * content.
 */
package com.valrovan.sdk.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalbezo.gp.EyouSDK;
import com.valrovan.sdk.util.PreferencesHelper;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

public class EyouPermissionActivity extends Activity {

    /**
     * Preference file name shared with EyouSdkPlatform, which reads its "permission" key.
     */
    public static final String PREFERENCES_NAME = "eyou_permission";

    private final static String TAG = "EyouPermissionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content view is set, as Android requires for requestWindowFeature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // An initialization failure is only logged, and the activity stays open.
            EyouSDK.sdkInitialize(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        } catch (Exception e) {
            e.printStackTrace();
        }
        EyouSDK.getInstance();

        // A tap closes the screen without changing the stored flag.
        getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG,"permission request");
        EyouSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // The flag is cleared on every pass, and the loop stops at the first denial, leaving it
        // false. Only when no result is a denial, including an empty array, is true stored and the
        // activity finished.
        for (int grantResult : grantResults) {
            new PreferencesHelper(this, PREFERENCES_NAME).setBoolean("permission", false);
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }

        new PreferencesHelper(this, PREFERENCES_NAME).setBoolean("permission", true);
        finish();
    }

    /**
     * Stores false and leaves the activity open, whereas the success callback below stores true
     * and closes it.
     */
    @PermissionFail(requestCode = 100)
    public void onPermissionFail() {
        Log.i(TAG,"permission fail");
        EyouSDK.getInstance().onPermissionFail();
        new PreferencesHelper(this, PREFERENCES_NAME).setBoolean("permission", false);
    }

    @PermissionSuccess(requestCode = 100)
    public void onPermissionSuccess() {
        Log.i(TAG,"permission success");
        EyouSDK.getInstance().onPermissionSuccess();
        new PreferencesHelper(this, PREFERENCES_NAME).setBoolean("permission", true);
        finish();
    }
}
