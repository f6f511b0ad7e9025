/*
 * A province entry parsed as a BaseResponse. It adds only a fixed serialVersionUID.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

/**
 * One province of CityListResponse. Nothing reads a province's fields, so it declares none.
 */
public class ProvinceBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
