// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay): a WeChat pay answer.
package com.tencent.mm.sdk.modelpay;

public class PayResp {

	/**
	 * Declared on PayResp itself here; in the real SDK these codes live in BaseResp.ErrCode and
	 * errCode is inherited from BaseResp.
	 */
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	/** ERR_OK when paid, ERR_USER_CANCEL when not. */
	public int errCode;
}
