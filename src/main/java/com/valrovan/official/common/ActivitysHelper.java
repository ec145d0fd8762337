/*
 * Keeps one shared list of activities, appended by addActivity and pruned by removeActivity,
 * behind an instance that getInstance creates on first call under a lock.
 */
package com.valrovan.official.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The official screens now open, in the order they were created. */
public class ActivitysHelper {
	private static ActivitysHelper sInstance;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivitysHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ActivitysHelper();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first entry equal to the activity; an activity that was never added leaves
		// the list unchanged.
		mActivities.remove(activity);
	}

}
