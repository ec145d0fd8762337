/*
 * Stand-in for the channel SDK's service-info listener (com.zalbezo.gp.listener.OnActiveListener).
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean isShowFb, boolean isMorePay, boolean isFbEffect, boolean isShowEval);
}
