/*
 * Groups three lists into one object: clinics as ClinicBean, dentists as DoctorBean and ads as
 * PhotoBean.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class HomeBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public ArrayList<ClinicBean> clinicItem;
	public ArrayList<DoctorBean> dentistList;
	public ArrayList<PhotoBean> adsList;

}
