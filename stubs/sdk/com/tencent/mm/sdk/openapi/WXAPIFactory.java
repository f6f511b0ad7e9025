// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): a billing stand-in that
// pays nothing and answers unpaid (cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** The last request sent through any api, for tests to read. */
	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(final PayReq req, final IWXAPIEventHandler handler) {
				lastReq = req;
				final PayResp resp = new PayResp();
				resp.errCode = PayResp.ERR_USER_CANCEL;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				// Always true, even with no WeChat app installed, where the real sendReq would
				// report false.
				return true;
			}
		};
	}
}
