/*
 * Runs a polling loop on a static Handler. An init step fetches a token, handleMessage checks the
 * result, a query step fetches notifications, and an image step downloads each message's icon and
 * then queues alarms. Network tasks report back by sending messages, so every step decision
 * happens in handleMessage. start must come first to enable the handler. stop clears pending work
 * and bumps runId so that callbacks from the old run are ignored.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valrovan.push.IResponse;
import com.valrovan.push.dto.GetImageResponse;
import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.dto.InitResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.util.LogUtil;
import com.valrovan.push.vo.PushInfo;

public class GetNotifyRunner {
	private static final String TAG = GetNotifyRunner.class.getSimpleName();
	private static final int MSG_STOP = 0;
	private static final int MSG_START = 1;
	/**
	 * Codes 10 to 13 run as init, init check, query and image. Codes 0 and 1 only toggle the
	 * handler's own flag.
	 */
	private static final int MSG_START_INIT = 10;
	private static final int MSG_INIT_SUCC = 11;
	private static final int MSG_START_QUERY = 12;
	private static final int MSG_QUERY_SUCC = 13;
	/**
	 * The delay, in milliseconds, before retrying init after a failure.
	 */
	private static final int RETRY_INIT_TIME_INTERVAL = 30000;
	/**
	 * The delay, in milliseconds, before the result check runs again after a query error other
	 * than a token expiry.
	 */
	private static final int RETRY_GET_NOTIFY_TIME_INTERVAL = 30000;
	/**
	 * Blocks a second start. The handler keeps its own separate flag.
	 */
	private boolean isRunning = false;
	private static GetNotifyRunner instance;
	/** Counts the stops; a task drops its answer once the run that made it has stopped. */
	private static int runId = 0;
	
	static private Handler mainHandler = new Handler() {
		private Context context;
		private long initTime;
		private boolean isRunning = false;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_START) {
				LogUtil.i(TAG, "handle: MSG_START");
				isRunning = true;
			} else if (msg.what == MSG_STOP) {
				LogUtil.i(TAG, "handle: MSG_STOP");
				isRunning = false;
			}
			
			// Every step message is dropped while the flag is off. That is why start sends
			// MSG_START ahead of MSG_START_INIT, and stop sends MSG_STOP after clearing the queue.
			if (!isRunning) {
				return;
			}
			
			Message sender;
			int delay;
			
			switch (msg.what) {
				case MSG_START_INIT:
					//init阶段
					LogUtil.i(TAG, "handle: INIT_START");
					// This context is stored for every later step. The delay comes from arg1: 100
					// ms on start, 30000 on a retry.
					context = (Context)msg.obj;
					this.postDelayed(new InitTask(context, true), msg.arg1);
					// initTime is taken when the task is posted, not when it runs, so the token
					// lifetime counts from this moment.
					initTime = System.currentTimeMillis();
					break;
				case MSG_INIT_SUCC:
					//init结果检查阶段
					LogUtil.i(TAG, "handle: INIT_OK");
					InitResponse initResponse = (InitResponse)msg.obj;
					delay = msg.arg1;
					sender = Message.obtain();
					// Order matters: failure, then call_out_game_on, then token expiry, and only then
					// a query.
					if (initResponse == null) {
						//init失败，延长30秒后重新init
						sender.what = MSG_START_INIT;
						sender.arg1 = RETRY_INIT_TIME_INTERVAL;
						sender.obj = context;
					} else if (!initResponse.isCallOutGameOn()) {
						//根据call_out_game的值重设init间隔
						sender.what = MSG_START_INIT;
						// For example, call_out_game 600 waits 600000 ms before the next init.
						sender.arg1 = initResponse.data.getCall_out_game() * 1000;
						sender.obj = context;
					} else if (System.currentTimeMillis() > initTime + initResponse.data.getToken_alive() * 1000) {
						//access_token过期，立即重新init
						sender.what = MSG_START_INIT;
						sender.arg1 = 1000;
						sender.obj = context;
					} else {
						//init成功，立即开始查询
						sender.what = MSG_START_QUERY;
						sender.arg1 = 0;
						// The InitResponse travels with the query so that later steps can read
						// call_out_game.
						sender.obj = initResponse;
					}
					// The delay is this message's arg1. After a query error it is 30000, so the
					// query restarts 30 seconds later.
					this.sendMessageDelayed(sender, delay);
					break;
				case MSG_START_QUERY:
					//查询tips阶段
					LogUtil.i(TAG, "handle: NOTIFY_START");
					// Uses the context stored at MSG_START_INIT, not one taken from the message.
					this.postDelayed(new GetNotifyTask(context, (InitResponse)msg.obj), msg.arg1);
					break;
				case MSG_QUERY_SUCC:
					//tips图片获取阶段
					LogUtil.i(TAG, "handle: NOTIFY_OK");
					// GetNotifyTask never sets arg1, so the image step starts at once.
					this.postDelayed(new GetImageTask(context, (GetNotifyResponse)msg.obj), msg.arg1);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Creates the single instance lazily. synchronized lets concurrent first calls share one
	 * instance.
	 */
	public synchronized static GetNotifyRunner getInstance() {
		if (instance == null) {
			instance = new GetNotifyRunner();
		}
		
		return instance;
	}
	
	public void start(final Context context) {
		if (!isRunning) {
			isRunning = true;
			mainHandler.sendEmptyMessage(MSG_START);
			Message msg = new Message();
			msg.what = MSG_START_INIT;
			msg.arg1 = 100;
			msg.obj = context;
			mainHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Pending steps and tasks are removed first, then MSG_STOP makes the handler ignore any later
	 * ones. Tasks still waiting for an answer drop it, so a later start runs a single loop.
	 */
	public void stop() {
		isRunning = false;
		runId++;
		mainHandler.removeMessages(MSG_START_INIT);
		mainHandler.removeMessages(MSG_INIT_SUCC);
		mainHandler.removeMessages(MSG_START_QUERY);
		mainHandler.removeMessages(MSG_QUERY_SUCC);
		mainHandler.removeCallbacksAndMessages(null);
		// MSG_STOP is sent after the queue is cleared, so the clearing does not remove it.
		mainHandler.sendEmptyMessage(MSG_STOP);
	}
	
	static class InitTask implements Runnable {
		private Context context;
		/**
		 * True for the init posted by the handler, false for the repeat init scheduled after a
		 * successful query.
		 */
		private boolean refresh;
		/**
		 * Captured when the task object is built, which is when its step is posted. A stop before
		 * the network answer arrives makes the two runId values differ.
		 */
		private int runId = GetNotifyRunner.runId;
		InitTask(Context context, boolean refresh) {
			this.context = context;
			this.refresh = refresh;
		}
		
		@Override
		public void run() {
			NetworkManager manager = new NetworkManager(context);
			manager.init(new IResponse<InitResponse>() {
				@Override
				public void onStart() {
					LogUtil.i(TAG, "handle: INIT_TASK(refresh: " + refresh  + ")");
				}

				@Override
				public void onComplete(InitResponse t) {
					if (runId != GetNotifyRunner.runId) {
						return;
					}
					Message msg = new Message();
					msg.what = MSG_INIT_SUCC;
					msg.arg1 = 0;
					msg.obj = t;
					// A null response reaching MSG_INIT_SUCC is treated as a failure there.
					mainHandler.sendMessage(msg);
				}

				@Override
				public void onError(ValroVanPushException e) {
					if (runId != GetNotifyRunner.runId) {
						return;
					}
					Message msg = new Message();
					msg.what = MSG_START_INIT;
					msg.arg1 = RETRY_INIT_TIME_INTERVAL;
					msg.obj = context;
					mainHandler.sendMessage(msg);
				}
			}, refresh);
		}
	}
	
	static class GetNotifyTask implements Runnable {
		private Context context;
		private InitResponse initResponse;
		private int runId = GetNotifyRunner.runId;
		GetNotifyTask(Context context, InitResponse initResponse) {
			this.context = context;
			this.initResponse = initResponse;
		}
		
		@Override
		public void run() {
			NetworkManager manager = new NetworkManager(context);
			manager.getNotify(new IResponse<GetNotifyResponse>() {
				@Override
				public void onStart() {
					LogUtil.i(TAG, "handle: NOTIFY_TASK");
				}

				@Override
				public void onComplete(GetNotifyResponse t) {
					if (runId != GetNotifyRunner.runId) {
						return;
					}
					Message msg = new Message();
					msg.what = MSG_QUERY_SUCC;
					msg.obj = t;
					// Posting the next InitTask as a Runnable skips the handler's isRunning check,
					// though stop's removeCallbacksAndMessages still removes it. Its result
					// re-enters at MSG_INIT_SUCC.
					mainHandler.sendMessage(msg);
					//查询結果成功后根据call_out_game重新init
					mainHandler.postDelayed(new InitTask(context, false), initResponse.data.getCall_out_game() * 1000);
				}

				@Override
				public void onError(ValroVanPushException e) {
					if (runId != GetNotifyRunner.runId) {
						return;
					}
					// 44002: access_token过期，重新init
					if (e.getErrorCode() == 44002) {
						Message msg = new Message();
						msg.what = MSG_START_INIT;
						msg.arg1 = 100;
						msg.obj = context;
						mainHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = MSG_INIT_SUCC;
						msg.arg1 = RETRY_GET_NOTIFY_TIME_INTERVAL;
						msg.obj = initResponse;
						mainHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	
	static class GetImageTask implements Runnable {
		private Context context;
		private GetNotifyResponse notifyResponse;
		private PushQueue queue;
		/**
		 * Counts the messages dispatched so far. Alarms are pushed once, when the count reaches
		 * the size of msg_data.
		 */
		private int count;
		GetImageTask(Context context, GetNotifyResponse notifyResponse) {
			this.context = context;
			this.notifyResponse = notifyResponse;
			count = 0;
			// One queue collects every message of this response before pushToAlarm.
			queue = new PushQueue(context);
		}
		
		@Override
		public void run() {
			if (notifyResponse.data.msg_data.size() == 0) {
				// With no messages no callback would fire, so pushToAlarm is called directly.
				queue.pushToAlarm();
			} else {
				for (int i=0;i<notifyResponse.data.msg_data.size(); i++) {
					// Each message gets its own icon request, and its callbacks capture it.
					final GetNotifyResponse.Data.MsgData data = notifyResponse.data.msg_data.get(i);
					NetworkManager manager = new NetworkManager(context);
					manager.getImage(new IResponse<GetImageResponse>() {
						@Override
						public void onStart() {
							LogUtil.i(TAG, "handle: NOTIFY_IMG_TASK");
						}

						@Override
						public void onComplete(GetImageResponse t) {
							dispatchPushInfo(data, t.data.getImg());
						}

						@Override
						public void onError(ValroVanPushException e) {
							// A failed icon download still dispatches the message without an
							// image, so the count can still reach the total.
							dispatchPushInfo(data, null);
						}
					}, data.getM_icon());
				}
			}
		}

		private void dispatchPushInfo(GetNotifyResponse.Data.MsgData data, byte[] image) {
			PushInfo info = new PushInfo();
			info.setId(data.getMsid());
			info.setType(data.getM_type());
			info.setAction(data.getO_type());
			info.setBody(data.getO_body());
			info.setTitle(data.getM_title());
			info.setContent(data.getM_content());
			info.setImg(image);
			info.setImgUrl(data.getM_icon());
			info.setLogo(PushInfo.getLogoId(context, data.getM_logo()));
			info.setScene(data.getScene());
			info.setPushTime(data.getTime() * 1000);
			info.setInterval(data.getInterval() * 1000);
			// Server values are in seconds. For example, m_alive 300 becomes 300000 ms.
			info.setKeepAlive(data.getM_alive() * 1000);
			
			switch (data.getS_type()) {
				case GetNotifyResponse.STYPE_DEL:
					// A delete removes the message by msid and queues nothing.
					queue.remove(info.getId());
					break;
				case GetNotifyResponse.STYPE_NORMAL:
					queue.put(info);
					break;
				case GetNotifyResponse.STYPE_PUSH_NOW:
					//马上推送的tips过期时间为无限
					info.setPushTime(0);
					info.setKeepAlive(-1);
					queue.put(info);
					break;
				case GetNotifyResponse.STYPE_KEEP_EXPIRED:
					//过期保留tips的过期时间为无限
					info.setKeepAlive(-1);
					queue.put(info);
					break;
				// An unknown status code is neither queued nor removed, but still counts toward
				// the total.
				default:
					break;
			}
			
			// Every message is counted regardless of status, so whichever callback finishes last
			// triggers pushToAlarm.
			count++;
			if (count >= notifyResponse.data.msg_data.size()) {
				queue.pushToAlarm();
			}
		}
	}
}
