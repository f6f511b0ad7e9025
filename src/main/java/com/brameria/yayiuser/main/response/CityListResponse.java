/*
 * Response carrying a list of ProvinceBean entries in its public province field, beside what
 * BaseResponse holds.
 */
package com.brameria.yayiuser.main.response;

import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.main.bean.ProvinceBean;

import java.util.List;

public class CityListResponse extends BaseResponse {

	private static final long serialVersionUID = -8315239285972788335L;
	
	public List<ProvinceBean> province;

}
