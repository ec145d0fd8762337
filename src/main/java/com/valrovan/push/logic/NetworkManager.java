/*
 * Wraps the push backend calls for one Context: init gets an access token and timing settings,
 * getNotify and postReport need that token, and getImage downloads picture bytes. init stores a
 * successful response in shared preferences through setInitCache, and getInitCache reads it back,
 * giving null when a field is missing or the stored lifetime has run out. That null makes init go
 * to the network and makes getNotify and postReport fail with code 44002. So init must have
 * succeeded within the token lifetime before the other two calls can reach the server.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.push.Constant;
import com.valrovan.push.IResponse;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.dto.GetImageResponse;
import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.dto.InitResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.oknet.NetMsgHandler;
import com.valrovan.push.oknet.OkHttpAsyncTask;
import com.valrovan.push.oknet.OkHttpDownloader;
import com.valrovan.push.util.Base64Coder;
import com.valrovan.push.util.LogUtil;

/**
 * 网络处理中心
 */
public class NetworkManager {

	private static final String TAG = "NetworkManager"; // tag

	//! 延迟补偿
	private static final long TIMEOUT_DELAY = 5000;

	// 上下文环境
	private Context mContext;	
	/**
	 * Preference keys; setInitCache writes and getInitCache reads exactly these, so renaming one
	 * means changing both methods.
	 */
	private static final String ACCESS_TOKEN = "access_token";
	private static final String CALL_IN_GAME = "call_in_game";
	private static final String CALL_IN_GAME_ON = "call_in_game_on";
	private static final String CALL_OUT_GAME = "call_out_game";
	private static final String CALL_OUT_GAME_ON = "call_out_game_on";
	private static final String TOKEN_ALIVE = "token_alive";
	private static final String INIT_TIMESTAMP = "init_timestamp";

