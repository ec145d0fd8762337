/*
 * Provides one facade that a game calls for init, login, charge, logout, exit, role data, web
 * pages and Activity lifecycle events, and routes each call to a default platform or to a channel
 * platform built by PlatformCreater. The constructor merges channel.properties and
 * ln_version.properties from assets, plus a patched ln_version.properties when a patch is active,
 * and copies their keys into static FusionSdkContext fields. Loading both asset files sets
 * isRepackage, and that flag picks the route in every method below. In repackaged mode, init runs
 * through InitialManager, and the InitResult flags isOpenLogin and isOpenPay then decide which
 * platforms must be initialised and which one serves login and payment.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.hotfix.LnPatchContext;
import com.valrovan.push.ValroVanPush;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.logic.InitialManager;
import com.valrovan.sdk.logic.OnlineTimeManager;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.sdk.logic.PayManager;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ValroVanSdk {
	private static final String TAG = "ValroVanSdk";
	/**
	 * mDefaultPlatform is created in every case, while mThridPartyPlatform is created only when
	 * isRepackage is true, so each use of the channel platform below sits behind an isRepackage
	 * check.
	 */
	private ThridPartyPlatform mDefaultPlatform;
	private ThridPartyPlatform mThridPartyPlatform;

	private GameRoleBean mGameRole;

	/**
	 * Holds the single instance; getInstance creates it lazily on the first call.
	 */
	private static ValroVanSdk sInstance;

	/**
	 * Static and public, and set by the constructor: true only when both asset property files
	 * opened and loaded without an IOException. If the second file fails, the keys from the first
	 * stay loaded but the flag is false.
	 */
	public static boolean isRepackage = false;

	/**
	 * Keys from each file loaded later replace earlier ones, so a patched ln_version.properties
	 * overrides the asset copy. The same object is passed to every platform init call.
	 */
	Properties mParamProperties = new Properties();

	/**
	 * These four flags are written by OnInitResponseListener and read by valroVanLogin to decide
	 * whether init has finished. A NeedInit flag is cleared when the InitResult shows that its
	 * side is not required, so login no longer waits on it.
	 */
	private volatile boolean mValroVanInitSucc = false;
	private volatile boolean mThridPartInitSucc = false;
	private volatile boolean mValroVanNeedInit = true;		//默认需要进行初始化乐牛
	private volatile boolean mThridPartyNeedInit = true;	//默认需要初始化第三方支付
	/**
	 * Server id from the last setRoleData call; valroVanCharge uses it in place of serverNo unless
	 * it is null or blank.
	 */
	private String mServerId = "";

	private ValroVanSdk(Activity context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("channel.properties");
			mParamProperties.load(is);
			// Each stream is closed before the variable is reused for the next file.
			is.close();
			is = context.getAssets().open("ln_version.properties");
			mParamProperties.load(is);
			is.close();
			// Reached only when both files loaded; an exception from either open or load skips
			// this line and clears the flag instead.
			isRepackage = true;
		} catch (IOException e) {
			e.printStackTrace();
			isRepackage = false;
		}
		
		String patchVersion = LnPatchContext.getPatchVersion();
		
		// A patch copy of ln_version.properties is read only when a patch version is set and is
		// not "base". A failure here is logged and leaves the asset values in place.
		if (!"".equals(patchVersion) && !"base".equals(patchVersion)) {
			try {
				is = LnPatchContext.getPatchResources().getAssets().open("ln_version.properties");
				mParamProperties.load(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FusionSdkContext.initContext = context;

		// Stores FusionVerReader's result back under ln_fusion_ver, passing the current value, or
		// "" when it is absent, as the argument. This has to run before fusionVer is read from the
		// same key.
		mParamProperties.put("ln_fusion_ver",
				FusionVerReader.getFusionVerFromComment(context, mParamProperties.getProperty(
						"ln_fusion_ver", "")));

		FusionSdkContext.host = mParamProperties.getProperty(
				"ln_host", "cn");
		FusionSdkContext.language = mParamProperties.getProperty(
				"ln_lang", "");
		// Falls back to the language read just above, so this assignment must stay after it.
		FusionSdkContext.source_language = mParamProperties.getProperty(
				"ln_source_lang", FusionSdkContext.language);
		FusionSdkContext.channel = mParamProperties.getProperty(
				"ln_channel", "valrovan");
		FusionSdkContext.source = mParamProperties.getProperty(
				"ln_source", "");
		FusionSdkContext.fusionAppKey = mParamProperties.getProperty("ln_fusion_appkey", "");
		FusionSdkContext.fusionAppId = mParamProperties.getProperty("ln_fusion_appid", "");
		FusionSdkContext.fusionVer = mParamProperties.getProperty("ln_fusion_ver", "");
		FusionSdkContext.fusionAdVer = mParamProperties.getProperty("ln_fusion_ad_ver", "");
		FusionSdkContext.lnVerGame = mParamProperties.getProperty("ln_ver_game", "");
		FusionSdkContext.lnVerFusion = mParamProperties.getProperty("ln_ver_fusion", "");
		FusionSdkContext.lnVerOfficial = mParamProperties.getProperty("ln_ver_official", "");
		FusionSdkContext.lnVerPush = mParamProperties.getProperty("ln_ver_push", "");
		FusionSdkContext.lnVerChannel = mParamProperties.getProperty("ln_ver_channel", "");
		// Date and time are joined with no separator, so a date "X" and a time "Y" give "XY".
		// Missing keys give "".
		FusionSdkContext.lnVerPackageTime = String.format("%s%s", mParamProperties.getProperty("ln_ver_package_date", ""),
				mParamProperties.getProperty("ln_ver_package_time", ""));
		// Same join for the patch fields, trimmed afterwards.
		FusionSdkContext.lnVerPatchTime = (String.format("%s%s", mParamProperties.getProperty("ln_ver_patch_date", ""),
				mParamProperties.getProperty("ln_ver_patch_time", "")).trim());

		// Runs before the platforms are created and before any method below reads Constant.Message
		// texts.
		Constant.Message.init(context);

		mDefaultPlatform = PlatformCreater.createDefaultPlatform();
		if (isRepackage) {
			mThridPartyPlatform = PlatformCreater.createPlatform();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. The Activity is used
	 * only by the call that builds it; later arguments are ignored.
	 */
	public static synchronized ValroVanSdk getInstance(Activity context) {
		if (sInstance == null) {
			sInstance = new ValroVanSdk(context);
		}
		return sInstance;
	}

	/**
	 * In repackaged mode appInfo is not read, the result goes to OnInitResponseListener, which
	 * initialises the needed platforms, and push starts at once without waiting for that result.
	 * Otherwise appInfo must be non-null: its id and secret are put into the properties,
	 * ln_fusion_ver is cleared, and only the default platform is initialised.
	 */
	public void valroVanInit(final Activity activity, AppInfo appInfo,
			final CallbackHandler.OnInitListener initListener) {
		LogUtil.Info.i(TAG, "valroVanInit");
		FusionSdkContext.initContext = activity;
		if (isRepackage) {
			InitialManager.getInstance(activity).init(activity,
					new OnInitResponseListener(activity, initListener));
			ValroVanPush.init(activity); // 初始化推送
			ValroVanPush.start(activity); // 启动推送
		} else {
			mParamProperties.put("ln_appid", appInfo.getAppId());
			mParamProperties.put("ln_appkey",
					appInfo.getAppSeceret());
			mParamProperties.put("ln_fusion_ver", "");
			mDefaultPlatform.init(activity, mParamProperties, initListener);
		}
	}

	/**
	 * Same as valroVanInit but with InitialManager's loading UI and without starting push.
	 * valroVanLogin calls it with a null appInfo, and only when isRepackage is true, so the branch
	 * that reads appInfo is not taken on that path.
	 */
	private void valroVanInitWithLoadingUi(final Activity activity, AppInfo appInfo,
			final CallbackHandler.OnInitListener initListener) {
		LogUtil.Info.i(TAG, "valroVanInitWithLoadingUi");
		if (isRepackage) {
			InitialManager.getInstance(activity).initWithLoadingUi(activity,
					new OnInitResponseListener(activity, initListener));
		} else {
			mParamProperties.put("ln_appid", appInfo.getAppId());
			mParamProperties.put("ln_appkey",
					appInfo.getAppSeceret());
			mParamProperties.put("ln_fusion_ver", "");
			mDefaultPlatform.init(activity, mParamProperties, initListener);
		}
	}

	public void valroVanLogin(final Activity activity) {
		LogUtil.Info.i(TAG, "valroVanLogin");
		// Goes ahead when the build is not repackaged, or when init succeeded and each side has
		// either succeeded or been marked as not needed. Example: openLogin true and openPay false
		// leave both NeedInit flags true, so both the default and the channel init must have
		// succeeded.
		if ((FusionSdkContext.isInitSucc() && (!mThridPartyNeedInit || mThridPartInitSucc) && (!mValroVanNeedInit || mValroVanInitSucc)) || !isRepackage) {
			if (isRepackage) {
				// Login starts only when the update check returns true.
				if(AppCompatUpdateManager.getInstance().checkState(activity)) {
					login(activity);
				}
			} else {
				mDefaultPlatform.login(activity);
			}
		} else {
			// Otherwise it runs init with the loading UI and calls valroVanLogin again on success,
			// which repeats the check above. On failure it reports -104 with the init error
			// appended in parentheses.
			valroVanInitWithLoadingUi(activity, null,
					new CallbackHandler.OnInitListener() {
						@Override
						public void onSuccess() {
							valroVanLogin(activity);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {
							CallbackHandler
									.onLoginFailure(
											-104,
											Constant.Message.NOT_INIT + "("
													+ errorMsg + ")");
						}
					});
		}
	}

	/**
	 * Reached only after valroVanLogin's init checks. The channel platform handles login when
	 * InitResult opens login; otherwise the default platform does.
	 */
	private void login(Activity activity) {
		if (FusionSdkContext.initResult.isOpenLogin()) {
			mThridPartyPlatform.login(activity);
		} else {
			mDefaultPlatform.login(activity);
		}
	}

	/**
	 * Convenience overload that forwards an empty flag.
	 */
	public void valroVanCharge(final Context context, final String orderId,
			final String goodName, final long amount, final String serverNo,
			final String roleName, final String rolelevel,
			final boolean isFixed, final String extension,
			final CallbackHandler.OnChargeListener onChargeListener) {
		valroVanCharge(context, orderId, goodName, amount, serverNo, roleName,
				rolelevel, isFixed, extension, "", onChargeListener);
	}

	/**
	 * Takes one of three routes. In repackaged mode without an InitResult it fails with -104. In
	 * repackaged mode with one, it places a server order whose response, handled by
	 * OnOrderResponseListener, picks the platform that pays. When not repackaged, it hands a
	 * locally built JSON order straight to the default platform.
	 */
	public void valroVanCharge(final Context context, final String orderId,
			final String goodName, final long amount, final String serverNo,
			final String roleName, final String rolelevel,
			final boolean isFixed, final String extension, final String flag,
			final CallbackHandler.OnChargeListener onChargeListener) {
		LogUtil.Info.i(TAG, "valrovanCharge");
		// Parameters are logged only in debug builds.
		if (LogUtil.Data.DEBUG) {
			Map<String, String> log = new HashMap<String, String>();
			log.put("orderId", orderId);
			log.put("goodName", goodName);
			log.put("amount", String.valueOf(amount));
			log.put("serverNo", serverNo);
			log.put("roleName", roleName);
			log.put("roleLevel", rolelevel);
			log.put("isFixed", String.valueOf(isFixed));
			log.put("extension", extension);
			log.put("flag", flag);
			LogUtil.Data.iMap(TAG, "charge", log);
		}
		if (FusionSdkContext.initResult == null && isRepackage) {
			if (onChargeListener != null) {
				onChargeListener.onFailure(-104, Constant.Message.NOT_INIT);
			}
			LogUtil.Info.i(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
		} else if (isRepackage) {
			try {
				// An order is placed only for an Activity context; any other fails with -106.
				// OnOrderResponseListener later casts the context back to Activity.
				if (context instanceof Activity) {
					// Example: mServerId "  " is blank after trim, so serverNo is used; mServerId
					// "s1" replaces whatever serverNo was passed.
					final String serverStr = (mServerId == null ||  "".equals(mServerId.trim()) ? serverNo : mServerId);
					final String roleId = mGameRole == null ? ""
							: mGameRole.getRoleid();
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PayManager.getInstance(context).order(
									context,
									amount,
									extension,
									rolelevel,
									orderId,
									goodName,
									roleId,
									roleName,
									serverStr,
									new OnOrderResponseListener(context,
											orderId, goodName, amount, serverNo,
											roleName, rolelevel, isFixed,
											extension, onChargeListener),
									FusionSdkContext.forceDefaultPlatformPay);
						}
					});
				} else if (onChargeListener != null) {
					onChargeListener.onFailure(-106, Constant.Message.PAY_REQUEST_FAIL);
				}
			} catch (final Exception e) {
				e.printStackTrace();
				ValroVanFusionException valrovanFusionE = new ValroVanFusionException(
						-106,
						Constant.Message.PAY_REQUEST_FAIL,
						"valroVanCharge, orderId = " + orderId + ", goodName = "
								+ goodName + ", amount = " + amount
								+ ", serverNo = " + serverNo + ", roleName = "
								+ roleName + ", roleLevel = " + rolelevel
								+ ", isFixed = " + isFixed + ", extendsion = "
								+ extension, e);
				if (onChargeListener != null) {
					onChargeListener.onFailure(valrovanFusionE.getErrorCode(),
							valrovanFusionE.getMessage());
				}
			}
		} else {
			// Each null string becomes "". The amount is written as both cp_amount and gold, and
			// the order id as both cp_orderId and order_id.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("cp_orderId",
					orderId == null ? "" : orderId);
			jsonObject.addProperty("cp_goodName",
					goodName == null ? "" : goodName);
			jsonObject.addProperty("cp_amount", amount);
			jsonObject.addProperty("cp_serverNo",
					serverNo == null ? "" : serverNo);
			jsonObject.addProperty("cp_roleName",
					roleName == null ? "" : roleName);
			jsonObject.addProperty("cp_rolelevel",
					rolelevel == null ? "" : rolelevel);
			jsonObject.addProperty("cp_isFixed", isFixed);
			jsonObject.addProperty("gold", amount);
			jsonObject.addProperty("ext",
					extension == null ? "" : extension);
			jsonObject.addProperty("order_id",
					orderId == null ? "" : orderId);
			mDefaultPlatform.orderAndPay(context, jsonObject, onChargeListener);
		}
	}

	/**
	 * In repackaged mode nothing happens until init has succeeded. After the platform logout, the
	 * current user id is cleared and the online-time task is stopped.
	 */
	public void valroVanLogout(final Activity activity) {
		LogUtil.Info.i(TAG, "valroVanLogout");
		if (!isRepackage || FusionSdkContext.isInitSucc()) {
			if (isRepackage && FusionSdkContext.initResult.isOpenLogin()) {
				mThridPartyPlatform.logout(activity);
			} else {
				mDefaultPlatform.logout(activity);
			}
			FusionSdkContext.curUserId = null;
			OnlineTimeTask.exit();
		}
	}

	/**
	 * Repackaged builds always exit through the channel platform, whatever isOpenLogin says.
	 */
	public void ValroVanExit(final Activity activity,
			final CallbackHandler.OnExitListener onExitListener) {
		LogUtil.Info.i(TAG, "ValroVanExit");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.Info.i(TAG, "ValroVanExit");
				if (isRepackage) {
					mThridPartyPlatform.exit(activity, onExitListener);
				} else {
					mDefaultPlatform.exit(activity, onExitListener);
				}
			}
		});
		// Runs on the calling thread right away, so the online-time task can stop before the
		// posted platform exit runs.
		OnlineTimeTask.exit();
	}

	/**
	 * The role and its server id are stored before any init check, so later charges use them even
	 * when this call reports an error.
	 */
	public void setRoleData(final Context context, final GameRoleBean gameRole) {
		LogUtil.Info.i(TAG, "setRoleData, type = " + gameRole.getType());
		if (null != gameRole) {
			mServerId = gameRole.getServer_id();
		}
		this.mGameRole = gameRole;
		// In repackaged mode with no InitResult yet, the problem is reported through the login
		// failure callback with -104 instead of forwarding the role.
		if (FusionSdkContext.initResult == null && isRepackage) {
			CallbackHandler.onLoginFailure(
					-104,
					Constant.Message.NOT_INIT);
		} else if (isRepackage) {
			CollectInfoManager.getInstance().collectGameRoleInfo(context,
					gameRole, null);
			// for channel specify
			mThridPartyPlatform.setRoleData(context, gameRole);
			// Only role type "3" starts the online-time task, timed by InitResult's alive value.
			// Each timeout uploads the elapsed online time for this role and server, and the
			// upload response is ignored.
			if ("3".equals(gameRole.getType())) {
				OnlineTimeTask.start(
						FusionSdkContext.initResult.getAlive(),
						new OnlineTimeManager.TimeoutListener() {
							@Override
							public void uploadTime(long onlineTime) {
								OnlineTimeManager.getInstance().upload(
										context,
										new IResponse<UploadOnlineResponse>() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(
													UploadOnlineResponse response) {

											}

											@Override
											public void onError(
													ValroVanFusionException e) {

											}
										}, gameRole.getRoleid(),
										gameRole.getServer_id(), onlineTime);
							}
						});
			}
		} else {
			mDefaultPlatform.setRoleData(context, gameRole);
		}
	}

	/**
	 * Non-repackaged builds always report "valrovan"; repackaged builds report the channel read
	 * from the properties.
	 */
	public String getChannelLabel(Activity activity) {
		if (isRepackage) {
			return FusionSdkContext.channel;
		} else {
			return "valrovan";
		}
	}

	/**
	 * Returns "" until an InitResult exists.
	 */
	public String getVertifyKey() {
		return FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getVertifyKey();
	}

	/**
	 * Returns false until an InitResult exists.
	 */
	public boolean isVertify() {
		return FusionSdkContext.initResult != null && FusionSdkContext.initResult.isVertify();
	}
	
	/**
	 * Each lifecycle method below forwards to the default platform first, then, in repackaged
	 * mode, to the channel platform and, for most events, to push.
	 */
	public void onCreate(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onCreate(activity);
			mThridPartyPlatform.onCreate(activity);
			ValroVanPush.onActivityCreate(activity);
		} else {
			mDefaultPlatform.onCreate(activity);
		}
	}

	/**
	 * Besides forwarding, it cancels all running HTTP tasks and pauses the online-time task, which
	 * onStart resumes.
	 */
	public void onStop(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onStop(activity);
			mThridPartyPlatform.onStop(activity);
			ValroVanPush.onActivityStop(activity);
		} else {
			mDefaultPlatform.onStop(activity);
		}
		OkHttpAsyncTask.stopAllHttpTask();
		OnlineTimeTask.pause();
	}

	/**
	 * The current user id is cleared before forwarding, and the online-time task is stopped
	 * afterwards.
	 */
	public void onDestroy(Activity activity) {
		FusionSdkContext.curUserId = null;
		if (isRepackage) {
			mDefaultPlatform.onDestroy(activity);
			mThridPartyPlatform.onDestroy(activity);
			ValroVanPush.onActivityDestroy(activity);
		} else {
			mDefaultPlatform.onDestroy(activity);
		}
		OnlineTimeTask.exit();
	}

	public void onResume(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onResume(activity);
			mThridPartyPlatform.onResume(activity);
			ValroVanPush.onActivityResume(activity);
		} else {
			mDefaultPlatform.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onPause(activity);
			mThridPartyPlatform.onPause(activity);
			ValroVanPush.onActivityPause(activity);
		} else {
			mDefaultPlatform.onPause(activity);
		}
	}

	/**
	 * Resumes the online-time task that onStop paused.
	 */
	public void onStart(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onStart(activity);
			mThridPartyPlatform.onStart(activity);
			ValroVanPush.onActivityStart(activity);
		} else {
			mDefaultPlatform.onStart(activity);
		}
		OnlineTimeTask.resume();
	}

	public void onRestart(Activity activity) {
		if (isRepackage) {
			mDefaultPlatform.onRestart(activity);
			mThridPartyPlatform.onRestart(activity);
		} else {
			mDefaultPlatform.onRestart(activity);
		}
	}

	public void onNewIntent(Intent intent) {
		if (isRepackage) {
			mDefaultPlatform.onNewIntent(intent);
			mThridPartyPlatform.onNewIntent(intent);
		} else {
			mDefaultPlatform.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isRepackage) {
			mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
			mThridPartyPlatform.onActivityResult(requestCode, resultCode, data);
		} else {
			mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * In repackaged mode after a successful init, the server is asked for a redirect URL and the
	 * returned address is opened. If that request fails, a toast is shown and the given url is
	 * opened instead. In every other case the given url opens directly.
	 */
	public void valrovanOpenWeb(final Activity activity, final String url) {
		if (isRepackage) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (FusionSdkContext.isInitSucc()) {
						IResponse<RediretUrlResponse> responseListener = new IResponse<RediretUrlResponse>() {
							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(RediretUrlResponse response) {
								FloatWebViewActivity.start(activity,
										response.data.getUrl());
							}

							@Override
							public void onError(ValroVanFusionException e) {
								Toast.makeText(activity,
										Constant.Message.AUTO_LOGIN_FAIL,
										Toast.LENGTH_SHORT).show();
								FloatWebViewActivity.start(activity, url);
							}
						};
						new OkHttpAsyncTask<>(responseListener,
								RediretUrlResponse.class, activity)
								.execute(NetMsgHandler
										.createRedirectUrlRequest(url));
					} else {
						FloatWebViewActivity.start(activity, url);
					}
				}
			});
		} else {
			FloatWebViewActivity.start(activity, url);
		}
	}
	
	/**
	 * Three method names are answered here; any other is passed to the active platform. An
	 * exception from the platform is printed and null is returned.
	 */
	public Object valroVanInvokeMethod(Activity activity, String method, String vars) {
		LogUtil.Info.i(TAG, "invokeMethod=" + method);
		LogUtil.Data.i(TAG, "invokeMethodParam=" + vars);
		Object result = null;
		if ("getChannelLabel".equals(method)) {
			result = getChannelLabel(activity); 
		} else if ("getVertifyKey".equals(method)) {
			LogUtil.Data.i(TAG, "getVertifyKey=" + getVertifyKey());
			result = getVertifyKey(); 
		} else if ("isVertify".equals(method)) {
			LogUtil.Data.i(TAG, "isVertify=" + isVertify());
			result = isVertify(); 
		} else {
			try {
				if (isRepackage) {
					result = mThridPartyPlatform.invokeMethod(activity, method, vars);
				} else {
					result = mDefaultPlatform.invokeMethod(activity, method, vars);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Runs the default and channel platform inits that an InitResult asks for and reports to
	 * initListener once, after both sides are finished. Example: openLogin true and openPay false
	 * start both inits. If the default init fails first, its error is stored, and the channel's
	 * completion later reports that stored error. If both fail, the later error wins because both
	 * share mErrorCode and mErrorMsg.
	 */
	private class OnInitResponseListener implements IResponse<InitResult> {
		/**
		 * Finish flags belong to this listener, while the success and NeedInit flags it sets are
		 * the outer fields that valroVanLogin reads.
		 */
		private volatile boolean mValroVanInitFinish = false;
		private volatile boolean mThridPartInitFinish = false;

		private int mErrorCode;
		private String mErrorMsg;
		Activity activity;
		CallbackHandler.OnInitListener initListener;

		public OnInitResponseListener(Activity activity,
				CallbackHandler.OnInitListener initListener) {
			this.activity = activity;
			this.initListener = initListener;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onError(ValroVanFusionException e) {
			if (initListener != null) {
				initListener.onFailure(e.getErrorCode(), e.getMessage());
			}
		}

		@Override
		public void onComplete(InitResult response) {
			// The default platform is initialised unless login and pay are both open. When neither
			// is open, the channel side is marked finished, successful and not needed before this
			// init, so its success alone completes init.
			if (!response.isOpenLogin() || !response.isOpenPay()) {
				if (!response.isOpenLogin() && !response.isOpenPay()) {
					mThridPartInitSucc = true;
					mThridPartInitFinish = true;
					mThridPartyNeedInit = false;
				}
				mDefaultPlatform.init(activity, mParamProperties,
						new CallbackHandler.OnInitListener() {
									@Override
									public void onSuccess() {
										mValroVanInitFinish = true;
										mValroVanInitSucc = true;
										if (mThridPartInitFinish && mThridPartInitSucc) {
											initListener.onSuccess();
										} else if (mThridPartInitFinish
												&& !mThridPartInitSucc) {
											initListener.onFailure(mErrorCode,
													mErrorMsg);
										}
									}

									@Override
									public void onFailure(int errorCode,
											String errorMsg) {
										mErrorCode = errorCode;
										mErrorMsg = errorMsg;
										mValroVanInitSucc = false;
										mValroVanInitFinish = true;
										if (mThridPartInitFinish) {
											initListener.onFailure(mErrorCode,
													mErrorMsg);
										}
									}
								});
			}

			// The channel platform is initialised when login or pay is open. When both are open,
			// the default side is marked finished, successful and not needed, so the channel
			// result alone decides the outcome.
			if (response.isOpenLogin() || response.isOpenPay()) {
				if (response.isOpenLogin() && response.isOpenPay()) {
					mValroVanInitSucc = true;
					mValroVanInitFinish = true;
					mValroVanNeedInit = false;
				}
				mThridPartyPlatform.init(activity, mParamProperties,
							new CallbackHandler.OnInitListener() {
										@Override
										public void onSuccess() {
											mThridPartInitSucc = true;
											mThridPartInitFinish = true;
											if (mValroVanInitFinish && mValroVanInitSucc) {
												initListener.onSuccess();
											} else if (mValroVanInitFinish
													&& !mValroVanInitSucc) {
												initListener.onFailure(
														mErrorCode, mErrorMsg);
											}
										}
	
										@Override
										public void onFailure(int errorCode,
												String errorMsg) {
											mErrorCode = errorCode;
											mErrorMsg = errorMsg;
											mThridPartInitSucc = false;
											mThridPartInitFinish = true;
											if (mValroVanInitFinish) {
												initListener.onFailure(mErrorCode,
														mErrorMsg);
											}
										}
									});
			}
		}
	}
	
	/**
	 * Carries the charge arguments from valroVanCharge until the server order returns, then merges
	 * them into the order data and sends payment to a platform.
	 */
	private class OnOrderResponseListener implements IResponse<OrderResponse> {
		String orderId;
		String goodName;
		long amount;
		String serverNo;
		String roleName;
		String rolelevel;
		boolean isFixed;
		String extension;
		CallbackHandler.OnChargeListener onChargeListener;
		Context context;

		public OnOrderResponseListener(Context context, String orderId,
				String goodName, long amount, String serverNo,
				String roleName, String rolelevel, boolean isFixed,
				String extension, CallbackHandler.OnChargeListener onChargeListener) {
			this.context = context;
			this.orderId = orderId;
			this.goodName = goodName;
			this.amount = amount;
			this.serverNo = serverNo;
			this.roleName = roleName;
			this.rolelevel = rolelevel;
			this.isFixed = isFixed;
			this.extension = extension;
			this.onChargeListener = onChargeListener;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(final OrderResponse response) {
			// Adds the game's charge fields to the server's data as cp_ entries; null strings
			// become "".
			final JsonObject jsonObject = response.getData();
			jsonObject.addProperty("cp_orderId",
					orderId == null ? "" : orderId);
			jsonObject.addProperty("cp_goodName",
					goodName == null ? "" : goodName);
			jsonObject.addProperty("cp_amount", amount);
			jsonObject.addProperty("cp_serverNo",
					serverNo == null ? "" : serverNo);
			jsonObject.addProperty("cp_roleName",
					roleName == null ? "" : roleName);
			jsonObject.addProperty("cp_rolelevel",
					rolelevel == null ? "" : rolelevel);
			jsonObject.addProperty("cp_isFixed", isFixed);
			jsonObject.addProperty("cp_extension",
					extension == null ? "" : extension);
			// A check_pay of "1" selects the channel platform; any other value selects the default
			// one.
			boolean isThridPartyPay = "1".equals(jsonObject.get("check_pay")
					.getAsString());
			// The channel platform was initialised at startup exactly when login or pay is open,
			// so it can pay right away.
			if (isThridPartyPay
					&& (FusionSdkContext.initResult.isOpenLogin() || FusionSdkContext.initResult
							.isOpenPay())) {
				LogUtil.Info.i(TAG, "mThridPartyPlatform.charge");
				mThridPartyPlatform.orderAndPay(context, jsonObject,
						onChargeListener);
			} else if (isThridPartyPay
					&& !FusionSdkContext.initResult.isOpenLogin()
					&& !FusionSdkContext.initResult.isOpenPay()) {
				LogUtil.Info.i(TAG, "mThridPartyPlatform.init and charge");
				mThridPartyPlatform.init((Activity) context, mParamProperties,
						new CallbackHandler.OnInitListener() {
							@Override
							public void onSuccess() {
								mThridPartyPlatform.orderAndPay(context,
										jsonObject, onChargeListener);
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								if (onChargeListener != null) {
									onChargeListener
											.onFailure(errorCode, errorMsg);
								}
							}
						});
			} else if (!isThridPartyPay
					&& (!FusionSdkContext.initResult.isOpenLogin() || !FusionSdkContext.initResult
							.isOpenPay())) {
				LogUtil.Info.i(TAG, "mValroVanPlatform.charge");
				mDefaultPlatform.orderAndPay(context, jsonObject,
						onChargeListener);
			} else if (!isThridPartyPay
					&& FusionSdkContext.initResult.isOpenLogin()
					&& FusionSdkContext.initResult.isOpenPay()) {
				LogUtil.Info.i(TAG, "mValroVanPlatform.init and charge");
				mDefaultPlatform.init((Activity) context, mParamProperties,
						new CallbackHandler.OnInitListener() {
							@Override
							public void onSuccess() {
								mDefaultPlatform.orderAndPay(context,
										jsonObject, onChargeListener);
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								if (onChargeListener != null) {
									onChargeListener
											.onFailure(errorCode, errorMsg);
								}
							}
						});
			} else {
				LogUtil.Info.i(TAG, Constant.Message.NO_PAYMENT);
				if (onChargeListener != null) {
					onChargeListener.onFailure(
							-103,
							Constant.Message.NO_PAYMENT);
				}
			}
		}

		@Override
		public void onError(ValroVanFusionException e) {
			if (onChargeListener != null) {
				onChargeListener.onFailure(e.getErrorCode(), e.getMessage());
			}
		}
	}
}
