/*
 * Holds one user coupon's ids, used flag, get time and money as strings, with couponlist for a
 * list of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class MycouponBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<MycouponBean> couponlist;

	public String couponId;
	/**
	 * Kept as text, not a boolean, so checks on it must compare strings.
	 */
	public String used;
	public String getTime;
	public String id;
	public String uid;
	public String money;
	@Override
	public String toString() {
		return "MycouponBean [couponlist=" + couponlist + ", couponId=" + couponId + ", used=" + used + ", getTime=" + getTime + ", id=" + id + ", uid=" + uid + ", money=" + money + "]";
	}


}
