/*
 * Stand-in for the channel SDK's login listener (com.zalbezo.gp.listener.OnLoginListener).
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String uid);

    void onLoginFailed(String msg);
}
