/*
 * Posts form-encoded requests to the push server through one shared OkHttpClient and returns the
 * response body as a string. The public doPost tries up to three times against Constant.Api.HOST,
 * sleeping one second after each failed attempt, and rethrows the last HttpAccessException. Each
 * attempt builds a per-call client copy with its own timeouts. Non-2xx statuses and I/O failures
 * both become HttpAccessException with SERVER_ERROR.
 */
package com.valrovan.push.oknet;

import com.valrovan.push.Constant;
import com.valrovan.push.PushErrorCode;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.exception.ParseJsonException;
import com.valrovan.push.util.LogUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();

    public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Seconds; reads time out after 30 and connects after 60.
     */
    private static final int TIME_OUT = 30;
    private int retryTimeLimit = 3;
    private OkHttpClient client;

    private OkHttpUtil() {
        this.client = new OkHttpClient();
    }

    private static OkHttpUtil sInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance and one shared client.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtil();
        }
        return sInstance;
    }

    public String doPost(BaseRequest request) throws HttpAccessException, ParseJsonException {
        // Replaced by the last attempt's error; it would be thrown as is only if the loop made no
        // attempt.
        HttpAccessException exception = new HttpAccessException(PushErrorCode.UNKNOW_ERROR, "访问服务器时出现未知异常");
        String currentUrl = Constant.Api.HOST;

        // With a limit of 3, a request that always fails makes three attempts with about three
        // seconds of sleep in total. ParseJsonException is not caught here, so it leaves at once
        // with no retry.
        for (int i = 0; i < retryTimeLimit; i++) {
            try {
                return doPost(request, currentUrl);
            } catch (HttpAccessException e) {
                e.printStackTrace();
                exception = e;
                try {
                    // An interrupt during the wait is only logged, so the next attempt still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        throw exception;
    }

    private String doPost(BaseRequest request, String currentUrl) throws HttpAccessException, ParseJsonException {
        String postContent = request.getHttpPostContent();
        // The full URL is the host joined directly to the API path, so any separating slash must
        // come from one of them.
        LogUtil.i(TAG, "post: " + currentUrl + request.getApiUrl());

        RequestBody requestBody = RequestBody.create(FORM_URLENCODED, postContent);

        Request okHttpRequest = new Request.Builder()
                .url(currentUrl + request.getApiUrl())
                .post(requestBody)
                .build();
        //复制一份单独的client0,避免修改全局的client0
        OkHttpClient.Builder builder = client.newBuilder()
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT * 2, TimeUnit.SECONDS);
        // newBuilder shares the connection pool and dispatcher with client, but these timeouts
        // apply only to this copy.
        OkHttpClient client0 = builder.build();

        boolean executeSucc = false;
        boolean getRespSucc = false;
        try {
            Response response = client0.newCall(okHttpRequest).execute();
            // executeSucc separates a failure to get any response from a failure after it arrived.
            // A refused connection gives the first message, while an IOException from
            // body().string() falls into the else branch.
            executeSucc = true;
            if (response.isSuccessful()) {
                String rsl = response.body().string();
                LogUtil.i(TAG, "response received");
                return rsl;
            } else {
                response.close();
                throw new HttpAccessException(PushErrorCode.SERVER_ERROR, "服务器非正常响应，状态码：" + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!executeSucc) {
                throw new HttpAccessException(PushErrorCode.SERVER_ERROR, "连接服务器失败", currentUrl + request.getApiUrl(), e);
            } else {
                if (getRespSucc) {
                    throw new HttpAccessException(PushErrorCode.SERVER_ERROR, "服务器没有响应", currentUrl + request.getApiUrl(), e);
                } else {
                    throw new HttpAccessException(PushErrorCode.SERVER_ERROR, "连接服务器失败，未知异常", currentUrl + request.getApiUrl(), e);
                }
            }
        }
    }
}
