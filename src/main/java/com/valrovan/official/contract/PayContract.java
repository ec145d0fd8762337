/*
 * Contract between the pay screen and PayPresenter. The presenter answers getPayChannelList with
 * onGetCoinInfo, onGetChannelList and onShowNotice, in that order. After the screen picks a
 * channel, it calls one of the three place methods, and each is answered by its matching
 * onPlace...Succ callback.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

public interface PayContract {
	interface View extends IBaseView {
		void onGetCoinInfo(PayChannel payChannel);

		/**
		 * amount is in fen, rounded from the yuan string, so "6.0" gives 600; the list is never
		 * null.
		 */
		void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channelInfoList);

		void onPlaceWebOrderSucc(String orderUrl, long money, String payIdentify);

		void onPlaceUPPayOrderSucc(String orderId, String serverMode, long money, String payIdentify);

		void onPlaceAliPayOrderSucc(String orderId, String partner, String seller_email, String private_key,
				String notify_url, String callback_url, long money, String payIdentify);

		void onShowNotice(String notice);
	}

	interface Presenter {
		/** The channels for an amount in yuan, e.g. "6.0". */
		void getPayChannelList(String amount);

		void placeUPPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
				String roleId, String roleName, String roleLevel, String extension);

		void placeAliPayOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
				String roleId, String roleName, String roleLevel, String extension);

		void placeWebOrder(String orderId, String goodName, long amount, String clientIdentify, String serverNo,
				String roleId, String roleName, String roleLevel, String extension);
	}
}
