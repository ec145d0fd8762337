/*
 * Serves as the public entry point that the host game calls for init, login, charge, logout, exit
 * and activity lifecycle events. valroVanInit copies the AppInfo into the static ValroVanContext
 * and then runs InitialManager. valroVanLogin and valroVanCharge read the stored init result (its
 * login and pay flags and notices) before they start a login or payment screen. Login re-runs init
 * with the stored AppInfo when init has not yet succeeded, so valroVanInit must have been called
 * at least once. The instance also keeps state across calls: the logout flag that changes the next
 * login path, and the role given to setRoleData, which supplies the role id for charges.
 */
package com.valrovan.official.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.CertWebviewActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

@SuppressLint("NewApi")
public class Api {
    private static final String TAG = Api.class.getSimpleName();

    private static Api sInstance;
    public static Activity curActivity;

    private Api() {
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }


    /**
     * 初始化
     */
    public void valroVanInit(Activity activity, AppInfo appInfo,
                          CallbackHelper.OnInitListener listener) {

        // Static and shared; only init and login update it.
        curActivity = activity;

        // appInfo is stored before init runs, so valroVanLogin can run init again later with the same
        // appInfo.
        ValroVanContext.appInfo = appInfo;
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.source_language = appInfo.getSource_language();
        // Message texts are initialised from the activity before the init request starts.
        Constant.Message.init(activity);
        ValroVanContext.context = activity;

        // Results go to the listener only when one was given; a null listener means the outcome is
        // silently dropped.
        InitialManager.getInstance(activity).init(activity,
                new IResponse<InitializeResponse>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException valrovanException) {
                        if (listener != null) {
                            listener.onFailure(valrovanException.getErrorCode(),
                                    valrovanException.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(InitializeResponse initializeResponse) {
                        if (listener != null) {
                            listener.onSuccess();
                        }

                    }
                });

    }

    /**
     * 登陆
     */
    public void valroVanLogin(final Activity activity) {
        curActivity = activity;
        // Init succeeded but the server disabled login: the notice is shown, -102 is reported and
        // no login is attempted.
        if (ValroVanContext.isInitSucc() && !ValroVanContext.initResultBean.is_login) {
            NoticeDialogActivity.showNoticeDialog(activity,
                    Constant.Message.LOGIN_DISABLE_TITLE,
                    ValroVanContext.initResultBean.login_notice);
            CallbackHelper.onLoginFailure(-102, Constant.Message.LOGIN_DISABLE_MESSAGE);
        } else {
            if (!ValroVanContext.isInitSucc()) {
                if (ValroVanContext.appInfo == null) {
                    // Init never ran, so there is no AppInfo to retry with.
                    CallbackHelper.onLoginFailure(-104, Constant.Message.INIT_NULL);
                } else {
                    // Retries init with the stored AppInfo and logs in only if it succeeds; a
                    // failure is reported as -104 with a fixed message, and the init error code
                    // and text are dropped.
                    valroVanInit(activity, ValroVanContext.appInfo,
                            new CallbackHelper.OnInitListener() {
                                @Override
                                public void onSuccess() {
                                    doLogin(activity);
                                }

                                @Override
                                public void onFailure(int errorCode,
                                                      String errorMsg) {
                                    CallbackHelper.onLoginFailure(-104,
                                            Constant.Message.LOGIN_INIT_FAIL);
                                }
                            });
                }
            } else {
                // The login notice is shown after the login flow has started, and only when it is
                // non-empty.
                doLogin(activity);
                if (!StringUtils
                        .isEmpty(ValroVanContext.initResultBean.login_notice)) {
                    NoticeDialogActivity.showNoticeDialog(activity,
                            Constant.Message.BULLETIN,
                            ValroVanContext.initResultBean.login_notice);
                }
            }
        }

    }

    /**
     * Set by valroVanLogout. It makes the next doLogin open the login screen instead of auto-login,
     * and is cleared after that one use.
     */
    private boolean isLogout = false;

    /**
     * Chooses among three paths: the manual login screen right after a logout, an auto-login when
     * UserManager reports one, and otherwise the index screen.
     */
    private void doLogin(final Activity activity) {
        if (isLogout) {
            LoginActivity.startLogin(activity);
            isLogout = false;
        } else if (UserManager.getInstance(activity).isAutoLogin(activity)) {
            // A silent auto-login with no screen happens only when init succeeded and login_sec is
            // 0; otherwise the auto-login activity handles it.
            if (ValroVanContext.isInitSucc()
                    && ValroVanContext.initResultBean.login_sec == 0) {
                UserBean user = UserManager.getInstance(activity)
                        .getAutoLoginUser(activity);
                UserManager.getInstance(activity).doAutoLogin(activity, user,
                        new IResponse<UserBean>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(UserBean user) {
                                // After a silent auto-login succeeds, the float is shown and the
                                // user's certification is checked.
                                FloatManager.getInstance(activity).showFloat();
                                BaseActivity.checkCert(user);
                            }

                            @Override
                            public void onError(ValroVanException valrovanException) {
                                // On failure, the error is shown as a toast and the flow falls
                                // back to the manual login screen.
                                ToastUtils.show(activity,
                                        valrovanException.getMessage());
                                LoginActivity.startLogin(activity);
                            }

                        });
            } else {
                AutoLoginActivity.startAutoLogin(activity);
            }
        } else {
            IndexActivity.startIndex(activity);
        }
    }

