/*
 * Holds a city name, its pinyin and region id, plus cityList for a list of cities of the same
 * type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class CityBean extends BaseResponse {

	private static final long serialVersionUID = 249412426050823502L;

	public String city;		  //所在城市	
	public String py;		  //城市拼音
	public String f_regionid; //城市id
	public List<CityBean> cityList; //城市集合

}
