/*
 * Response model that adds a payment link and a JavaScript payment parameter string to the
 * BaseResponse fields.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class OrderInfoBean extends BaseResponse {

	private static final long serialVersionUID = 249412426050823502L;

	public String payLink; // 支付链接

	public String jsParam;// 支付js参数

}
