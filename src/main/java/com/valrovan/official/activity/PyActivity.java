/*
 * Payment channel picker. startGetPayChannel packs the order and role data into extras, and
 * onCreate reads them back in initParam. It then binds and fills the views in setupView and asks
 * the presenter for the channel list. The presenter answers through the PayContract.View methods:
 * onGetChannelList builds a scrolling row of channel buttons and reveals the background. A tapped
 * button has the presenter place a web, UnionPay or Alipay order, whose success callback starts
 * that payment. Cancels are reported to CallbackHelper as -102, failures as -106 and successes as
 * a PayResult.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.contract.impl.PayPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.sdkp.APAssist;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 支付渠道
 * 
 */
public class PyActivity extends BaseActivity implements PayContract.View {
	/**
	 * Extra keys shared by startGetPayChannel and initParam, so each key must match on both sides.
	 */
	public final static String EXTRA_ORDER_ID = "orderId";

	public final static String EXTRA_GOOD_NAME = "goodName";

	public final static String EXTRA_AMOUNT = "amount";

	public final static String EXTRA_SERVER_NO = "serverNo";

	public static final String EXTRA_ROLE_ID = "roleId";

	public final static String EXTRA_ROLE_NAME = "roleName";

	public final static String EXTRA_EXTENSION = "extension";

	public final static String EXTRA_IS_FIXED = "is_fixed";

	public final static String EXTRA_ROLE_LEVEL = "role_level";

	/**
	 * Channel count above which the background widens by only two item widths and the scroll
	 * arrows stay visible.
	 */
	private final static int PAY_CHANNEL_MAX = 5;

	private HorizontalScrollView mScroll; // 滚动实现

	private LinearLayout mScrollLayout; // 横向视图，存放支付渠道

	private RelativeLayout mBgLayout; // 背景

	private ImageButton mCloseBtn; // 关闭按钮

	private TextView mInfoGoodnameTxt; // 购买记录窗口， 商品名称

	private TextView mInfoAmountTxt; // 购买记录窗口， 商品金额

	private TextView mInfoAccountTxt; // 购买记录窗口， 用户账号

	private ImageButton mLeftBtn; // 向左 滑动按钮

	private ImageButton mRightBtn; // 向右 滑动按钮

	private TextView mTipsTxt; // 充值提示文本

	private TextView mQqTxt; // QQ

	private TextView mWeixinTxt; // 微信

	private TextView mPhoneTxt; // 电话

	private String mOrderId; // 订单号

	private String mGoodName; // 商品名称

	/**
	 * Amount in fen, divided by 100 for display and for the channel request: 1999 becomes 19.99,
	 * and 600 becomes 6.0.
	 */
	private long mAmount; // 商品金额 分为单位

	private String mServerNo; // 服务器编号

	private String mRoleId; // 角色编号

	private String mRoleName; // 角色名称

	private String mExtension; // 透传参数

	/**
	 * initParam falls back to true when the extra is absent.
	 */
	private boolean mIsFixed; // 是否为定额模式，默认为定额

	private String mRoleLevel; // 角色游戏等级

	/**
	 * Built at field initialisation with this as both context and view, so the presenter's results
	 * come back through the PayContract.View callbacks of this activity.
	 */
	private PayContract.Presenter mPresenter = new PayPresenter(this, this); // 支付表示层

