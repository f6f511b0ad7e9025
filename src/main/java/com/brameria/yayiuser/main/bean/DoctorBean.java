/*
 * Holds one dentist record with profile, licence, location and work-time fields. It has two lists
 * of the same type, clinicDentistList and DentistList, so one class covers both a single entry and
 * either list form.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class DoctorBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String id;
	public String avatar;
	public String careerLicenseImg;
	public String careerLicenseNum;
	public String clinicId;
	public String descp;
	public String major;
	public String realname;
	public String sex;
	public String status;
	public String technicalTitle;
	public List<DoctorBean> clinicDentistList;
	public String capacha;
	public String inittime;
	public String mobile;
	public String overdueTime;
	public String pwd;
	public String province;
	public String city;
	public String district;
	/**
	 * Defaults to 0 when unset, since it is an int.
	 */
	public int cured_num;
	public String dentist_level;
	public String descImgs;
	public String speciality;
	public List<DoctorBean> DentistList;
	public String diagnoseFee;
	public String endWorkTime;
	public String startWorkTime;
	public String desc_img;
	@Override
	public String toString() {
		// Prints only clinicDentistList and the fields from id through technicalTitle; capacha and
		// every field declared after it, including DentistList, are omitted.
		return "DoctorBean [clinicDentistList=" + clinicDentistList + ", id=" + id + ", avatar=" + avatar + ", careerLicenseImg=" + careerLicenseImg + ", careerLicenseNum=" + careerLicenseNum + ", clinicId=" + clinicId + ", descp=" + descp + ", major=" + major + ", realname=" + realname + ", sex=" + sex + ", status=" + status + ", technicalTitle=" + technicalTitle + "]";
	}

}
