package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

/**
 * One province of CityListResponse, named as the region fields of AreaBean.
 */
public class ProvinceBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String fRegionid;	// 省份id
	public String fLocalname;	// 省份名称

}
