/*
 * Extends BaseResponse with one public field, beans, a list of MycollectionBean entries, and
 * declares no logic.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.MycollectionBean;

import java.util.List;

/**
 * 获取我的收藏列表response
 * 
 */
public class GetMycollectionResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<MycollectionBean> beans;
}
