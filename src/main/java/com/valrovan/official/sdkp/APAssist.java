/*
 * newInstance stores the merchant values. doPay builds the order text, signs it, and passes the
 * signed text to PayClient on a new thread. The outcome comes back through a main-looper Handler
 * to report, which calls the game's charge callback and finishes the activity. A signing failure
 * reports failure at once without starting the thread.
 */
package com.valrovan.official.sdkp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;
import com.valrovan.stub.PayClient;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Pays an order of the SDK channel through its pay client: builds the order text from the order's
 * values, signs it with the merchant's private key (RSA, PKCS#8 in Base64), hands it to the client
 * off the main thread, and reports the client's answer to the game on the main thread.
 */
public class APAssist {
	private final Activity mActivity;
	private final String mPartner, mSellerEmail, mPrivateKey, mNotifyUrl, mCallbackUrl;

	private APAssist(Activity activity, String partner, String sellerEmail, String privateKey, String notifyUrl,
			String callbackUrl) {
		mActivity = activity;
		mPartner = partner;
		mSellerEmail = sellerEmail;
		mPrivateKey = privateKey;
		mNotifyUrl = notifyUrl;
		mCallbackUrl = callbackUrl;
	}

	public static APAssist newInstance(Activity activity, String partner, String sellerEmail, String privateKey,
			String notifyUrl, String callbackUrl) {
		return new APAssist(activity, partner, sellerEmail, privateKey, notifyUrl, callbackUrl);
	}

	/** Pays money (fen) for the order; tips is the order's description. */
	public void doPay(String orderId, String goodName, String tips, final long money) {
		final String payInfo;
		try {
			String order = buildOrder(orderId, goodName, tips, money);
			// The signature is URL-encoded because Base64 may contain +, / and =. The sign and
			// sign_type fields are appended after the signed text, so they are not part of what
			// was signed.
			payInfo = order + "&sign=\"" + URLEncoder.encode(sign(order), "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			e.printStackTrace();
			report(false, money);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay is called on this worker thread, not the main one. Only an answer equal to
				// PAID counts as paid; any other answer is a failure.
				final boolean paid = PayClient.PAID.equals(new PayClient(mActivity).pay(payInfo));
				main.post(new Runnable() {
					@Override
					public void run() {
						report(paid, money);
					}
				});
			}
		}).start();
	}

	String buildOrder(String orderId, String goodName, String tips, long money) {
		// Money is split into yuan and two-digit fen, so 1234 gives total_fee "12.34" and 5 gives
		// "0.05".
		return "partner=\"" + mPartner + "\"&seller_id=\"" + mSellerEmail + "\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"" + goodName + "\"&body=\"" + tips + "\"&total_fee=\"" + (money / 100) + "."
				+ String.format("%02d", money % 100) + "\"&notify_url=\"" + mNotifyUrl + "\"&return_url=\""
				+ mCallbackUrl + "\"";
	}

	private String sign(String content) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(mPrivateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line inside the quoted order text.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private void report(boolean paid, long money) {
		if (paid) {
			PayResult result = new PayResult();
			result.setAmount(money);
			result.setPayIdentify(PayChannel.PAY_TYPE_ALIPAY);
			CallbackHelper.onChargeSuccess(result);
		} else {
			ResourcesUtil res = ResourcesUtil.getInstance(mActivity);
			// A failure is reported with code -106 and the string resource named ln4_py_fail.
			CallbackHelper.onChargeFailure(-106, res.getResources().getString(res.getString("ln4_py_fail")));
		}
		// The activity is finished on either outcome.
		mActivity.finish();
	}
}