	/**
	 * 启动跳转到获取支付渠道
	 * 
	 * @param context
	 *            上下文实例
	 */
	public static void startGetPayChannel(Context context, String orderId,
			String goodName, long amount, String serverNo, String roleId,
			String roleName, String roleLevel, String extension,
			boolean isFixed) {
		// Extras are keyed by the EXTRA_ constants; a missing amount is read back as 0 by
		// initParam.
		Intent intent = new Intent(context, PyActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		intent.putExtra(EXTRA_GOOD_NAME, goodName);
		intent.putExtra(EXTRA_AMOUNT, amount);
		intent.putExtra(EXTRA_SERVER_NO, serverNo);
		intent.putExtra(EXTRA_ROLE_NAME, roleName);
		intent.putExtra(EXTRA_EXTENSION, extension);
		intent.putExtra(EXTRA_IS_FIXED, isFixed);
		intent.putExtra(EXTRA_ROLE_LEVEL, roleLevel);
		intent.putExtra(EXTRA_ROLE_ID, roleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_py"));
		// initParam must run before setupView, because setupView shows mGoodName and mAmount; both
		// run before the request that later fills the channel row.
		initParam();
		setupView();
		// The channel request gets the amount in yuan as text, e.g. 650 fen is sent as "6.5".
		mPresenter.getPayChannelList(String.valueOf((double) mAmount / 100));
	}

	/**
	 * 初始化，设置渲染
	 */
	private void setupView() {
		mBgLayout = (RelativeLayout) findViewById(id("ln4_py_bg_layout"));
		mCloseBtn = (ImageButton) findViewById(id("ln4_py_close_btn"));
		mInfoGoodnameTxt = (TextView) findViewById(id("ln4_py_info_goodname_txt"));
		mInfoAmountTxt = (TextView) findViewById(id("ln4_py_info_amount_txt"));
		mInfoAccountTxt = (TextView) findViewById(id("ln4_py_info_account_txt"));
		mScroll = (HorizontalScrollView) findViewById(id("ln4_py_scroll"));
		mScrollLayout = (LinearLayout) findViewById(id("ln4_py_scroll_layout"));
		mLeftBtn = (ImageButton) findViewById(id("ln4_py_left_btn"));
		mRightBtn = (ImageButton) findViewById(id("ln4_py_right_btn"));
		mTipsTxt = (TextView) findViewById(id("ln4_py_tips_txt"));
		mQqTxt = (TextView) findViewById(id("ln4_py_qq_txt"));
		mWeixinTxt = (TextView) findViewById(id("ln4_py_weixin_txt"));
		mPhoneTxt = (TextView) findViewById(id("ln4_py_phone_txt"));

		PayChannelEvent listener = new PayChannelEvent();
		mCloseBtn.setOnClickListener(listener);
		mInfoGoodnameTxt.setText(mGoodName);
		// Shows the yuan amount with a currency sign, e.g. 100 fen shows as ￥1.0.
		mInfoAmountTxt.setText("￥" + String.valueOf((double) mAmount / 100));
		mInfoAccountTxt.setText(ValroVanContext.currentUser == null ? ""
				: ValroVanContext.currentUser.getAccount());
		// Each contact line is shown and made clickable only when its initResultBean value is
		// non-null and non-empty; otherwise it becomes GONE and takes no space. This requires
		// initResultBean itself to be set beforehand.
		if (ValroVanContext.initResultBean.qq != null
				&& !"".equals(ValroVanContext.initResultBean.qq)) {
			mQqTxt.setText(ValroVanContext.initResultBean.txt_qq + "："
					+ ValroVanContext.initResultBean.qq);
			mQqTxt.setOnClickListener(listener);
		} else {
			mQqTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.weixin != null
				&& !"".equals(ValroVanContext.initResultBean.weixin)) {
			mWeixinTxt.setText(ValroVanContext.initResultBean.txt_weixin + "："
					+ ValroVanContext.initResultBean.weixin);
			mWeixinTxt.setOnClickListener(listener);
		} else {
			mWeixinTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.phone != null
				&& !"".equals(ValroVanContext.initResultBean.phone)) {
			mPhoneTxt.setText(ValroVanContext.initResultBean.txt_phone + "："
					+ ValroVanContext.initResultBean.phone);
			mPhoneTxt.setOnClickListener(listener);
		} else {
			mPhoneTxt.setVisibility(View.GONE);
		}

		mBgLayout.setVisibility(View.INVISIBLE); // 初始化时设置不可见，等到获取支付渠道后再显示
	}

	/**
	 * 初始化， 获取参数
	 */
	private void initParam() {
		mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		mGoodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
		mAmount = getIntent().getLongExtra(EXTRA_AMOUNT, 0);
		mServerNo = getIntent().getStringExtra(EXTRA_SERVER_NO);
		mRoleName = getIntent().getStringExtra(EXTRA_ROLE_NAME);
		mExtension = getIntent().getStringExtra(EXTRA_EXTENSION);
		mIsFixed = getIntent().getBooleanExtra(EXTRA_IS_FIXED, true);
		mRoleLevel = getIntent().getStringExtra(EXTRA_ROLE_LEVEL);
		mRoleId = getIntent().getStringExtra(EXTRA_ROLE_ID);
	}

	@Override
	public void onGetCoinInfo(PayChannel payChannel) {
		mTipsTxt.setText(payChannel.getLnTips());
	}

	@Override
	public void onGetChannelList(long amount,
			List<PayChannel.ChannelInfo> channelInfoList) {
		// The amount returned by the presenter replaces the intent amount; later orders and the
		// UnionPay success result use this value.
		mAmount = amount;

		// 初始化每个支付方式的按钮
		int itemWidth = mScroll.getWidth() / 3;
		// Clears earlier buttons, so a repeated callback does not duplicate the row.
		mScrollLayout.removeAllViews();
		final OnPayChannelSelect onSelect = new OnPayChannelSelect();
		for (PayChannel.ChannelInfo channel : channelInfoList) {
			View v = getLayoutInflater().inflate(layout("ln4_py_selector"),
					null);

			ImageView img = (ImageView) v.findViewById(id("ln4_py_selector_img"));
			TextView txt = (TextView) v.findViewById(id("ln4_py_selector_txt"));
			// A bitmap icon, when present, takes precedence over the resource id.
			if (channel.getIconResBmp() == null) {
				img.setImageResource(channel.getIconResId());
			} else {
				img.setImageBitmap(channel.getIconResBmp());
			}
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			txt.setText(channel.getName());
			// The tag carries the channel, which OnPayChannelSelect reads back on a tap.
			v.setTag(channel);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(param);
			mScrollLayout.addView(v);
			v.setOnClickListener(onSelect);
		}

		// 支付渠道多于三个时加宽背景；不超过最大显示数时全部显示，隐藏滚动按钮
		int cSize = channelInfoList.size();
		// With itemWidth 100, seven channels widen the background by 200 and keep the arrows. Four
		// channels widen it by 100 minus both arrow widths, then hide the arrows and give them
		// zero width. Three or fewer change nothing.
		if (cSize > PAY_CHANNEL_MAX) {
			// 支付渠道数大于最大显示数时，增加两个渠道的宽度
			mBgLayout.getLayoutParams().width += itemWidth * 2;
		} else if (cSize > 3) {
			// 支付渠道小于或等于{@link #PAY_CHANNEL_MAX}
			mBgLayout.getLayoutParams().width += (cSize - 3) * itemWidth
					- mLeftBtn.getWidth() - mRightBtn.getWidth();
			mLeftBtn.setVisibility(View.INVISIBLE);
			mRightBtn.setVisibility(View.INVISIBLE);
			mLeftBtn.getLayoutParams().width = 0;
			mRightBtn.getLayoutParams().width = 0;
		}

		///////////////////////// 设置滚动按钮 ////////////////////////////////
		OnPayChannelShift onShift = new OnPayChannelShift(channelInfoList.size());
		mLeftBtn.setOnClickListener(onShift);
		mRightBtn.setOnClickListener(onShift);
		// Turns off overscroll effects on API 9 and above; older versions get a zero fading edge
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			mScroll.setFadingEdgeLength(0);
		}

		// Reveals the background that setupView hid, now that the row is filled.
		mBgLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlaceWebOrderSucc(String orderUrl, long money,
			String payIdentify) {
		// The web payment screen reports the final result itself, so this screen simply closes.
		PyWebViewActivity.startPay(this, orderUrl, money, payIdentify);
		finish();
	}

	@Override
	public void onPlaceUPPayOrderSucc(String orderId, String serverMode,
			long money, String payIdentify) {
		try {
		    // Loads a class and a static method whose names are assembled from character codes by
		    // StringUtils.charImplode. It invokes the method with this activity, two nulls, the
		    // order id and the server mode. Any exception, such as the class being absent, is
		    // reported as -106 with the not-supported message. A completed payment comes back
		    // through onActivityResult.
		    Class<?> UPPayClazz = Class.forName(StringUtils.charImplode(new int[]{99, 111, 109, 46, 117, 110, 105, 111, 110, 112, 97, 121, 46, 85, 80, 80, 97, 121, 65, 115, 115, 105, 115, 116, 69, 120}));
		    Method startPay = UPPayClazz.getMethod(StringUtils.charImplode(new int[]{115, 116, 97, 114, 116, 80, 97, 121}), Context.class, String.class, String.class, String.class, String.class);
		    startPay.invoke(null, this, null, null, orderId, serverMode);
		} catch (Exception e) {
		    e.printStackTrace();
		    CallbackHelper.onChargeFailure(-106, string("ln4_py_up_not_support"));
		}
	}

	@Override
	public void onPlaceAliPayOrderSucc(String orderId, String partner,
			String seller_email, String private_key, String notify_url,
			String callback_url, long money, String payIdentify) {
		// Trims the e-mail, order id and partner only when they are non-null; the private key and
		// the URLs are passed unchanged.
		seller_email = seller_email != null ? seller_email.trim()
				: seller_email;
		orderId = orderId != null ? orderId.trim() : orderId;
		partner = partner != null ? partner.trim() : partner;
		APAssist.newInstance(this, partner, seller_email, private_key,
				notify_url, callback_url).doPay(orderId, mGoodName,
				string("ln4_py_py_tips"), money);
	}

	@Override
	public void onShowNotice(String notice) {
		// A null notice shows no dialog.
		if (notice != null) {
			NoticeDialogActivity.showNoticeDialog(this, string("ln4_py_bulletin"), notice);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always reports a user cancel (-102) after the default handling closes the screen.
		CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads "pay_result" from the returned extras. success reports a PayResult with mAmount
		// and the UnionPay type, fail reports -106 and cancel reports -102, all compared
		// case-insensitively. Any non-null result, even an unrecognised one, closes the screen.
		if (data != null) {
			String result = data.getExtras().getString("pay_result");
			if (result != null) {
				if (result.equalsIgnoreCase("success")) {
					PayResult payResult = new PayResult();
					payResult.setAmount(mAmount);
					payResult.setPayIdentify(PayChannel.PAY_TYPE_UPACP);
					CallbackHelper.onChargeSuccess(payResult);
				} else if (result.equalsIgnoreCase("fail")) {
					CallbackHelper.onChargeFailure(-106, string("ln4_py_fail"));
				} else if (result.equalsIgnoreCase("cancel")) {
					CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
				}
				finish();
			}
		}
	}

	private class OnPayChannelShift implements View.OnClickListener {
		private int channelSize;

		public OnPayChannelShift(int channelSize) {
			this.channelSize = channelSize;
		}

		@Override
		public void onClick(View v) {
			// Item width comes from the row width divided by the channel count. With items 100
			// wide and scrollX 230, the offset is 30: left scrolls by -130 to 100, and right
			// scrolls by 170 to 400. When aligned at 200, left goes to 100 and right to 300.
			int itemWidth = mScrollLayout.getWidth() / channelSize;
			int scrollX = mScroll.getScrollX() % itemWidth; // 当前项内的滚动偏移
			if (v.getId() == mLeftBtn.getId()) {
				mScroll.smoothScrollBy(-scrollX - itemWidth, 0);
				shiftDelay();
			} else if (v.getId() == mRightBtn.getId()) {
				shiftDelay();
				mScroll.smoothScrollBy(scrollX == 0 ? itemWidth
						: itemWidth + itemWidth - scrollX, 0);
			}
		}

		/**
		 * Disables both arrows and the scroll view for 250 ms, so a tap during the smooth scroll
		 * does not compute its offset from a mid-animation position.
		 */
		private void shiftDelay() {
			mLeftBtn.setEnabled(false);
			mRightBtn.setEnabled(false);
			mScroll.setEnabled(false);
			mScroll.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLeftBtn.setEnabled(true);
					mRightBtn.setEnabled(true);
					mScroll.setEnabled(true);
				}
			}, 250);
		}
	}

