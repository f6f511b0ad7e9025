/*
 * Has the same string fields as MycouponBean, but its list is named overdueCouponList. The two are
 * distinct types, so one cannot be assigned to the other.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class MyoverdueCouponBean extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public ArrayList<MyoverdueCouponBean> overdueCouponList;
	public String couponId;
	public String used;
	public String getTime;
	public String id;
	public String uid;
	public String money;
	@Override
	public String toString() {
		return "MyoverdueCouponBean [overdueCouponList=" + overdueCouponList + ", couponId=" + couponId + ", used=" + used + ", getTime=" + getTime + ", id=" + id + ", uid=" + uid + ", money=" + money + "]";
	}

}
