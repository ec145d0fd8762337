/*
 * Defines the base that each third-party channel SDK adapter extends: subclasses implement init,
 * login, logout, exit, role reporting, payment and the Activity lifecycle hooks. After a subclass
 * gets the channel's login result, it calls doFusionSdkLogin. That method builds a LoginRequest
 * from getLoginParam plus global state in FusionSdkContext and Constant, and sends it on an
 * OkHttpAsyncTask. The outcome goes first to an optional callback and then to CallbackHandler.
 * Payment goes through orderAndPay, which turns any exception from the subclass's parseOrderAndPay
 * into a -203 failure. FusionSdkContext.initResult must be set before a login request is built.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK封装
 */
public abstract class ThridPartyPlatform {

	// 登录接口参数 常量名 begin
	public static final String TOKEN="token";// token - 登录认证令牌
	public static final String UID="uid";// uid - 平台id（渠道用户id）
	public static final String ACCOUNT="account";// account - 平台账号
	// 登录接口参数 常量名 end

	// 充值接口参数 常量名 begin
	// 获取充值订单接口参数
	public static final String ORDER_ID ="order_id";// order_id - 充值订单号
	public static final String EXT="ext"; // ext 扩展信息：区服
	public static final String ORDER_NAME ="order_name";// order_name
	public static final String UNIT="unit"; // unit 尼牛币/元宝 单位
	public static final String RATIO="ratio"; // ratio 比例
	public static final String NOTIFY_URL="notify_url"; // notify_url 支付结果通知接口地址
	public static final String CONFIG="config";

	// 获取充值订单接口参数
	// cp_extension  CP端透传参数 (区服)
	public static final String CP_EXT ="cp_extension";
	// cp_amount  充值金额，单位 分
	public static final String CP_AMOUNT ="cp_amount";
	// cp_goodName  商品名称
	public static final String CP_GOOD_NAME ="cp_goodName";
	// cp_roleName  角色名
	public static final String CP_ROLE_NAME ="cp_roleName";
	// cp_rolelevel  角色等级
	public static final String CP_ROLE_LEVEL ="cp_rolelevel";
	// cp_serverNo  区服ID
	public static final String CP_SERVER_NO ="cp_serverNo";
	// cp_orderId  CP 业务订单号
	public static final String CP_ORDER_ID ="cp_orderId";
	// cp_isFixed  是否定额充值：true 定额 false 非定额
	public static final String CP_IS_FIXED ="cp_isFixed";

	public static final String GOLD="gold"; // gold	尼牛币/元宝 数量
	public static final String PAY_NOTICE="pay_notice";
	// 充值接口参数 常量名 end

	/**
	 * 初始化
	 * @param activity
	 * @param properties
	 * @param listener
	 */
	public abstract void init(Activity activity,Properties properties,CallbackHandler.OnInitListener listener);

    /**
     * 根据sdk方法筛选对应sdk方法实现类的方法
     */
    public Object invokeMethod(Activity activity,String methodName,String params){
        // Returns null for any method name unless a subclass overrides it.
        return null;
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity activity, boolean showLoading, final String... args){
        // Passes no extra callback, so only CallbackHandler hears the result.
        doFusionSdkLogin(activity,showLoading,null,args);
    }

    protected void doFusionSdkLogin(Activity activity, final String... args){
        // Uses showLoading true and no extra callback.
        doFusionSdkLogin(activity,true,null,args);
    }

