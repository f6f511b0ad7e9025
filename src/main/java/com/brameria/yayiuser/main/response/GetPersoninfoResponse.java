/*
 * Adds a public beans list of PersoninfoBean entries to BaseResponse and defines no behaviour of
 * its own.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.PersoninfoBean;

import java.util.List;

/**
 * 获取个人信息列表response
 * 
 */
public class GetPersoninfoResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<PersoninfoBean> beans;
}
