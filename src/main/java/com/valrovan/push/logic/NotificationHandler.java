/*
 * Turns one scheduled push, delivered as an Intent, into a system notification and decides whether
 * it repeats. The static notify builds a handler, reads a PushInfo from the intent extras, and
 * runs shouldAbortNotify against whether the app's process is running, the push scene and its
 * keep-alive. It then broadcasts a show event and builds one of three notification styles by
 * message type. Each notification uses the hash of the push id both as its notification id, so a
 * repeat of the same id replaces the earlier one, and as the request code of its click and clear
 * broadcasts built by getIntent. Afterwards the push is either queued again with its next time or
 * removed from the PushQueue.
 */
package com.valrovan.push.logic;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.util.AndroidUtil;
import com.valrovan.push.util.LogUtil;
import com.valrovan.push.vo.PushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通知消息处理
 */
public class NotificationHandler {

	private static final String TAG = "NotificationHandler"; // tag

	/**
	 * 消息通知所需的Extra参数名
	 */
	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * These extra keys are read by getPushInfoExtra, so whoever builds the alarm intent must use
	 * the same names and types: int for type, action, logo and scene, long for the three times,
	 * byte array for the image, strings for the rest.
	 */
	public static final String EXTRA_ACTION = "extra_action";
	public static final String EXTRA_BODY = "extra_body";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_IMG = "extra_img";
	public static final String EXTRA_LOGO = "extra_logo";
	public static final String EXTRA_SCENE = "extra_scene";
	public static final String EXTRA_PUSHTIME = "extra_pushtime";
	public static final String EXTRA_INTERVAL = "extra_interval";
	public static final String EXTRA_KEEPALIVE = "extra_keepalive";

	// ////////////////////////////////////////////////////////////////////////
	// 逻辑

	// Context对象
	private Context mContext;
	// Notification管理
	private NotificationManager mManager;
	// 待推送到消息队列
	private PushQueue mQueue;
	// 待推送消息对象
	private PushInfo mInfo;
	// 当前时间
	private long mNow;

	/**
	 * 通知方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param intent
	 *            通知意图
	 */
	public static void notify(Context context, Intent intent) {
		NotificationHandler handler = new NotificationHandler();
		// The push id travels as the authority of the intent's data URI, so the intent must carry
		// a data URI.
		String id = intent.getData().getAuthority();
		handler.mContext = context;
		handler.mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		handler.mQueue = new PushQueue(context);
		handler.mInfo = getPushInfoExtra(context, intent, id);
		// The clock is read once here, so the expiry check and its log use one value.
		handler.mNow = System.currentTimeMillis();

		// An aborted push is neither shown nor queued again; it reaches the removal branch below.
		boolean isAbort = handler.shouldAbortNotify();
		if (!isAbort) {
			switch (handler.mInfo.getType()) {
			case GetNotifyResponse.MTYPE_TXT:
				// Each shown type broadcasts EVENT_SHOW first, then posts its notification.
				handler.sendEventShow();
				handler.showNormal();
				break;
			case GetNotifyResponse.MTYPE_OPTIMIZE:
				handler.sendEventShow();
				handler.showOptimize();
				break;
			case GetNotifyResponse.MTYPE_PIC:
				handler.sendEventShow();
				handler.showPic();
				break;
			default:
				// Any other type is dropped from the queue without being shown, and not rescheduled.
				handler.mQueue.remove(id);
				return;
			}
		}

		//如果需要循环推送，并且不需要中断此次推送
		if (handler.mInfo.getInterval() > 0 && !isAbort) {
			//重新更新推送时间，并放入推送队列
			handler.mInfo.setPushTime(handler.mInfo.getPushTime() + handler.mInfo.getInterval());
			// The next time was advanced from the scheduled push time, not from mNow, so the
			// cadence stays fixed: pushTime 1,000,000 with interval 60,000 becomes 1,060,000 even
			// if this alarm fired late. The info is stored back in the queue and then pushToAlarm
			// is called.
			handler.mQueue.put(handler.mInfo);
			handler.mQueue.pushToAlarm();
		} else {
			handler.mQueue.remove(id);
		}
	}