	/**
	 * 调用SDK服务端登录，成功回调onLoginSuccess，失败回调onLoginFailure
	 * @param args login请求的必须参数
	 * @param activity
	 */
    protected void doFusionSdkLogin(final Activity activity, final boolean showLoading, final IResponse<LoginResponse> callback, final String... args) {
        // When given, the caller's callback hears onStart. On completion or error it runs before
        // the global CallbackHandler notification.
        OkHttpAsyncTask<LoginResponse> loginTask = new OkHttpAsyncTask<LoginResponse>(new IResponse<LoginResponse>() {
            @Override
            public void onStart() {
                if(null != callback)
                    callback.onStart();
            }

            @Override
            public void onComplete(LoginResponse response) {
                if(null != callback)
                    callback.onComplete(response);
                // curUserId is updated before onLoginSuccess fires, so code that it triggers sees
                // the new id.
                FusionSdkContext.curUserId = response.data.getUnion_uid();
				CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getLogin_token());
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if(null != callback)
                    callback.onError(e);
				CallbackHandler.onLoginFailure(e.getErrorCode(),e.getMessage());
            }
        },LoginResponse.class,activity,showLoading);
        // The task is cancellable exactly when showLoading is true.
        loginTask.setCancelAble(showLoading);
        // getLoginRequest runs on the calling thread, since the argument is evaluated before
        // execute is called.
        loginTask.execute(getLoginRequest(activity, args));
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity activity,IResponse<LoginResponse> callback, String... args){
        // Same as the four-argument form with loading shown.
        doFusionSdkLogin(activity,true,callback,args);
    }

	/**
	 * 根据第三方SDK登录返回的信息来构造login接口请求参数
	 * @param args login请求的必须参数
	 * @param context
	 * @return
	 */
	protected LoginRequest getLoginRequest(Context context, String... args){
		JSONObject jsonObj;
		try {
			// If a subclass's getLoginParam throws JSONException, login still proceeds with info
			// set to "{}".
			jsonObj = getLoginParam(args);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = new JSONObject();
		}
		LoginRequest loginRequest = new LoginRequest();
		// Requires a successful init: with FusionSdkContext.initResult null, this throws
		// NullPointerException.
		loginRequest.setAccess_token(FusionSdkContext.initResult.getAccessToken());
		loginRequest.setApiUrl(Constant.Api.LOGIN);
		// The token, key and version fields all come from global state, so they reflect whatever
		// init and Message.init stored.
		loginRequest.setAppsecret(FusionSdkContext.fusionAppKey);
		// The subclass's login fields travel as one JSON string in info.
		loginRequest.setInfo(jsonObj.toString());
		loginRequest.setNetwork(AndroidUtil.getNetWorkType(context));
		// Current time in epoch milliseconds, as a decimal string.
		loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
		loginRequest.setVersion(Constant.SDK_VERSION);
		loginRequest.setVer(FusionSdkContext.fusionVer);
		return loginRequest;
	}
	
	/**
	 * 子类需实现该方法，根据第三方SDK登录返回的信息来构造login接口info字段
	 * @param args
	 * @return
	 * @throws org.json.JSONException
	 */
	protected abstract JSONObject getLoginParam(String... args) throws JSONException;

	/**
	 * 登录
	 */
	public abstract void login(Activity activity);


	public  abstract void logout(Activity activity);

	
	public abstract void exit(Activity activity,CallbackHandler.OnExitListener listener);
	
	/**
	 * 创建角色信息收集接口<br/>
	 * 请按照平台要求，收集相关数据
	 * @param gameRoleBean
	 */
	public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

	/**
	 * 收到服务端通知可以调起充值
	 * @param context
	 * @param info
	 * @param listener
	 */
	public void orderAndPay(final Context context, final JsonObject info,
							final CallbackHandler.OnChargeListener listener) {
		try {
			// Any exception, not only JSON errors, is reported as code -203 with
			// Constant.Message.ORDER_FAIL. With a null listener the exception is dropped without a
			// stack trace.
			parseOrderAndPay(context, info, listener);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailure(-203, Constant.Message.ORDER_FAIL);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 子类需实现该方法，处理收到服务端通知可以调起充值
	 * @param info
	 * @param listener
	 */
	protected abstract void parseOrderAndPay(final Context context, final JsonObject info,
							 final CallbackHandler.OnChargeListener listener);

	// android 生命周期/回调接口
	public abstract void onStart(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent data);

	public abstract void onCreate(Activity activity);




	protected String urlencode(String val){
		try {
			// On failure the input comes back unchanged. A null input makes encode throw, which is
			// caught, so null is returned.
			val = URLEncoder.encode(val, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	protected String urldecode(String src, String defVal){
		try {
			// Returns the decoded text, or defVal when decoding fails; for example, "%zz" throws
			// IllegalArgumentException and yields defVal.
			defVal = URLDecoder.decode(src, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defVal;
	}

	protected String getApplicationName(Context pContext) {
		try{
			// Looks up this Context's own package so its label can be read.
			PackageManager packageManager = pContext.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pContext.getPackageName(), 0);
			return (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when the package lookup fails; the default name is null until
		// Constant.Message.init has run.
		return Constant.Message.DEFAULT_APPNAME;
	}
}
