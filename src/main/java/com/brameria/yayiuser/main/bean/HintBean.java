/*
 * Adds a single comeTime string to BaseResponse.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class HintBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String comeTime;
}
