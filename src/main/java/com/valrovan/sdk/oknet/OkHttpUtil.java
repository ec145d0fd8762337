/*
 * Sends form-encoded POST requests for a BaseRequest to a list of hosts, failing over from one
 * host to the next, and returns the "data" field of the JSON reply. A lazily created singleton
 * builds the User-Agent and Accept-Language values once, from device info, when it is constructed.
 * The public doPost walks the hosts starting at the one that last succeeded. For each host it
 * calls the private doPost, which builds a client with that host's timeouts and an optional LNHost
 * header. Connection and HTTP failures move on to the next host after a one-second pause, while
 * JSON parse failures propagate at once.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.HostList;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    /**
     * Content type given to every request body built in the private doPost.
     */
    public static final MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");
    private static OkHttpUtil sInstance;
    /**
     * Static, so the host that last answered is shared by every caller, and the next rotation
     * starts from it.
     */
    private static int      sHostPolling       = 0;                         //定位当前第几次请求,目前是轮询

    /**
     * Format template filled once in the constructor, in this order: API level, device name,
     * URL-encoded product, SDK version, network type.
     */
    private       String    mUserAgent         = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private       String    mAcceptLanguage;
    /**
     * When this list is empty, the loop in doPost never runs and the default -99 exception is
     * thrown.
     */
    private       List<HostList.Host> hosts    = Constant.Api.getHosts();
    private boolean download = false;
    /**
     * Base client, from which each request derives a client with per-host timeouts through
     * newBuilder.
     */
    private OkHttpClient client = new OkHttpClient();

    private OkHttpUtil(Context context) {
        String phoneModel = AndroidUtil.getDeviceProduct(context);
        try {
            // If encoding fails, the raw product name is kept.
            phoneModel =  URLEncoder.encode(phoneModel,"UTF-8");
        }catch (UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        // The network type is read only here, so the header keeps the value from construction
        // time.
        mUserAgent     = String.format(mUserAgent, AndroidUtil.getAndroidApiLevel(context),
                AndroidUtil.getDeviceName(context), phoneModel, Constant.SDK_VERSION,AndroidUtil.getNetWorkType(context));
        mAcceptLanguage = ResourcesUtil.getInstance(context).getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Synchronized, so concurrent first calls create a single instance. The context matters only
     * on the first call.
     */
    public synchronized static OkHttpUtil getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    public String doPost(BaseRequest baseRequest) throws HttpAccessException, ParseJsonException {
        // Thrown only if no host returns a result. Each HttpAccessException replaces it, so the
        // caller sees the failure of the last host tried.
        HttpAccessException exception = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        for ( int i = 0; i < hosts.size(); i++) {
            try {
                // With 3 hosts and sHostPolling = 2, hosts are tried in the order 2, 0, 1.
                int idx = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> rsl = doPost(baseRequest, hosts.get(idx));
                if (rsl.first) {
                    sHostPolling = idx;
                    return rsl.second;
                }
            } catch (HttpAccessException ce) {
                ce.printStackTrace();
                exception = ce;
                try {
                    // The pause also runs after the last host fails, before the exception is
                    // thrown.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Cancelled: keep the interrupt and try no other host.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw exception;
    }

    /**
     * @return <请求是否成功，服务器返回内容>
     */
    private Pair<Boolean, String> doPost(BaseRequest baseRequest, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String                postContent = baseRequest.getHttpPostContent();
        LogUtil.Network.i(TAG + "-header", "User-Agent = " + this.mUserAgent + "; Accept-Language = " + this.mAcceptLanguage);
        LogUtil.Network.i(TAG + "-post", postContent + ", " + host.url + baseRequest.getApiUrl());
        RequestBody requestBody = RequestBody.create(FORM_URLENCODED, postContent);

        final Request request = new Request.Builder().url(host.url + baseRequest.getApiUrl())
                .header("User-Agent", this.mUserAgent)
                .header("Accept-Language", this.mAcceptLanguage)
                .post(requestBody).build();
        // The connect timeout is twice the read timeout: a host timeout of 10 gives 10 s read and
        // 20 s connect.
        OkHttpClient.Builder builder = client.newBuilder().readTimeout(host.timeout, TimeUnit.SECONDS).
                connectTimeout(host.timeout * 2, TimeUnit.SECONDS);
        final OkHttpClient clientFinal;
        // The LNHost header is added, through an interceptor, only for hosts whose lnHost is
        // non-empty.
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            clientFinal = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder().addHeader("LNHost", host.lnHost).build();
                    return chain.proceed(request);
                }
            }).build();
        } else {
            clientFinal = builder.build();

        }
        // These flags record how far the call got, so that an IOException can be classified as a
        // connect error or a server error.
        boolean connectSucc = false;
        boolean getRespSucc = false;
        try {
            Response response = clientFinal.newCall(request).execute();
            connectSucc = true;
            if (!response.isSuccessful()) {
                response.close();
                throw new HttpAccessException(-103,Constant.Message.HTTP_STATUS_ERROR+response.code());
            }
            // A failure while reading the body leaves connectSucc true and getRespSucc false, so
            // it is reported as a server error.
            String result = response.body().string();
            getRespSucc = true;
            JSONObject jsonObj = new JSONObject(result);
            // A reply that is not a JSON object, or that has no "data" key, raises JSONException
            // and becomes ParseJsonException -101.
            return new Pair<>(true, jsonObj.getString("data"));
        } catch (IOException e) {
            e.printStackTrace();
            if (!connectSucc) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR, host.url + baseRequest.getApiUrl(), e);
            } else if (getRespSucc) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, host.url + baseRequest.getApiUrl(), e);
            } else {        //服务器没响应或者其他错误
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR, host.url + baseRequest.getApiUrl(), e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR, host.url + baseRequest.getApiUrl(), e);
        }
    }
}
