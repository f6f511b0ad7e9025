// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), the WeChat pay billing entry.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * Hands a pay request over; its answer comes to handler later on the main looper. The
	 * stand-in answers unpaid.
	 */
	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
