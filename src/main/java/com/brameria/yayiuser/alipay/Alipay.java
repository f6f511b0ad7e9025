/*
 * Runs an Alipay payment on a worker thread and reports its resultStatus on the main thread.
 * onResult maps the status to a toast and, only for a paid order, also sends a broadcast.
 */
package com.brameria.yayiuser.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.ToastUtils;

import java.util.Map;

/**
 * Pays an order through Alipay with the sign data (payLink) from the server's getSignData.
 * Paid: broadcast ORDER_STATUS_CHANGED, which closes PayActivity and refreshes the orders.
 * Otherwise a toast, and the pay page stays.
 */
public class Alipay {

	/** resultStatus of a paid order, and of one whose payment is still being confirmed. */
	private static final String PAID = "9000";
	private static final String CONFIRMING = "8000";
	/**
	 * Status that gets the cancelled toast instead of the generic failure one.
	 */
	private static final String CANCELLED = "6001";

	private Activity act;

	public Alipay(Activity act) {
		this.act = act;
	}

	public void doPay(final String signData) {
		// Bound to the main looper, so onResult runs on the main thread, where the toasts and the
		// broadcast are sent.
		final Handler handler = new Handler(Looper.getMainLooper());
		// PayTask blocks while paying, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(act).payV2(signData, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A missing resultStatus gives null, which matches none of the codes and
						// ends as the failure toast.
						onResult(result.get("resultStatus"));
					}
				});
			}
		}.start();
	}

	private void onResult(String status) {
		if (PAID.equals(status)) {
			ToastUtils.showToast(act, "支付成功");
			CommonReceiver.getInstance().sendBroadCast(act, CommonReceiver.ORDER_STATUS_CHANGED);
		} else if (CONFIRMING.equals(status)) {
			ToastUtils.showToast(act, "支付结果确认中");
		} else if (CANCELLED.equals(status)) {
			ToastUtils.showToast(act, "支付已取消");
		} else {
			ToastUtils.showToast(act, "支付失败");
		}
	}
}
