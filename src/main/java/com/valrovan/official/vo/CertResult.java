/*
 * Turns three string flags from a response into a certification result made of a timing code, a
 * URL-decoded address and a force flag. It also holds one process-wide callback: setCertCallback
 * stores it, and certClose calls it once and then clears it.
 */
package com.valrovan.official.vo;

import java.net.URLDecoder;

public class CertResult {
    public static final int TIME_NONE   = 0;
    public static final int TIME_LOGIN  = 1;
    public static final int TIME_PY     = 2;

    private int time = TIME_NONE;
    private String url = "";
    private boolean isForce = false; // 是否强制认证

    private static CertCallback certCallback;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * Any certType other than exactly "1" or "2", including null, maps to TIME_NONE. Only an
     * isForceCert of exactly "1" sets force.
     */
    public static CertResult parseResult(String certType, String certUrl, String isForceCert) {
        CertResult ret = new CertResult();
        if ("1".equals(certType)) {
            ret.time = TIME_LOGIN;
        } else if ("2".equals(certType)) {
            ret.time = TIME_PY;
        } else {
            ret.time = TIME_NONE;
        }
        try {
            ret.url = URLDecoder.decode(certUrl, "UTF-8");
        } catch (Exception e) {
            // Reached only when the UTF-8 decode throws. This retry uses the one-argument decode,
            // which applies the platform default charset.
            ret.url = URLDecoder.decode(certUrl);
        }
        ret.isForce = "1".equals(isForceCert);
        return ret;
    }

    public static CertCallback getCertCallback() {
        return certCallback;
    }

    public static void setCertCallback(CertCallback callback) {
        certCallback = callback;
    }

    public static void certClose(boolean isSuccess, boolean isForce) {
        if (certCallback != null) {
            certCallback.onClose(isSuccess, isForce);
            // The callback is cleared after it is called, so a second certClose does nothing until
            // setCertCallback registers a new one.
            certCallback = null;
        }
    }

    public interface CertCallback {
        public void onClose(boolean isSuccess, boolean isForce);
    }
}
