/*
 * Keeps pending push messages in a multi-process SharedPreferences file keyed by message id, each
 * value being PushInfo's persisted string, and keeps alarms and cached icon files in step with it.
 * pushToAlarm rebuilds this state: entries that no longer parse are dropped along with their
 * icons, the rest get alarms, and icon files matching no key are deleted.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.push.Constant;
import com.valrovan.push.util.FileUtils;
import com.valrovan.push.vo.PushInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PushQueue {

	private Context mContext;
	private AlarmHandler mAlarm;

	public PushQueue(Context ctx) {
		mContext = ctx;
		mAlarm = new AlarmHandler(ctx);
	}

	private SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences(Constant.Persistence.DATA_PREFERENCE_PUSH_QUEUE, Context.MODE_MULTI_PROCESS);
	}

	public void put(PushInfo info) {
		// A second put with the same id overwrites the earlier entry.
		getSharedPreferences().edit().putString(info.getId(), PushInfo.toPersistString(mContext, info)).commit();
	}

	public void remove(String id) {
		SharedPreferences sp = getSharedPreferences();
		// The icon file is deleted only when an entry exists, but key removal and alarm cancel run
		// either way.
		String value = sp.getString(id, null);
		if (value != null) {
			FileUtils.delete(PushInfo.getIconCache(mContext, id));
		}
		sp.edit().remove(id).commit();
		mAlarm.cancel(id);
	}

	@Deprecated
	public PushInfo get(String id) {
		String persist = getSharedPreferences().getString(id, null);
		PushInfo info = null;
		if (persist != null) {
			info = PushInfo.fromPersistString(mContext, persist);
		}
		return info;
	}

	public void pushToAlarm() {
		File[] pushImgs = FileUtils.listDir(FileUtils.getParent(PushInfo.getIconCache(mContext, "")), 3);
		// Copied into an ArrayList so matched icons can be removed; every file left afterwards has
		// no queue entry.
		List<File> pushImgList = new ArrayList<File>(Arrays.asList(pushImgs));
		SharedPreferences sp = getSharedPreferences();
		Map<String, ?> map = getSharedPreferences().getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String persist = (String) entry.getValue();
			PushInfo info = PushInfo.fromPersistString(mContext, persist);
			if (info == null) {
				FileUtils.delete(PushInfo.getIconCache(mContext, entry.getKey()));
				sp.edit().remove(entry.getKey()).commit();
			} else {
				mAlarm.set(info);
			}
			// List.remove uses File.equals, which compares paths, so a match needs getIconCache to
			// build the same path the listing returned.
			pushImgList.remove(PushInfo.getIconCache(mContext, entry.getKey()));
		}
		// delete cached icons that no queued push refers to
		for (File f : pushImgList) {
			 System.out.println(f.getAbsolutePath());
			FileUtils.delete(f);
		}
	}
}
