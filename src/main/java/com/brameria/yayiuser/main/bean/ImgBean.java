/*
 * Adds a single img string to BaseResponse.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class ImgBean extends BaseResponse{

	private static final long serialVersionUID = 1L;

	public String img;
}
