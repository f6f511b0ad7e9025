// Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): receives pay answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayResp;

public interface IWXAPIEventHandler {

	/**
	 * The real interface takes a BaseResp and also declares onReq.
	 */
	void onResp(PayResp resp);
}
