/*
 * Stand-in for the third-party pay client that official.sdkp.APAssist hands its signed order to
 * (a billing service, so a plain stand-in). It checks that the order is signed and answers unpaid:
 * it never charges anything.
 */
package com.valrovan.stub;

import android.app.Activity;

public class PayClient {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";
    public static final String INVALID = "invalid";

    /** The last order text handed over, for the log. */
    public static volatile String lastOrder;

    public PayClient(Activity activity) {
    }

    /** Blocks like the real client would; answers unpaid for a signed order, invalid otherwise. */
    public String pay(String orderInfo) {
        lastOrder = orderInfo;
        System.out.println("[pay-client] " + orderInfo);
        return orderInfo != null && orderInfo.contains("&sign=\"") ? UNPAID : INVALID;
    }
}
