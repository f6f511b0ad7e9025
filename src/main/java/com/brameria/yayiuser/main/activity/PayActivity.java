/*
 * Lets the user pay an order passed in the "bean" extra. Three rows set type and the check marks,
 * and the pay button fetches payment parameters from the server for the chosen method, then hands
 * them to WecatPay or Alipay. The isRunning flag keeps a second tap from sending another request
 * while one is pending. The page finishes whenever CommonReceiver delivers ORDER_STATUS_CHANGED,
 * through payOkListener, which initData registers and onDestroy removes.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.alipay.Alipay;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.main.bean.OrderInfoBean;
import com.brameria.yayiuser.main.parser.WecatOrderParser;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.wecatpay.WecatPay;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @名称：PayActivity
 * @描述：支付页面
 */
public class PayActivity extends BaseActivity {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	@ViewInject(R.id.iv_zhifubao)
	ImageView iv_zhifubao;

	@ViewInject(R.id.iv_wecat)
	ImageView iv_wecat;

	@ViewInject(R.id.iv_yinlian)
	ImageView iv_yinlian;

	@ViewInject(R.id.bt_pay)
	Button bt_pay;

	@ViewInject(R.id.tv_price)
	TextView tv_price;

	public static final int ZHIFUBAO = 1;
	private IWXAPI api;
	private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
	/**
	 * Starts as WECAT, so pressing pay without tapping a row takes the WeChat path.
	 */
	public int type = WECAT;// 0表示微信,1表示支付宝,2表示银联
	public static final int WECAT = 0;
	public static final int YINLIAN = 2;
	private MyorderBean orderBean;