	/**
	 * SDK channels are dispatched by identifier: UnionPay goes to placeUPPayOrder and Alipay to
	 * placeAliPayOrder, while the WeChat branch places nothing. Non-SDK channels go to
	 * placeWebOrder. Every call passes the same order and role fields plus the channel's client
	 * identifier.
	 */
	private class OnPayChannelSelect implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PayChannel.ChannelInfo channel = (PayChannel.ChannelInfo) v
					.getTag();
			onSelectPayChannel(channel);
		}

		private void onSelectPayChannel(PayChannel.ChannelInfo channel) {
			if (channel.isSdk()) {
				if (PayChannel.PAY_TYPE_UPACP.equals(channel.getIdentify())) {
					// 银联
					mPresenter.placeUPPayOrder(mOrderId, mGoodName, mAmount,
							channel.getClientIdentify(), mServerNo, mRoleId,
							mRoleName, mRoleLevel, mExtension);
				} else if (PayChannel.PAY_TYPE_ALIPAY.equals(channel
						.getIdentify())) {
					// 支付宝
					mPresenter.placeAliPayOrder(mOrderId, mGoodName, mAmount,
							channel.getClientIdentify(), mServerNo, mRoleId,
							mRoleName, mRoleLevel, mExtension);
				} else if (PayChannel.PAY_TYPE_WECHAT.equals(channel
						.getIdentify())) {
					// 微信
				}
			} else {
				mPresenter.placeWebOrder(mOrderId, mGoodName, mAmount,
						channel.getClientIdentify(), mServerNo, mRoleId,
						mRoleName, mRoleLevel, mExtension);
			}
		}
	}

	/**
	 * Close finishes the screen and reports a cancel (-102). The QQ and WeChat lines copy their
	 * value and toast a notice, and the phone line passes the number to systemCall.
	 */
	private class PayChannelEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mCloseBtn.getId() == v.getId()) {
				finish();
				CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
			} else if (mQqTxt.getId() == v.getId()) {
				copy(ValroVanContext.initResultBean.qq, ValroVanContext.initResultBean.txt_qq);
			} else if (mWeixinTxt.getId() == v.getId()) {
				copy(ValroVanContext.initResultBean.weixin, ValroVanContext.initResultBean.txt_weixin);
			} else if (mPhoneTxt.getId() == v.getId()) {
				call(ValroVanContext.initResultBean.phone);
			}
		}

		void call(String phone) {
			systemCall(phone);
		}

		void copy(String content, String tips) {
			systemCopy(content);
			// The toast reads the copied-text string followed by the contact label.
			ToastUtils.show(PyActivity.this, string("ln4_py_copied") + tips);
		}

	}
}
