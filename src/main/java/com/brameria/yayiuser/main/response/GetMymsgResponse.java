/*
 * Adds to BaseResponse a public list of MymsgBean entries named beans, with no methods of its own.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.MymsgBean;

import java.util.List;

/**
 * 获取我的消息列表response
 * 
 */
public class GetMymsgResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<MymsgBean> beans;
}
