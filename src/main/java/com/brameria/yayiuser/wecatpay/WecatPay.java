/*
 * Builds a WeChat PayReq from a JSON string the server sends and passes it to the WeChat SDK. The
 * result code then becomes a toast, plus an order-changed broadcast on success. The Activity given
 * at construction is the context for the SDK, the toasts and the broadcast, and it is held for the
 * whole life of this object.
 */
package com.brameria.yayiuser.wecatpay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through WeChat with the jsParam from the server's weixinpay: a JSON object with
 * appid, partnerid, prepayid, noncestr, timestamp, package and sign.
 * Paid: broadcast ORDER_STATUS_CHANGED, which closes PayActivity and refreshes the orders.
 * Otherwise a toast, and the pay page stays.
 */
public class WecatPay implements IWXAPIEventHandler {

	/**
	 * Kept for the whole payment so that onResp can toast and broadcast with it after the round
	 * trip.
	 */
	private Activity act;

	public WecatPay(Activity act) {
		this.act = act;
	}

	public void doPay(String jsParam) {
		PayReq req = new PayReq();
		try {
			// A malformed string fails here and stops before the SDK is used; missing keys do not
			// fail but leave those request fields null.
			JSONObject jo = JSONObject.parseObject(jsParam);
			req.appId = jo.getString("appid");
			req.partnerId = jo.getString("partnerid");
			req.prepayId = jo.getString("prepayid");
			req.nonceStr = jo.getString("noncestr");
			req.timeStamp = jo.getString("timestamp");
			req.packageValue = jo.getString("package");
			req.sign = jo.getString("sign");
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(act, "订单无法支付");
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(act, req.appId, false);
		// Registration uses the appid from the same server data, so the request and the
		// registration share one app id.
		api.registerApp(req.appId);
		api.sendReq(req, this);
	}

	@Override
	public void onResp(PayResp resp) {
		// Only ERR_OK broadcasts; a cancel or any other code only shows a toast and leaves the
		// order state alone here.
		if (resp.errCode == PayResp.ERR_OK) {
			ToastUtils.showToast(act, "支付成功");
			CommonReceiver.getInstance().sendBroadCast(act, CommonReceiver.ORDER_STATUS_CHANGED);
		} else if (resp.errCode == PayResp.ERR_USER_CANCEL) {
			ToastUtils.showToast(act, "支付已取消");
		} else {
			ToastUtils.showToast(act, "支付失败");
		}
	}
}
