/*
 * Adapts the generic ThridPartyPlatform calls to the Api singleton. init builds an AppInfo from
 * the channel params and shared FusionSdkContext values, starts the Api and registers a user
 * listener. Most other overrides then forward their arguments to mApi. Until init has set mApi,
 * the login, logout, lifecycle, role and charge calls do nothing, while exit reports onGameExit
 * straight away. Results from the Api's callback types are relayed to CallbackHandler listeners,
 * with value objects converted between the two packages where their types differ.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanPlatform extends ThridPartyPlatform {
    /**
     * Set by init and null until then; every forwarding method checks it first.
     */
    private Api mApi;

    @Override
    public void init(final Activity activity, Properties params, final CallbackHandler.OnInitListener initListener) {

        // mApi is assigned before valroVanInit runs, so the other methods stop being no-ops from this
        // point even if init then fails.
        mApi = Api.getInstance();
        // Reads the keys ln_appid, ln_appkey and ln_fusion_ver from params; an absent key puts
        // null into AppInfo.
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(params.getProperty("ln_appid"));
        appInfo.setAppSeceret(params.getProperty("ln_appkey"));
        appInfo.setAdVer(params.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        appInfo.setSource_language(FusionSdkContext.source_language);

        // The init outcome is relayed to initListener, which may be null.
        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailure(code, msg);
                }
            }
        });

        // Login and logout results arrive through this static listener rather than a per-call
        // callback, which is why login() itself takes no listener.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLogout() {
                // A logout from the Api is always reported as a successful logout.
                CallbackHandler.onLogoutSuccess();
            }

            @Override
            public void onLoginSuccess(String account, String unionUid, String login_token) {
                // When ValroVanSdk.isRepackage is set, the Api's login result goes through
                // doFusionSdkLogin instead of being reported directly to CallbackHandler.
                if (ValroVanSdk.isRepackage){
                    doFusionSdkLogin(activity, account, unionUid, login_token);
                }else {
                    CallbackHandler.onLoginSuccess(account, unionUid, login_token);
                }
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        if (mApi != null) {
            mApi.valroVanLogin(activity);
        }
    }

    @Override
    public void logout(Activity act) {
        if (mApi != null) {
            mApi.valroVanLogout(act);
        }
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        if (mApi != null) {
            // The Api picks between onGameExit and onChannelExit, and either one is relayed
            // unchanged when onExitListener is not null.
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
				@Override
				public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                    }

				}
				@Override
				public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                    }

				}
			});
        } else {
            // Without an Api, exit still reports onGameExit so the game can close.
            if (onExitListener != null) {
                onExitListener.onGameExit();
            }
        }
    }

    @Override
    public void setRoleData(Context context, GameRoleBean role) {
        if (mApi != null) {
            // Copies each role field into the Api's own GameRoleBean type, so role must not be
            // null.
            com.valrovan.official.vo.GameRoleBean gameRoleBean=new com.valrovan.official.vo.GameRoleBean();
            gameRoleBean.setBalance(role.getBalance());
            gameRoleBean.setChannel(role.getChannel());
            gameRoleBean.setLevel(role.getLevel());
            gameRoleBean.setMount(role.getMount());
            gameRoleBean.setPartyname(role.getPartyname());
            gameRoleBean.setRoleid(role.getRoleid());
            gameRoleBean.setRolename(role.getRolename());
            gameRoleBean.setServer_id(role.getServer_id());
            gameRoleBean.setSex(role.getSex());
            gameRoleBean.setSword(role.getSword());
            gameRoleBean.setType(role.getType());
            gameRoleBean.setVip(role.getVip());
           mApi.setRoleData(context, gameRoleBean);
        }

    }

    /**
     * This lifecycle hook and those below forward unchanged to the Api and are ignored before
     * init.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (mApi != null) {
            mApi.onNewIntent(intent);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (mApi != null) {
            mApi.onCreate(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mApi != null) {
            mApi.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mApi != null) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null) {
            mApi.onPause(activity);
        }

    }

    @Override
    public void onStart(Activity activity) {
        if (mApi != null) {
            mApi.onStart(activity);
        }

    }

    @Override
    public void onRestart(Activity activity) {
        if (mApi != null) {
            mApi.onRestart(activity);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        // Maps values by position: params[0] is account, params[1] union_uid and params[2]
        // login_token. Fewer than three values throws ArrayIndexOutOfBoundsException.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("account", params[0]);
        jsonObj.put("union_uid", params[1]);
        jsonObj.put("login_token", params[2]);
        return jsonObj;
    }

    @Override
    public void parseOrderAndPay(Context act, JsonObject json, final CallbackHandler.OnChargeListener onChargeListener) {
        // Before init nothing is charged and onChargeListener is never called.
        if (mApi != null) {
            // Every key read here must be present in json, because get returns null for a missing
            // key and the getAs call then fails; "gold" is read as a long amount.
            String ext = json.get("ext").getAsString();
            long amount = json.get("gold").getAsLong();
            String order = json.get("order_id").getAsString();
            String cp_goodName = json.get("cp_goodName").getAsString();
            String cp_serverNo = json.get("cp_serverNo").getAsString();
            String cp_roleName = json.get("cp_roleName").getAsString();
            String cp_rolelevel = json.get("cp_rolelevel").getAsString();
            boolean cp_isFixed = json.get("cp_isFixed").getAsBoolean();
            mApi.valroVanCharge(act, order, cp_goodName, amount, cp_serverNo, cp_roleName, cp_rolelevel, cp_isFixed, ext, new CallbackHelper.OnChargeListener() {
				@Override
				public void onSuccess(PayResult result) {
                    if (onChargeListener != null) {
                        // Only amount and payIdentify are copied into the SDK's own PayResult.
                        com.valrovan.sdk.vo.PayResult payRsl=new com.valrovan.sdk.vo.PayResult();
                        payRsl.setAmount(result.getAmount());
                        payRsl.setPayIdentify(result.getPayIdentify());
						onChargeListener.onSuccess(payRsl);
					}
				}
				@Override
				public void onFailure(int code, String msg) {
                    if (onChargeListener != null) {
						// The failure code and message pass through unchanged.
						onChargeListener.onFailure(code, msg);
					}
				}
			});
        }

    }




}
