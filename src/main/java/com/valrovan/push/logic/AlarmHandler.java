/*
 * Schedules and cancels one wake-up alarm per push id through AlarmManager. set copies the
 * PushInfo fields into extras on a broadcast intent for the TIMEUP action. cancel rebuilds the
 * same intent identity from the id alone, so it matches the scheduled alarm without needing those
 * extras.
 */
package com.valrovan.push.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrovan.push.vo.PushInfo;

public class AlarmHandler {

	private Context mContext;
    private AlarmManager mManager;

    public AlarmHandler(Context context) {
        mContext = context;
        mManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void set(PushInfo pushInfo) {
    	Bundle extras = new Bundle();
    	String pushId = pushInfo.getId();
        long pushtime = pushInfo.getPushTime();
        extras.putInt(NotificationHandler.EXTRA_TYPE, pushInfo.getType());
        extras.putInt(NotificationHandler.EXTRA_ACTION, pushInfo.getAction());
        extras.putString(NotificationHandler.EXTRA_TITLE, pushInfo.getTitle());
        extras.putString(NotificationHandler.EXTRA_CONTENT, pushInfo.getContent());
        extras.putByteArray(NotificationHandler.EXTRA_IMG, pushInfo.getImg());
        extras.putInt(NotificationHandler.EXTRA_LOGO, pushInfo.getLogo());
        extras.putString(NotificationHandler.EXTRA_BODY, pushInfo.getBody());
        extras.putInt(NotificationHandler.EXTRA_SCENE, pushInfo.getScene());
        extras.putLong(NotificationHandler.EXTRA_PUSHTIME, pushInfo.getPushTime());
        extras.putLong(NotificationHandler.EXTRA_INTERVAL, pushInfo.getInterval());
        extras.putLong(NotificationHandler.EXTRA_KEEPALIVE, pushInfo.getKeepAlive());
        // RTC_WAKEUP takes wall-clock milliseconds, so a push time that has already passed fires
        // at once. Calling set again for the same id replaces the earlier alarm, because the
        // PendingIntent matches.
        mManager.set(AlarmManager.RTC_WAKEUP, pushtime, getPendingIntent(pushId, extras));
    }

    public void cancel(String pushId) {
        mManager.cancel(getPendingIntent(pushId, null));
    }

    private PendingIntent getPendingIntent(String pushId, Bundle extras) {
        Intent intent = new Intent("com.valrovan.push.ACTION_TIMEUP");
        // Putting the id in the data URI keeps the intents of different ids distinct, so two ids
        // with equal hashCodes still get separate PendingIntents.
        intent.setData(Uri.parse("pushid://" + pushId));
        if (extras != null) {
        	intent.putExtras(extras);
        }
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent but swaps in the new extras.
        // cancel passes no extras and still matches, because extras are not compared.
        return PendingIntent.getBroadcast(mContext, pushId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