	/**
	 * 从通知意图中获得推送参数
	 * 
	 * @param context
	 *            上下文环境
	 * @param intent
	 *            通知意图
	 * @return pushInfo 推送参数
	 */
	private static PushInfo getPushInfoExtra(Context context, Intent intent, String id) {
		// Defaults when an extra is absent: text type, launch action, scene 3, push time 0,
		// interval 0 (no repeat) and keep-alive 0; body, title, content and image stay null.
		PushInfo pushInfo = new PushInfo();
		pushInfo.setId(id);
		pushInfo.setType(intent.getIntExtra(EXTRA_TYPE, GetNotifyResponse.MTYPE_TXT));
		pushInfo.setAction(intent.getIntExtra(EXTRA_ACTION, GetNotifyResponse.OTYPE_LAUNCH));
		pushInfo.setBody(intent.getStringExtra(EXTRA_BODY));
		pushInfo.setTitle(intent.getStringExtra(EXTRA_TITLE));
		pushInfo.setContent(intent.getStringExtra(EXTRA_CONTENT));
		pushInfo.setImg(intent.getByteArrayExtra(EXTRA_IMG));
		pushInfo.setLogo(intent.getIntExtra(EXTRA_LOGO, 0));
		pushInfo.setScene(intent.getIntExtra(EXTRA_SCENE, 3));
		pushInfo.setPushTime(intent.getLongExtra(EXTRA_PUSHTIME, 0));
		pushInfo.setInterval(intent.getLongExtra(EXTRA_INTERVAL, 0));
		pushInfo.setKeepAlive(intent.getLongExtra(EXTRA_KEEPALIVE, 0));
		// A logo of 0 means no icon was supplied, so the "lnp_icon" resource is looked up by name
		// instead.
		if (pushInfo.getLogo() == 0) {
			pushInfo.setLogo(PushInfo.getLogoId(context, "lnp_icon"));
		}
		return pushInfo;
	}