    public void valroVanCharge(final Context context, String orderId,
                            String goodName, long amount, String serverNo, String roleName,
                            String roleLevel, final boolean isFixed, final String extension,
                            CallbackHelper.OnChargeListener onChargeListener) {

        // Set before any check, so the -102 failure below already reaches this listener.
        CallbackHelper.setOnChargeListener(onChargeListener);

        // 支付信息
        if (ValroVanContext.isInitSucc()) {
            // The pay checks run only after a successful init; without one, the payment goes ahead
            // with no is_pay check.
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context,
                        Constant.Message.PAY_DISABLE_TITLE,
                        ValroVanContext.initResultBean.pay_notice);
                CallbackHelper.onChargeFailure(-102, Constant.Message.PAY_DISABLE_MESSAGE);
                return;
            } else {
                if (!StringUtils
                        .isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context,
                            Constant.Message.BULLETIN,
                            ValroVanContext.initResultBean.pay_notice);
                }
            }
        }

        // Empty when setRoleData was never called.
        final String roleId =
                mGameRole == null ? "" : mGameRole.getRoleid();


        // When the stored certification result asks for it at payment time, the certification
        // screen comes first and the payment starts from its close callback.
        if (ValroVanContext.certResult != null && ValroVanContext.certResult.getTime() == CertResult.TIME_PY) {
            CertResult.setCertCallback(new CertResult.CertCallback() {

                @Override
                public void onClose(boolean isSuccess, boolean isForce) {
                    // Payment continues unless the screen was forced and certification failed; in
                    // that case (isSuccess false, isForce true) no charge starts and no failure
                    // callback is sent. The role id is read again at close time, so a setRoleData
                    // call in between changes it.
                    if (isSuccess || !isForce) {
                        PyActivity.startGetPayChannel(context, orderId, goodName,
                                amount, serverNo,
                                mGameRole == null ? "" : mGameRole.getRoleid(),
                                roleName, roleLevel,
                                extension, isFixed);
                    }
                }
            });
            CertWebviewActivity.showCertUI(context,
                    ValroVanContext.certResult.getTime(),
                    ValroVanContext.certResult.getUrl(),
                    ValroVanContext.certResult.isForce());
        } else {
            // 不需要弹出认证界面，则直接充值
            PyActivity.startGetPayChannel(context, orderId, goodName, amount,
                    serverNo, roleId, roleName, roleLevel, extension, isFixed);
        }
    }

    /**
     * 注销用户
     */
    public void valroVanLogout(Activity activity) {
        // Set before logout so the next valroVanLogin goes to the manual login screen.
        isLogout = true;
        UserManager.getInstance(activity).logoutUser(activity,
                ValroVanContext.currentUser);
        // Reported right after logoutUser returns, without checking its outcome.
        CallbackHelper.onLogoutSuccess();
    }

    /**
     * 直接回调游戏退出
     */
    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener onExitListener) {

        // Nothing is shown here; the game is simply told to exit, and a null listener makes this a
        // no-op.
        if (onExitListener != null) {
            onExitListener.onGameExit();
        }
    }

    private GameRoleBean mGameRole;

    public void setRoleData(Context context, GameRoleBean role) {
        // The stored role supplies the role id for later valroVanCharge calls.
        this.mGameRole = role;
        CollectInfoManager.getInstance().collectGameRoleInfo(context, mGameRole, null);
    }

    public void onCreate(Activity activity) {

    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * The float is shown again on resume only while a user is logged in.
     */
    public void onResume(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).showFloat();
        }
    }

    public void onPause(Activity activity) {
    }

    /**
     * Pending HTTP tasks are stopped on every stop, whether or not a user is logged in.
     */
    public void onStop(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
        OkHttpAsyncTask.stopAllHttpTask();
    }

    public void onDestroy(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
