/*
 * Sets up a full-screen activity with no title bar, whose resource lookups go through a shared
 * ResourcesUtil so that subclasses can address layouts, ids, strings, styles and animations by
 * name. onCreate must run before the name helpers are used, because it assigns mResUtil; it also
 * refreshes a static main-thread Handler and, in debug builds, logs the launching intent's extras.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivity extends Activity {
	/**
	 * Reassigned by every subclass's onCreate; it is always bound to the main looper, so work
	 * posted from background threads runs on the UI thread.
	 */
	public static Handler mainHandler;
	private ResourcesUtil mResUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, which subclasses call after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mainHandler = new Handler(Looper.getMainLooper());
		
		mResUtil = ResourcesUtil.getInstance(this);
		mResUtil.setupLocale();
		
		// print extra bundle when debug
		if (LogUtil.Data.DEBUG) {
			Map<String, String> extras = new HashMap<String, String>();
			Intent i = getIntent();
			if (i != null) {
				Bundle bundle = i.getExtras();
				if (bundle != null) {
					String key;
					Object value;
					for (Iterator<String> iter = bundle.keySet().iterator(); iter.hasNext(); ) {
						key = iter.next();
						value = bundle.get(key);
						extras.put(key, value == null ? "" : value.toString());
					}
					
					LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", extras);
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		ResourcesUtil.getInstance(this).setupLocale();
	}
	
	@Override
	public Resources getResources() {
		return ResourcesUtil.getInstance(this).getResources();
	}
	
	public Resources getOriginResources() {
		return super.getResources();
	}
	
	/**
	 * Assets skip the overridden getResources and come from this activity's platform Resources.
	 */
	public AssetManager getAssets() {
		return super.getResources().getAssets();	
	}
	
	public Context getContext() {
		return this;
	}
	
	protected int id(String id) {
		return mResUtil.getId(id);	
	}
	
	/**
	 * Two-step lookup: the name becomes a string resource id, which getString then turns into
	 * text.
	 */
	protected String string(String id) {
		return getString(mResUtil.getString(id));
	}
	
	protected int layout(String id) {
		return mResUtil.getLayout(id);	
	}
	
	protected int style(String id) {
		return mResUtil.getStyle(id);	
	}
	
	protected int anim(String id) {
		return mResUtil.getAnim(id);
	}
}