	/**
	 * 发送消息推送展示事件
	 */
	public void sendEventShow() {
		//构建Intent对象
		Intent intent = getIntent(NotifyActionHandler.EVENT_SHOW);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 处理优化版通知消息
	 */
	@SuppressLint("NewApi")
	public void showOptimize() {
		Notification notification = null;
		// The builder path runs on API 11 and up and the field-by-field Notification below that;
		// both set the same icon, texts, time, intents and defaults before the custom view takes
		// over the visible content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//创建builder对象
			Notification.Builder builder = new Notification.Builder(mContext);
			//设置系统样式
			builder.setSmallIcon(mInfo.getLogo());
			// Without pushed image bytes, the large icon falls back to the app icon, cast to
			// BitmapDrawable.
			if (mInfo.getImg() == null) {
				BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
				if (bd != null) {
					builder.setLargeIcon(bd.getBitmap());
				}
			} else {
				builder.setLargeIcon(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
			}
			builder.setContentTitle(mInfo.getTitle());
			builder.setContentText(mInfo.getContent());
			builder.setTicker(mInfo.getTitle());
			builder.setWhen(mInfo.getPushTime());
			builder.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
			builder.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
			builder.setDefaults(Notification.DEFAULT_ALL);
			// getNotification is the builder's build call available from API 11, which matches the
			// version check.
			notification = builder.getNotification();
		} else {
			//创建notification对象
			notification = new Notification();
			//设置系统样式
			notification.icon = mInfo.getLogo();
			if (mInfo.getImg() == null) {
				BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
				if (bd != null) {
					notification.largeIcon = bd.getBitmap();
				}
			} else {
				notification.largeIcon = BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length);
			}
			notification.tickerText = mInfo.getTitle();
			notification.when = mInfo.getPushTime();
			notification.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
			notification.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
			notification.defaults = Notification.DEFAULT_ALL;
		}
		//设置通知类型（自动删除）
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//构建自定义样式
		RemoteViews views = new RemoteViews(mContext.getPackageName(), getLayout("lnp_notify_optimize"));
		//左下角时间
		views.setTextViewText(getId("lnp_time_txt"), timeToDate(mInfo.getPushTime()));
		//图标
		if (mInfo.getImg() == null) {
			// With no image, the icon view is hidden and the title and content get 30 pixels of
			// left padding in its place.
			views.setViewVisibility(getId("lnp_icon_img"), View.GONE);
			views.setViewPadding(getId("lnp_title_txt"), 30, 0, 0, 0);
			views.setViewPadding(getId("lnp_content_txt"), 30, 0, 0, 0);
		} else {
			views.setImageViewBitmap(getId("lnp_icon_img"),
					BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
		}
		//标题
		if (mInfo.getTitle() == null || mInfo.getTitle().equals("")) {
			// A null or empty title hides its view instead of leaving a blank row; content is
			// handled the same way below.
			views.setViewVisibility(getId("lnp_title_txt"), View.GONE);
		} else {
			// Max lines equals the number of newline-separated parts, e.g. "Sale\nToday" allows 2;
			// split drops trailing empty parts, so "Sale\n" allows 1.
			views.setInt(getId("lnp_title_txt"), "setMaxLines", mInfo.getTitle().split("\n").length);
			views.setTextViewText(getId("lnp_title_txt"), mInfo.getTitle());
		}
		//内容
		if (mInfo.getContent() == null || mInfo.getContent().equals("")) {
			views.setViewVisibility(getId("lnp_content_txt"), View.GONE);
		} else {
			views.setInt(getId("lnp_content_txt"), "setMaxLines", mInfo.getContent().split("\n").length);
			views.setTextViewText(getId("lnp_content_txt"), mInfo.getContent());
		}
		//自定义样式放入bigContentView（仅限API Level >= 16）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// bigContentView exists only from API 16, so there the same custom view is also the
			// expanded layout; below that only contentView is set.
			notification.bigContentView = views;
		}
		//自定义样式放入contentView
		notification.contentView = views;
		//推送至系统进行展示
		mManager.notify(mInfo.getId().hashCode(), notification);
	}

