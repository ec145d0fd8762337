package com.valrovan.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valrovan.push.logic.GetNotifyRunner;
import com.valrovan.push.logic.NotificationHandler;
import com.valrovan.push.logic.NotifyActionHandler;
import com.valrovan.push.util.LogUtil;

/**
 * The push service that ValroVanPush starts and stops. While alive it runs the polling loop and
 * receives the alarm broadcast (ACTION_TIMEUP, data pushid://id) and the notification events
 * (ACTION_NOTIFY, data event://show|click|clear).
 */
public class PushService extends Service {
	private static final String TAG = PushService.class.getSimpleName();
	private static final String ACTION_TIMEUP = "com.valrovan.push.ACTION_TIMEUP";
	private static final String ACTION_NOTIFY = "com.valrovan.push.ACTION_NOTIFY";

	public static boolean isAlive = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "onReceive: " + intent.getAction() + " " + intent.getData());
			if (ACTION_TIMEUP.equals(intent.getAction())) {
				NotificationHandler.notify(context, intent);
			} else if (ACTION_NOTIFY.equals(intent.getAction())) {
				NotifyActionHandler.action(context, intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isAlive = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TIMEUP);
		filter.addAction(ACTION_NOTIFY);
		// Both intents carry a data URI, so the filter must name their schemes to match them.
		filter.addDataScheme("pushid");
		filter.addDataScheme("event");
		registerReceiver(mReceiver, filter);
		GetNotifyRunner.getInstance().start(this);
	}

	@Override
	public void onDestroy() {
		GetNotifyRunner.getInstance().stop();
		unregisterReceiver(mReceiver);
		isAlive = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
