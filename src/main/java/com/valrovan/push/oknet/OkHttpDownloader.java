/*
 * Fetches one URL asynchronously with its own OkHttp client and reports either the whole body as
 * bytes or a fixed error message to a listener. download starts the call and pause cancels it.
 * Listener callbacks run on OkHttp's callback thread, not the caller's.
 */
package com.valrovan.push.oknet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class OkHttpDownloader {
    private OkHttpClient client;
    private String url;
    private ImgDownloaderListener listener;

    private static final String TAG = "OkHttpImgDownloader";

    private Call call;

    public interface ImgDownloaderListener {
        void onComplete(byte[] bytes);

        void onError(String err);
    }

    public OkHttpDownloader(String url, ImgDownloaderListener listener) {
        this.url = url;
        this.listener = listener;
        this.client = getClient();
    }

    public OkHttpClient getClient() {
        // A network interceptor that passes each request on unchanged.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    public void download() {
        // Each download replaces the stored call, so pause cancels only the most recent one.
        call = client.newCall(new Request.Builder()
                .url(url)
                .build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError("Get image failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed and reported with the same message as a network
                // failure, so the listener cannot tell the two apart.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onError("Get image failed");
                    return;
                }
                // The whole body is read into memory before onComplete is called.
                listener.onComplete(response.body().bytes());
            }
        });
    }

    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }

}