	/**
	 * 处理常规版通知消息
	 */
	@SuppressLint("NewApi")
	public void showNormal() {
		Notification notification = null;
		// BigTextStyle needs API 16, so the builder path starts there; older devices get a
		// Notification with no expanded text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//创建builder对象
			Notification.Builder builder = new Notification.Builder(mContext);
			//设置系统样式
			builder.setSmallIcon(mInfo.getLogo());
			if (mInfo.getImg() == null) {
				BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
				if (bd != null) {
					builder.setLargeIcon(bd.getBitmap());
				}
			} else {
				builder.setLargeIcon(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
			}
			builder.setContentTitle(mInfo.getTitle());
			builder.setContentText(mInfo.getContent());
			builder.setTicker(mInfo.getTitle());
			builder.setWhen(mInfo.getPushTime());
			builder.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
			builder.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
			builder.setDefaults(Notification.DEFAULT_ALL);
			//构建自定义样式
			Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
			style.setBigContentTitle(mInfo.getTitle());
			style.bigText(mInfo.getContent());
			// style.build makes the notification from the wrapped builder with the big-text
			// expansion attached.
			notification = style.build();
		} else {
			//创建notification对象
			notification = new Notification();
			//设置系统样式
			notification.icon = mInfo.getLogo();
			if (mInfo.getImg() == null) {
				BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
				if (bd != null) {
					notification.largeIcon = bd.getBitmap();
				}
			} else {
				notification.largeIcon = BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length);
			}
			notification.tickerText = mInfo.getTitle();
			notification.when = mInfo.getPushTime();
			notification.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
			notification.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
			notification.defaults = Notification.DEFAULT_ALL;
		}
		//设置通知类型（自动删除）
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//推送至系统进行展示
		mManager.notify(mInfo.getId().hashCode(), notification);
	}

	/**
	 * 处理图片版通知消息
	 */
	@SuppressLint("NewApi")
	public void showPic() {
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//创建builder对象
			Notification.Builder builder = new Notification.Builder(mContext);
			//设置系统样式
			builder.setSmallIcon(mInfo.getLogo());
			// The large icon here is always the app icon, since the pushed image is kept for the
			// big picture.
			BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
			if (bd != null) {
				builder.setLargeIcon(bd.getBitmap());
			}
			builder.setContentTitle(mInfo.getTitle());
			builder.setContentText(mInfo.getContent());
			builder.setTicker(mInfo.getTitle());
			builder.setWhen(mInfo.getPushTime());
			builder.setContentIntent(getPendingIntent(NotifyActionHandler.EVENT_CLICK));
			builder.setDeleteIntent(getPendingIntent(NotifyActionHandler.EVENT_CLEAR));
			builder.setDefaults(Notification.DEFAULT_ALL);
			//构建自定义样式
			if (mInfo.getImg() != null) {
				// Only with image bytes does the expanded view show the picture, with the app icon
				// as its large icon.
				Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
				style.setBigContentTitle(mInfo.getTitle());
				if (bd != null) {
					style.bigLargeIcon(bd.getBitmap());
				}
				style.bigPicture(BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
				notification = style.build();
			} else {
				// Without image bytes a picture push is posted as a plain notification.
				notification = builder.build();
			}
		} else {
			//创建notification对象
			notification = new Notification();
			//设置系统样式
			notification.icon = mInfo.getLogo();
			BitmapDrawable bd = (BitmapDrawable) AndroidUtil.getAppIcon(mContext);
			if (bd != null) {
				notification.largeIcon = bd.getBitmap();
			}
			notification.tickerText = mInfo.getTitle();
			notification.when = mInfo.getPushTime();
			notification.contentIntent = getPendingIntent(NotifyActionHandler.EVENT_CLICK);
			notification.deleteIntent = getPendingIntent(NotifyActionHandler.EVENT_CLEAR);
			notification.defaults = Notification.DEFAULT_ALL;
			//构建自定义样式
			if (mInfo.getImg() != null) {
				// Below API 16 the picture replaces the whole collapsed content through the
				// "lnp_notify_pic" layout; with no image the default layout stays.
				RemoteViews views = new RemoteViews(mContext.getPackageName(), getLayout("lnp_notify_pic"));
				views.setImageViewBitmap(getId("lnp_pic_img"),
						BitmapFactory.decodeByteArray(mInfo.getImg(), 0, mInfo.getImg().length));
				//自定义样式放入contentView
				notification.contentView = views;
			}
		}
		//设置通知类型（自动删除）
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//推送至系统进行展示
		mManager.notify(mInfo.getId().hashCode(), notification);
	}

	/**
	 * 是否需要取消这次推送
	 * 
	 * @return true:取消推送 false:继续推送
	 */
	private boolean shouldAbortNotify() {
		// Any one failing check sets abort, and no later check clears it.
		boolean isAbort = false;
		//游戏进程是否正在运行
		boolean isActivityRunning = AndroidUtil.isProcessRunning(mContext, AndroidUtil.getAppPackageName(mContext));
		//活跃状态是否包含在scene内
		boolean isRunningScene = PushInfo.isSceneIncludeRunning(mInfo.getScene());
		//初始状态是否包含在scene内
		boolean isStopScene = PushInfo.isSceneIncludeStop(mInfo.getScene());
		//是否已经超时
		boolean isOvertime = PushInfo.isOvertime(mInfo.getPushTime(), mInfo.getKeepAlive(), mNow);
		//检查是否满足活跃状态场景
		if (!isRunningScene && isActivityRunning) {
			// A scene without the running state blocks pushes while the app's process is alive;
			// the next check is the mirror case for a stopped process. PushInfo reads the scene
			// value.
			isAbort = true;
		}
		//检查是否满足初始状态场景
		if (!isStopScene && !isActivityRunning) {
			isAbort = true;
		}
		//keepAlive检查通知有效时长
		if (mInfo.getKeepAlive() >= 0 && isOvertime) {
			// A negative keep-alive skips the expiry check; the default 0 still runs it.
			isAbort = true;
		}
		//输出日志
		if (isAbort) {
			LogUtil.i(TAG, String.format("Notify abort: id=%s, time=%s, now=%s, overtime=%s, keepAlive=%s. "
					+ "scene=%s, inGame=%s", mInfo.getId(), mInfo.getPushTime(), mNow, isOvertime, mInfo.getKeepAlive(),
					mInfo.getScene(), isActivityRunning));
		} else {
			LogUtil.i(TAG, String.format("Notify: id=%s, time=%s, now=%s, overtime=%s, keepAlive=%s. "
					+ "scene=%s, inGame=%s", mInfo.getId(), mInfo.getPushTime(), mNow, isOvertime, mInfo.getKeepAlive(),
					mInfo.getScene(), isActivityRunning));
		}
		return isAbort;
	}

	/**
	 * 获得相应消息Intent对象
	 * 
	 * @param event
	 *            触发事件
	 * @return intent 意图对象
	 */
	private Intent getIntent(String event) {
		//新建intent
		Intent intent = new Intent("com.valrovan.push.ACTION_NOTIFY");
		//在Data中放入事件类型
		intent.setData(Uri.parse("event://" + event));
		//放入id字符串
		intent.putExtra(NotifyActionHandler.EXTRA_ID, mInfo.getId());
		//放入actionType
		intent.putExtra(NotifyActionHandler.EXTRA_ACTION, mInfo.getAction());
		//放入actionBody
		intent.putExtra(NotifyActionHandler.EXTRA_BODY, mInfo.getBody());
		// All events share one action, so one receiver handles them; the event name in the data
		// URI keeps show, click and clear intents distinct, since data counts in intent matching
		// and extras do not.
		return intent;
	}

	/**
	 * 获得相应消息PendingIntent对象
	 * 
	 * @param event
	 *            触发事件
	 * @return pendingIntent 意图对象
	 */
	private PendingIntent getPendingIntent(String event) {
		// The request code is the id's hash; with FLAG_UPDATE_CURRENT, a later push with the same
		// id and event reuses the PendingIntent and replaces its extras.
		return PendingIntent.getBroadcast(mContext, mInfo.getId().hashCode(),
				getIntent(event), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 获取布局综合id
	 * 
	 * @param layoutName
	 * 			布局id字符串
	 * @return id
	 */
	private int getLayout(String layoutName) {
		// Resources are found by name in the host package at runtime, so these layouts must exist
		// there; getIdentifier returns 0 for a missing name.
		return mContext.getResources().getIdentifier(layoutName,
				"layout", mContext.getPackageName());
	}

	/**
	 * 获取控件id
	 * 
	 * @param name
	 * 			控件id字符串
	 * @return id
	 */
	private int getId(String name) {
		// Same runtime lookup for view ids, which gives 0 when the name is missing from the host
		// package.
		return mContext.getResources().getIdentifier(name, "id",
				mContext.getPackageName());
	}

	/**
	 * 时间格式转换
	 * 
	 * @param time
	 * 			时间long类型
	 * @return 时间String字串
	 */
	private String timeToDate(long time) {
		// Formats in the default locale and time zone, e.g. a push time at 14:05 local gives
		// "14:05".
		return new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(new Date(time));
	}
}