	/**
	 * 构造函数
	 * 
	 * @param context		上下文环境
	 */
	public NetworkManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 初始化处理
	 * 
	 * @param callback		回调
	 * @param refresh		是否强制刷新
	 */
	public void init(final IResponse<InitResponse> callback, boolean refresh) {
		// With refresh false, a valid cache answers at once and synchronously, with onStart then
		// onComplete and no network task; refresh true always goes to the server.
		InitResponse response = null;
		//如果本地有效数据，则使用本地数据
		if (!refresh) {
			response = getInitCache();
		}
		if (response != null) {
			if (callback != null) {
				callback.onStart();
				callback.onComplete(response);
			}
		} else {
			//否则，发起http请求
			OkHttpAsyncTask<InitResponse> initTask = new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(InitResponse response) {
					LogUtil.i(TAG, "Init completed");
					// The cache is written before the caller hears of success, so a getNotify
					// started from the caller's onComplete already finds the new token.
					setInitCache(response); //记录本地缓存
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException exception) {
					// A failed init leaves any earlier cache as it was, so after a forced refresh
					// fails, an older unexpired token still serves getNotify and postReport.
					LogUtil.i(TAG, "Init failed: " + exception.getErrorCode());
					if (callback != null) {
						callback.onError(exception);
					}
				}
			}, InitResponse.class, mContext);
			//启动异步线程运行任务
			initTask.execute(NetMsgHandler.createInitRequest(mContext));
		}
	}

	/**
	 * 获得Notify消息
	 * 
	 * @param callback		回调
	 */
	public void getNotify(final IResponse<GetNotifyResponse> callback) {
		//检测本地token有效性
		InitResponse initResponse = getInitCache();
		// Without a valid cached token no request is made; the caller gets onError and never
		// onStart.
		if (initResponse == null) {
			//本地token无效，则回掉报错
			ValroVanPushException exception = new ValroVanPushException(44002, "Invalid token");
			LogUtil.i(TAG, "Notify request failed: " + exception.getErrorCode());
			if (callback != null) {
				callback.onError(exception);
			}
		} else {
			//启动异步线程运行任务
			OkHttpAsyncTask<GetNotifyResponse> getNotifyTask = new OkHttpAsyncTask<GetNotifyResponse>(new IResponse<GetNotifyResponse>() {
				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(GetNotifyResponse response) {
					LogUtil.i(TAG, "Notify received: " + response.data.msg_data.size() + " total");
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException exception) {
					LogUtil.i(TAG, "Notify request failed: " + exception.getErrorCode());
					if (callback != null) {
						callback.onError(exception);
					}
				}
			}, GetNotifyResponse.class, mContext);
			// The token comes from the cached InitResponse checked above, not from a fresh init.
			getNotifyTask.execute(NetMsgHandler.createGetNotifyRequest(mContext, initResponse.data.getAccess_token()));
		}
	}
	
	/**
	 * 获得图片
	 * 
	 * @param callback		回调
	 * @param url			图片地址
	 */
	public void getImage(final IResponse<GetImageResponse> callback, String url) {
		// onStart fires before the URL check, so a null or empty URL still gives onStart followed
		// by onError with code -103.
		if (callback != null) {
			callback.onStart();
		}
		if (null == url || "".equals(url)) {
			if (callback != null) {
				callback.onError(new ValroVanPushException(-103,"url is null"));
			}
			return;
		}
		
		//构造图片下载器
		OkHttpDownloader downloader = new OkHttpDownloader(url, new OkHttpDownloader.ImgDownloaderListener() {
			@Override
			public void onError(String message) {
				if (callback != null) { 
					callback.onError(new ValroVanPushException(-103,message));
				}
			}

			@Override
			public void onComplete(byte[] bytes) {
				if (callback != null) {
					// The downloaded bytes are wrapped in a built success response with ret 0 and
					// msg "ok", in the same shape as server replies.
					GetImageResponse response = new GetImageResponse();
					response.ret = 0;
					response.msg = "ok";
					response.data = new GetImageResponse.Data();
					response.data.setImg(bytes);
					callback.onComplete(response);
				}
			}
		});
		
		//启动图片下载器
		downloader.download();
	}

	/**
	 * 提交报告
	 * 
	 * @param callback		回调	
	 */
	public void postReport(final IResponse<BaseResponse> callback, final String msgid, final int status) {
		//检测本地token有效性
		InitResponse initResponse = getInitCache();
		// Same token gate as getNotify: onError with 44002 and no onStart when the cache is
		// missing or expired.
		if (initResponse == null) {
			//本地token无效，则回掉报错
			ValroVanPushException exception = new ValroVanPushException(44002, "Invalid token");
			LogUtil.i(TAG, "Report failed: "+msgid+", errCode=" + exception.getErrorCode());
			if (callback != null) {
				callback.onError(exception);
			}
		} else {
			//启动异步线程运行任务
			OkHttpAsyncTask<BaseResponse> reportTask = new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(BaseResponse response) {
					
					LogUtil.i(TAG, "Reported: "+msgid+", stauts="+status);
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException exception) {
					LogUtil.i(TAG, "Report failed: "+msgid+", errCode=" + exception.getErrorCode());
					if (callback != null) {
						callback.onError(exception);
					}
				}
			}, BaseResponse.class, mContext);
			// msgid and status go only into the request and the log lines.
			reportTask.execute(NetMsgHandler.createReportRequest(mContext, initResponse.data.getAccess_token(), msgid, status));
		}
	}

	/**
	 * 从本地缓存中读取Access Token及相应参数
	 * @return 	有效的缓存数据，无效时返回null
	 */
	private InitResponse getInitCache() {
		//默认返回值
		InitResponse response = new InitResponse();
		// Default ret and msg make a cache hit look like a server reply to init's callback.
		response.ret = 0;
		response.msg = "ok";
		response.data = new InitResponse.Data();
		SharedPreferences sp = mContext.getSharedPreferences(
				Constant.Persistence.DATA_PREFERENCE_PUSH_TOKEN, Context.MODE_MULTI_PROCESS);
		long timestamp = 0;
		// Any exception while reading or decoding the stored values means no cache, rather than a
		// partial response.
		try {
			response.data.setAccess_token(Base64Coder.decodeString(sp.getString(
					ACCESS_TOKEN, "")));
			response.data.setCall_in_game(sp.getInt(CALL_IN_GAME, -1));
			response.data.setCall_in_game_on(sp.getInt(CALL_IN_GAME_ON, -1));
			response.data.setCall_out_game(sp.getInt(CALL_OUT_GAME, -1));
			response.data
					.setCall_out_game_on(sp.getInt(CALL_OUT_GAME_ON, -1));
			response.data.setToken_alive(sp.getInt(TOKEN_ALIVE, -1));
			timestamp = sp.getLong(INIT_TIMESTAMP, 0);
		} catch (Exception e) {
			return null;
		}

		//检测有效性
		if (response == null || response.data.getCall_in_game() == -1
				|| response.data.getCall_in_game_on() == -1
				|| response.data.getCall_out_game() == -1
				|| response.data.getCall_out_game_on() == -1
				|| response.data.getToken_alive() == -1) {
			// -1 is the default for a value never written, so one missing field discards the whole
			// cache.
			return null;
		}
		// The lifetime is stored in seconds and turned into milliseconds here.
		long alive = response.data.getToken_alive() * 1000;

		//检测存活时间
		long now = System.currentTimeMillis();
		// TIMEOUT_DELAY is a 5000 ms margin. Example: saved at T with token_alive 7200 gives alive
		// 7,200,000; the cache is valid only while now + 5000 <= T + 7,200,000, so it is dropped
		// five seconds before the two hours end. A missing timestamp reads as 0, which puts any
		// realistic lifetime in the past.
		if (timestamp + alive < now + TIMEOUT_DELAY) {
			return null;
		}
		return response;
	}

	/**
	 * 将数据写入本地缓存
	 */
	private void setInitCache(InitResponse response) {
		// MODE_MULTI_PROCESS is used on both write and read, so the app's other processes reload
		// the same stored token.
		SharedPreferences sp = mContext.getSharedPreferences(Constant.Persistence.DATA_PREFERENCE_PUSH_TOKEN, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ACCESS_TOKEN, Base64Coder.encodeString(response.data.getAccess_token()));
		editor.putInt(CALL_IN_GAME, response.data.getCall_in_game());
		editor.putInt(CALL_IN_GAME_ON, response.data.getCall_in_game_on());
		editor.putInt(CALL_OUT_GAME, response.data.getCall_out_game());
		editor.putInt(CALL_OUT_GAME_ON, response.data.getCall_out_game_on());
		editor.putInt(TOKEN_ALIVE, response.data.getToken_alive());
		
		//增加存储时间戳
		long timestamp = System.currentTimeMillis();
		// The save time is where the token lifetime checked by getInitCache starts.
		editor.putLong(INIT_TIMESTAMP, timestamp);
		
		// commit writes synchronously, so the values are stored before init reports success.
		editor.commit();
	}
}
