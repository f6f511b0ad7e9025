/*
 * Adds a public beans list of MyorderBean entries to BaseResponse; GetMyorderParser is typed to
 * produce this class.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.MyorderBean;

import java.util.List;

/**
 * 获取我的订单列表response
 * 
 */
public class GetMyorderResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<MyorderBean> beans;
}
