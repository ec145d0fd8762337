package com.valrovan.sdk.logic;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts the seconds online while started and not paused, and every alive seconds of them hands
 * the total to the listener. One task runs at a time: start replaces it, exit ends it.
 */
public class OnlineTimeTask implements Runnable {
	private static final long TICK_MS = 1000L;
	private static OnlineTimeTask sTask;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final long mAlive;
	private final OnlineTimeManager.TimeoutListener mListener;
	private long mOnlineTime = 0;
	private boolean mPaused = false;

	private OnlineTimeTask(long alive, OnlineTimeManager.TimeoutListener listener) {
		mAlive = alive;
		mListener = listener;
	}

	/**
	 * @param alive seconds between two reports; 0 or less reports nothing
	 */
	public static synchronized void start(long alive, OnlineTimeManager.TimeoutListener listener) {
		exit();
		if (alive <= 0 || listener == null) {
			return;
		}
		sTask = new OnlineTimeTask(alive, listener);
		sTask.mHandler.postDelayed(sTask, TICK_MS);
	}

	public static synchronized void exit() {
		if (sTask != null) {
			sTask.mHandler.removeCallbacks(sTask);
			sTask = null;
		}
	}

	public static synchronized void pause() {
		if (sTask != null) {
			sTask.mPaused = true;
		}
	}

	public static synchronized void resume() {
		if (sTask != null) {
			sTask.mPaused = false;
		}
	}

	@Override
	public void run() {
		synchronized (OnlineTimeTask.class) {
			if (sTask != this) {
				return;
			}
			mHandler.postDelayed(this, TICK_MS);
			if (mPaused) {
				return;
			}
			mOnlineTime++;
		}
		if (mOnlineTime % mAlive == 0) {
			mListener.uploadTime(mOnlineTime);
		}
	}
}
