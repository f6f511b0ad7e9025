/*
 * Response extending BaseResponse with one public string field, capacha.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class GetSmsResponse extends BaseResponse {

	
	private static final long serialVersionUID = 8315125576385379088L;
	public String capacha;

}
