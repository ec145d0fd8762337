/*
 * Relays SDK results to the host game through static listeners. Each on* method forwards to its
 * listener when one is set and otherwise drops the event. There is one user listener, set by the
 * game, and one charge listener, set by Api on each charge; setting either replaces the previous
 * one. Init and exit listeners are not stored here but passed straight into Api calls.
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

public class CallbackHelper {

    private static OnUserListener onUserListener;
    private static OnChargeListener onChargeListener;

    public static void onLoginSuccess(String account, String unionUid,
                                      String login_token) {
        if (onUserListener != null) {
            onUserListener.onLoginSuccess(account, unionUid, login_token);
        }
    }

    public static void onLoginFailure(int errorCode, String errorMsg) {
        if (onUserListener != null) {
            onUserListener.onLoginFailure(errorCode, errorMsg);
        }
    }

    public static void onLogoutSuccess() {
        if (onUserListener != null) {
            onUserListener.onLogout();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops login and logout events from being
     * delivered.
     */
    public static void setOnUserListener(OnUserListener onUserListener) {
        CallbackHelper.onUserListener = onUserListener;
    }

    /**
     * Api resets this on every valroVanCharge, so results always go to the latest charge listener.
     */
    protected static void setOnChargeListener(OnChargeListener onChargeListener) {
        CallbackHelper.onChargeListener = onChargeListener;
    }

    public static void onChargeSuccess(PayResult result) {
        if (onChargeListener != null) {
            onChargeListener.onSuccess(result);
        }
    }

    public static void onChargeFailure(int errorCode, String msg) {
        if (onChargeListener != null) {
            onChargeListener.onFailure(errorCode, msg);
        }
    }

    /**
     * Given to Api.valroVanInit; Api also supplies its own instance when a login has to re-run
     * init first.
     */
    public interface OnInitListener {

        void onSuccess();

        void onFailure(int errorCode, String errorMsg);

    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid,
                            String login_token);

        void onLoginFailure(int errorCode, String errorMsg);

        void onLogout();
    }

    public interface OnChargeListener {

        void onSuccess(PayResult result);

        void onFailure(int errorCode, String msg);

    }

    /**
     * Api.ValroVanExit only ever calls onGameExit.
     */
    public interface OnExitListener {

        void onGameExit();

        void onChannelExit();
    }
}
