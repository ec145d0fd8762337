/*
 * Sends form-encoded POST requests to an ordered list of API hosts and returns the "data" field of
 * the JSON reply. The public doPost walks the host list, beginning at the host that last
 * succeeded, and calls the private doPost for each host until one returns. The static sHostPolling
 * index holds that rotation point, and every caller of the single instance shares it. The instance
 * fixes the User-Agent and Accept-Language values once, when it is built, and adds them to every
 * request.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;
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
	public static final MediaType FORM_URLENCODED = MediaType
			.parse("application/x-www-form-urlencoded");
	private static int sHostPolling = 0;

	private static OkHttpUtil sInstance = null;

	private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
	private String mAcceptLanguage;

	private List<HostList.Host> hosts;
	private OkHttpClient client;

	private OkHttpUtil(Context context) {
		hosts = Constant.Api.getHosts();
		client = new OkHttpClient();

		String deviceProduct = AndroidUtil.getDeviceProduct(context);

		try {
			// Escapes spaces and non-ASCII characters in the product name so they can sit inside
			// the header; if encoding fails, the raw name is kept.
			deviceProduct = URLEncoder.encode(deviceProduct, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Fills the placeholders in order: API level, device name, encoded product, SDK version
		// and network type. The network type is read only here, so it stays the one seen when the
		// instance was built.
		mUserAgent = String.format(mUserAgent, AndroidUtil.getAndroidApiLevel(context),
				AndroidUtil.getDeviceName(context), deviceProduct,
				Constant.SDK_VERSION, AndroidUtil.getNetWorkType(context));

		mAcceptLanguage = ResourcesUtil.getInstance(context).getResources()
				.getConfiguration().locale.getLanguage();
	}

	/**
	 * Only the Context from the first call is used; later calls get the same instance whatever
	 * context they pass.
	 */
	public static synchronized OkHttpUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OkHttpUtil(context);
		}
		return sInstance;
	}

	public String doPost(BaseRequest baseRequest) throws HttpAccessException,
			ParseJsonException {

		// This default is thrown only when the loop never catches an HttpAccessException, which
		// happens when the host list is empty.
		HttpAccessException accessException = new HttpAccessException(-99,
				Constant.Message.HTTP_UNKNOW_ERROR);

		for (int i = 0; i < hosts.size(); i++) {

			try {
				// Rotates the start point: with 3 hosts and sHostPolling = 2, the hosts are tried
				// in the order 2, 0, 1.
				int polling = (sHostPolling + i) % hosts.size();

				Pair<Boolean, String> pair = doPost(baseRequest,
						hosts.get(polling));
				boolean connectComplete = pair.first;
				if (connectComplete) {
					// Records the host that answered, so the next call tries it first.
					sHostPolling = polling;
					return pair.second;
				}
			} catch (HttpAccessException e) {
				e.printStackTrace();
				// Only the most recent host failure is kept and rethrown. A ParseJsonException is
				// not caught here, so it ends the loop at once without trying other hosts.
				accessException = e;

				try {
					// Waits one second after each failed host, including the last one, before the
					// final throw.
					Thread.sleep(1000);
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
					// Cancelled: keep the interrupt and try no other host.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		throw accessException;
	}

	/**
	 *
	 * @param baseRequest
	 * @param host
	 * @return flag 是否执行完成的标识符
	 * @throws HttpAccessException
	 */
	private Pair<Boolean, String> doPost(BaseRequest baseRequest, final HostList.Host host)
			throws HttpAccessException, ParseJsonException {

		String postContent = baseRequest.getHttpPostContent();

		LogUtil.Network.i("OkHttpUtil-header", "User-Agent = "
				+ mUserAgent + "; Accept-Language = " + mAcceptLanguage);

		LogUtil.Network.i("OkHttpUtil-post", postContent + ", " + host.url
				+ baseRequest.getApiUrl());

		RequestBody requestBody = RequestBody.create(FORM_URLENCODED, postContent);

		Request request = new Request.Builder()
				.url(host.url + baseRequest.getApiUrl())
				.header("User-Agent", mUserAgent)
				.header("Accept-Language", mAcceptLanguage).post(requestBody)
				.build();

		// Derives a per-host client from the shared one with that host's timeouts; the connect
		// timeout is twice the read timeout, so a timeout of 10 gives 10 s to read and 20 s to
		// connect.
		OkHttpClient.Builder builder = client
				.newBuilder()
				.readTimeout(host.timeout, TimeUnit.SECONDS)
				.connectTimeout(host.timeout * 2, TimeUnit.SECONDS);

		OkHttpClient currentClient;

		// The LNHost header is added by an interceptor, and only when the host defines a non-empty
		// lnHost.
		if (host.lnHost != null && !"".equals(host.lnHost)) {
			currentClient = builder
					.addInterceptor(new Interceptor() {
						@Override
						public Response intercept(Chain chain)
								throws IOException {

							Request original = chain.request();


							Request.Builder requestBuilder = original.newBuilder()
									.addHeader("LNHost", host.lnHost);

							Request request = requestBuilder.build();

							return chain.proceed(request);
						}
					}).build();
		} else {
			currentClient = builder.build();
		}

		boolean isConnSucc = false;

		try {
			Response response = currentClient.newCall(request)
					.execute();
			// Set once the call has returned a response, so an IOException from here on (such as
			// while reading the body) is reported as a server error rather than a connection
			// error.
			isConnSucc = true;

			// A non-2xx status closes the response and fails with -103; the status code is
			// appended to the message.
			if (!response.isSuccessful()) {
				response.close();
				throw new HttpAccessException(-103,
						Constant.Message.HTTP_STATUS_ERROR + response.code());
			}

			String rsl = response.body().string();
			String serverSign = response.header("server-sign");
			LogUtil.Network.i("OkHttpUtil-serverSign", serverSign);

			JSONObject jo = new JSONObject(rsl);

			// A missing "data" key, like a body that is not valid JSON, ends in ParseJsonException
			// -101.
			return new Pair<>(true, jo.getString("data"));
		} catch (IOException io) {
			io.printStackTrace();

			if (!isConnSucc) {
				throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR,
						baseRequest.getApiUrl(), io);
			}

			throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR,
					baseRequest.getApiUrl(), io);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR,
					baseRequest.getApiUrl(), e);
		}
	}

}
