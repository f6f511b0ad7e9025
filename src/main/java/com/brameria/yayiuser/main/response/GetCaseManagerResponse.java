/*
 * Response carrying a list of CaseManagerBean entries in its public beans field, beside the
 * BaseResponse data.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.CaseManagerBean;

import java.util.List;

public class GetCaseManagerResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<CaseManagerBean> beans;
}