	/**
	 * Set when a payment-info request starts and cleared when it ends. While it is set, further
	 * taps only show the progress dialog again.
	 */
	private boolean isRunning = false;
	/**
	 * Set from appType in initData: "50" for "0", "300" for "1" or "2", and otherwise left at "0".
	 * The displayed price comes from orderBean.price instead.
	 */
	String orderPrice = "0";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.pay);
		ViewUtils.inject(this);

		// Registers this app with the WeChat SDK under WECHAT_APPID. The api object is not used
		// again in this class.
		api = WXAPIFactory.createWXAPI(PayActivity.this, WECHAT_APPID, false);
		api.registerApp(WECHAT_APPID);
	}

	@Override
	public void initView() {
		initData();
		initTitle();
	}

	private void initTitle() {
		mTitleBar.setTitle("支付");
		mTitleBar.setLeftBack(this);
	}

	private void initData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			orderBean = (MyorderBean) b.getSerializable("bean");
		}
		if ("0".equals(orderBean.appType)) {
			orderPrice = "50";
		} else if ("1".equals(orderBean.appType)) {
			orderPrice = "300";
		} else if ("2".equals(orderBean.appType)) {
			orderPrice = "300";
		}

		// The price line is shown only when the order carries a price. The same price string is
		// sent in the payment-info requests.
		if (orderBean.price != null) {
			tv_price.setText(Html.fromHtml("<font color='#2F4C62'>需支付: </font>"
					+ "<font color='#FF861F'>" + orderBean.price + "￥</font>"));
		}
		// Any broadcast with code ORDER_STATUS_CHANGED finishes this page. This includes the one from doResultOK
		// and the one sent after a first-visit booking.
		CommonReceiver.getInstance().setIReceiverListener(payOkListener, CommonReceiver.ORDER_STATUS_CHANGED);
	}

	@OnClick(R.id.rl_wecat)
	public void doPaybyWecat(View v) {
		type = WECAT;
		setCheck(iv_wecat);
	}

	@OnClick(R.id.rl_zhifubao)
	public void doPaybyZhifubao(View v) {
		type = ZHIFUBAO;
		setCheck(iv_zhifubao);
	}

	@OnClick(R.id.rl_yinlian)
	public void doPaybyYinlian(View v) {
		type = YINLIAN;
		setCheck(iv_yinlian);
	}

	@OnClick(R.id.bt_pay)
	public void doPay(View v) {
		// The YINLIAN choice sends no request.
		switch (type) {
		case WECAT:
			getWecatOrderInfoFromServer();
			break;
		case ZHIFUBAO:
			getAlipayOrderInfoFromServer();
			break;
		case YINLIAN:
			break;

		default:
			break;
		}

	}

	/**
	 * Resets all three marks first, so after any row tap exactly one shows as checked.
	 */
	public void setCheck(ImageView iv) {
		setNoCheck();
		iv.setImageResource(R.drawable.pay_checked);
	}

	public void setNoCheck() {
		iv_wecat.setImageResource(R.drawable.pay_checknormal);
		iv_zhifubao.setImageResource(R.drawable.pay_checknormal);
		iv_yinlian.setImageResource(R.drawable.pay_checknormal);
	}

	/**
	 * 从服务端获取订单信息
	 *
	 */
	private void getAlipayOrderInfoFromServer() {
		if (orderBean == null) {
			showToast("订单失效,请返回重试");
		} else {

			// Alipay path: sends the order id and price, and on success passes the returned
			// payLink to Alipay.doPay. isRunning is cleared only in onCompleted.
			if (isRunning) {
				showProgressDialog("正在初始化订单信息...");
			} else if (StringUtil.isNullOrEmpty(orderBean.id)) {
				showToast("订单号为空");
			} else {
				showProgressDialog("正在初始化订单信息...");
				isRunning = true;
				Request request = RequestMaker.getInstance().getOrderInfoRequest(
						orderBean.id, orderBean.price);
				getNetWorkDate(request, new SubBaseParser<OrderInfoBean>(OrderInfoBean.class),
						new OnCompleteListener<OrderInfoBean>(this) {
							@Override
							public void onSucess(OrderInfoBean result, String resultString) {
								showProgressDialog("获取成功...");
								dismissProgressDialog();
								new Alipay(PayActivity.this).doPay(result.payLink);
							}

							@Override
							public void onCompleted(DataHull<OrderInfoBean> result) {
								isRunning = false;
								dismissProgressDialog();
								super.onCompleted(result);
							}
						});
			}
		}
	}

	private void getWecatOrderInfoFromServer() {
		if (isRunning) {
			showProgressDialog("正在初始化订单信息...");
		} else if (StringUtil.isNullOrEmpty(orderBean.id)) {
			showToast("订单号为空");
		} else {
			showProgressDialog("正在初始化订单信息...");
			isRunning = true;
			String desc = "支付";
			// WeChat path: sends orderNum rather than id, with a fixed "支付" description. A missing
			// result or an empty jsParam gives a toast instead of starting WeChat pay. isRunning
			// is cleared in both callbacks.
			Request request = RequestMaker.getInstance().getOrderInfoWecatRequest(desc,
					orderBean.orderNum, orderBean.price);
			getNetWorkDate(request, new WecatOrderParser(), new OnCompleteListener<OrderInfoBean>(
					this) {

				@Override
				public void onSucess(OrderInfoBean result, String resultString) {
					isRunning = false;
					dismissProgressDialog();
					if (result == null || StringUtil.isNullOrEmpty(result.jsParam)) {
						showToast("订单无法支付");
					} else {
						new WecatPay(PayActivity.this).doPay(result.jsParam);
					}
				}

				@Override
				public void onCompleted(DataHull<OrderInfoBean> result) {
					isRunning = false;
					dismissProgressDialog();
					super.onCompleted(result);
				}
			});
		}
	}

	/**
	 * Sends the same request as the Alipay path but does nothing with the result beyond closing
	 * the progress dialog.
	 */
	private void getYinlianOrderInfoFromServer() {
		if (isRunning) {
			showProgressDialog("正在初始化订单信息...");
		} else if (StringUtil.isNullOrEmpty(orderBean.id)) {
			showToast("订单号为空");
		} else {

			showProgressDialog("正在初始化订单信息...");
			isRunning = true;
			Request request = RequestMaker.getInstance().getOrderInfoRequest(
					orderBean.id, orderBean.price);
			getNetWorkDate(request, new SubBaseParser<OrderInfoBean>(OrderInfoBean.class),
					new OnCompleteListener<OrderInfoBean>(this) {
						@Override
						public void onSucess(OrderInfoBean result, String resultString) {
							showProgressDialog("获取成功...");
							dismissProgressDialog();
						}

						@Override
						public void onCompleted(DataHull<OrderInfoBean> result) {
							isRunning = false;
							dismissProgressDialog();
							super.onCompleted(result);
						}
					});
		}
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	/**
	 * Broadcasts ORDER_STATUS_CHANGED so that listeners for that code react, then closes this
	 * page.
	 */
	protected void doResultOK() {
		CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_STATUS_CHANGED);
		finish();
	}

	/**
	 * Finishes the page on any delivery and ignores the intent's contents.
	 */
	CommonReceiver.IReceiverListener payOkListener = new CommonReceiver.IReceiverListener() {
		@Override
		public void doAfterReceived(Intent intent) {
			finish();
		}
	};

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Removes the listener registered under ORDER_STATUS_CHANGED in initData.
		CommonReceiver.getInstance().removeListener(payOkListener, CommonReceiver.ORDER_STATUS_CHANGED);
		super.onDestroy();
	}

}
