package com.valrovan.push.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.valrovan.push.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * One queued push message. Times are in ms. A negative keepAlive never expires. The scene holds
 * flags: 1 while the game runs, 2 after it stopped, 3 both.
 */
public class PushInfo {
	private static final String TAG = PushInfo.class.getSimpleName();
	private static final Gson GSON = new Gson();
	private static final int SCENE_RUNNING = 1;
	private static final int SCENE_STOP = 2;

	private String id;
	private int type;
	private int action;
	private String title;
	private String content;
	/** Kept in the icon cache file, not in the persist string. */
	private transient byte[] img;
	private String imgUrl;
	private String body;
	private int scene;
	private long pushTime;
	private long interval;
	private long keepAlive;
	private int logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(long keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	/** The drawable of that name in the app's package, or 0. */
	public static int getLogoId(Context context, String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** The file that holds the image of message id, in the app's cache. */
	public static File getIconCache(Context context, String id) {
		return new File(new File(context.getCacheDir(), "lnp_icons"), id + ".img");
	}

	/** JSON of the message; its image goes to its icon cache file (removed when it has none). */
	public static String toPersistString(Context context, PushInfo info) {
		File icon = getIconCache(context, info.getId());
		if (info.getImg() == null) {
			icon.delete();
		} else {
			icon.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(icon)) {
				out.write(info.getImg());
			} catch (Exception e) {
				LogUtil.e(TAG, "icon not cached: " + e);
			}
		}
		return GSON.toJson(info);
	}

	/** The message of a persist string with its cached image, or null when it cannot be read. */
	public static PushInfo fromPersistString(Context context, String persist) {
		try {
			PushInfo info = GSON.fromJson(persist, PushInfo.class);
			if (info == null || info.getId() == null) {
				return null;
			}
			File icon = getIconCache(context, info.getId());
			if (icon.isFile()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (FileInputStream in = new FileInputStream(icon)) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
				}
				info.setImg(bytes.toByteArray());
			}
			return info;
		} catch (Exception e) {
			LogUtil.e(TAG, "bad persist string: " + e);
			return null;
		}
	}

	public static boolean isSceneIncludeRunning(int scene) {
		return (scene & SCENE_RUNNING) != 0;
	}

	public static boolean isSceneIncludeStop(int scene) {
		return (scene & SCENE_STOP) != 0;
	}

	/** True once now is past pushTime + keepAlive. */
	public static boolean isOvertime(long pushTime, long keepAlive, long now) {
		return now > pushTime + keepAlive;
	}
}
