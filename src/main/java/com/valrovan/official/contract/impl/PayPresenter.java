/*
 * Drives the pay screen in two rounds. getPayChannelList turns the yuan amount into fen and
 * fetches the channels with its own OkHttpAsyncTask, so that a failure ends the charge and closes
 * the screen. Each place method then goes through order(), which posts an OrderRequest via
 * BasePresenter.post. The matching view callback gets the fields its pay path needs, plus the
 * caller's amount and the server's identify. Both requests carry the current user's union_uid, or
 * an empty one when nobody is logged in.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.OrderResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.PayChannelRequest;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

import java.util.ArrayList;

/**
 * The pay channels for the amount, then an order on the chosen one: a web page for a web channel,
 * or what the channel's pay client needs for an SDK channel.
 */
public class PayPresenter extends BasePresenter implements PayContract.Presenter {
	private final PayContract.View mPayView;

	public PayPresenter(PayContract.View view, Activity activity) {
		super(view, activity);
		mPayView = view;
	}

	@Override
	public void getPayChannelList(String amount) {
		// Yuan to fen, rounded so binary fractions lose no fen: "0.29" times 100 is
		// 28.999999999999996, which rounds to 29. A non-numeric amount throws
		// NumberFormatException before any request is made.
		final long fen = Math.round(Double.parseDouble(amount) * 100);
		PayChannelRequest request = new PayChannelRequest();
		request.setApiUrl(Constant.Api.PAY_CHANNEL);
		request.setUnion_uid(uid());
		// The server gets the original yuan string, while the view later gets the fen value.
		request.setAmount(amount);
		// Not post(): a failure here must reach the game as a charge failure and close the screen,
		// instead of only showing an error.
		new OkHttpAsyncTask<PayChannelListResponse>(new IResponse<PayChannelListResponse>() {
			@Override
			public void onStart() {
				mView.showProgressDialog();
			}

			@Override
			public void onComplete(PayChannelListResponse response) {
				mView.hideProgressDialog();
				PayChannel channel = PayChannel.parse(mActivity, response);
				mPayView.onGetCoinInfo(channel);
				// A missing channel list becomes an empty one, so the view always receives a list.
				mPayView.onGetChannelList(fen, channel.getChannelList() == null
						? new ArrayList<PayChannel.ChannelInfo>() : channel.getChannelList());
				mPayView.onShowNotice(response.data.notice);
			}

			@Override
			public void onError(ValroVanException exception) {
				// without channels there is nothing to choose: the charge fails and the screen closes
				mView.hideProgressDialog();
				CallbackHelper.onChargeFailure(exception.getErrorCode(), exception.getMessage());
				mView.quit();
			}
		}, PayChannelListResponse.class, mActivity.getApplicationContext()).execute(request);
	}

	@Override
	public void placeUPPayOrder(String orderId, String goodName, final long amount, String clientIdentify, String serverNo,
			String roleId, String roleName, String roleLevel, String extension) {
		order(orderId, goodName, amount, clientIdentify, serverNo, roleId, roleName, roleLevel, extension,
				new Done<OrderResponse>() {
					@Override
					public void run(OrderResponse r) {
						// The amount passed to the view is the caller's, not one read from the
						// response.
						mPayView.onPlaceUPPayOrderSucc(r.data.order_id, r.data.server_mode, amount, r.data.identify);
					}
				});
	}

	@Override
	public void placeAliPayOrder(String orderId, String goodName, final long amount, String clientIdentify, String serverNo,
			String roleId, String roleName, String roleLevel, String extension) {
		order(orderId, goodName, amount, clientIdentify, serverNo, roleId, roleName, roleLevel, extension,
				new Done<OrderResponse>() {
					@Override
					public void run(OrderResponse r) {
						mPayView.onPlaceAliPayOrderSucc(r.data.order_id, r.data.partner, r.data.seller_email,
								r.data.private_key, r.data.notify_url, r.data.callback_url, amount, r.data.identify);
					}
				});
	}

	@Override
	public void placeWebOrder(String orderId, String goodName, final long amount, String clientIdentify, String serverNo,
			String roleId, String roleName, String roleLevel, String extension) {
		order(orderId, goodName, amount, clientIdentify, serverNo, roleId, roleName, roleLevel, extension,
				new Done<OrderResponse>() {
					@Override
					public void run(OrderResponse r) {
						mPayView.onPlaceWebOrderSucc(r.data.url, amount, r.data.identify);
					}
				});
	}

	private void order(String orderId, String goodName, final long amount, String clientIdentify, String serverNo,
			String roleId, String roleName, String roleLevel, String extension, Done<OrderResponse> done) {
		OrderRequest request = new OrderRequest();
		request.setApiUrl(Constant.Api.PAY_ORDER);
		request.setUnion_uid(uid());
		request.setOrder_id(orderId);
		request.setGood_name(goodName);
		// The amount goes out as the decimal string of the long, so 600 becomes "600", unlike the
		// yuan string of the channel request.
		request.setAmount(String.valueOf(amount));
		request.setClient_identify(clientIdentify);
		request.setServer_no(serverNo);
		request.setRole_id(roleId);
		request.setRole_name(roleName);
		request.setRole_level(roleLevel);
		request.setExtension(extension);
		// post shows the loading dialog; on failure it shows the server's message and keeps the
		// screen open. done runs only on success.
		post(request, OrderResponse.class, done);
	}

	private static String uid() {
		return ValroVanContext.currentUser == null ? "" : ValroVanContext.currentUser.getUnion_uid();
	}
}
