package com.valrovan.official.common;

/** The JavaScript bridges that the SDK's web screens offer to their pages. */
public class WebViewJS {

	/** Name under which BaseWebViewActivity adds a Pay screen to its page's JavaScript. */
	public static final String PAY_NAME = "LnPay";
	/** Name under which BaseWebViewActivity adds a Cert screen to its page's JavaScript. */
	public static final String CERT_NAME = "LnCert";

	/** Reports of the web pay page: 0 paid, 1 failed, -10 cancelled, -11 wallet app missing. */
	public interface Pay {
		void payCallback(int state);

		void payStatus(int state);
	}

	/** Report of the real-name cert page: 0 certified, anything else not. */
	public interface Cert {
		void certCallback(int state);
	}
}
