// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in that pays nothing and
// answers unpaid (cancelled, resultStatus 6001); only a test's setAnswerPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static boolean answerPaid = false;

	/** The last order string paid through any task, for tests to read. */
	public static String lastOrderInfo;

	/** For tests only: true makes later payments answer paid, false (the default) unpaid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order string; call it off the main thread. The answer holds resultStatus
	 * ("9000" paid, "6001" cancelled), result and memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", answerPaid ? "9000" : "6001");
		answer.put("result", answerPaid ? orderInfo : "");
		answer.put("memo", answerPaid ? "" : "cancelled");
		return answer;
	}
}
