/*
 * Shows an asset image, then launches the activity whose class name is stored in this activity's
 * manifest meta-data, and finishes itself. If the image loads, a daemon Timer triggers the jump
 * after 2000 ms on a background thread. If the image fails, the jump happens at once on the main
 * thread.
 */
package com.valrovan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
	/**
	 * Meta-data key on this activity's manifest entry. Its value must be a fully qualified class
	 * name that Class.forName can load.
	 */
	private static final String META_KEY = "mainActivity";

	private ImageView mSplashImg;
	private SurfaceView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout("ln_splash_activity"));

		mSplashImg = (ImageView) findViewById(id("ln_splash_img"));

		try {
			InputStream in = getAssets().open("splash.png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			mSplashImg.setImageBitmap(bmp);
			in.close();
			this.jumpToGame(2000);
		} catch (Exception e) {
			e.printStackTrace();
			this.jumpToGame();
		}

	}

	public void jumpToGame() { // 跳转 到游戏
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
			// No meta-data, a missing key or an unknown class all end in the catch below, which
			// shows a toast instead of launching.
			String activityName = info.metaData.getString(META_KEY);
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(activityName));
			// Skips the launch if the splash is already finishing, for example when the user left
			// during the delay.
			if (!this.isFinishing()) {
				startActivity(intent);
			}
		} catch (Exception e) {
			// jumpToGame(long) calls this on its Timer thread, where a toast cannot be made.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SplashActivity.this, "No entry for game", Toast.LENGTH_SHORT).show();
				}
			});
		}
		this.close();
	}

	public void jumpToGame(long timeSpan) {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				jumpToGame();
				close();
			}
		};

		// A daemon timer does not keep the process alive, and its task runs off the main thread.
		Timer timer = new Timer(true);
		timer.schedule(timerTask, timeSpan);
	}

	public void close() { // 关闭当前的activity
		if (!this.isFinishing()) {
			this.finish();
		}
	}
}
