/*
 * Holds one coupon's id, price, type, and start and overdue dates as strings, with coupon as a
 * list of such entries.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class CouponBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public ArrayList<CouponBean> coupon;
	public String id;
	public String overdueDate;
	public String price;
	public String startDate;
	public String type;
	@Override
	public String toString() {
		// The coupon list is left out of the printed form.
		return "CouponBean [id=" + id + ", overdueDate=" + overdueDate + ", price=" + price + ", startDate=" + startDate + ", type=" + type + "]";
	}
	
}
