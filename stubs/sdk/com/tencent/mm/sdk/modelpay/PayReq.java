// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a WeChat pay request.
package com.tencent.mm.sdk.modelpay;

/**
 * The signed order the app's server made, as the WeChat app would take it.
 */
public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
