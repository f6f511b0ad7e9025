// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in that pays nothing and
// answers unpaid (cancelled, resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** The last order string paid through any task, for tests to read. */
	public static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order string; call it off the main thread. The answer holds resultStatus
	 * "6001" (cancelled).
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		lastOrderInfo = orderInfo;
		// Only resultStatus is filled in; the real payV2 answer also holds result and memo, which
		// read as null here.
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", "6001");
		return answer;
	}
}
