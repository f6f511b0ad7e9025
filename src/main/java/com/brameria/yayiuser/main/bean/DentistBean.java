/*
 * Holds one dentist's profile as strings, including licences, contact, location and level, and in
 * dentistList a list of dentists of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class DentistBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<DentistBean> dentistList;
	public String avatar;
	public String careerLicenseImg;
	public String careerLicenseNum;
	public String descp;
	public String id;
	public String capacha;
	public String inittime;
	public String major;
	public String mobile;
	public String overdueTime;
	public String pwd;
	public String realname;
	public String sex;
	public String status;
	public String technicalTitle;
	public String province;
	public String city;
	public String district;
	/**
	 * An int rather than a string, so it defaults to 0 when unset and can never be null.
	 */
	public int cured_num;
	public String dentist_level;
	public String speciality;
	public String descImgs;
	
	@Override
	public String toString() {
		// Prints every field up to dentist_level; speciality and descImgs are not included.
		return "DentistBean [dentistList=" + dentistList + ", avatar=" + avatar + ", careerLicenseImg=" + careerLicenseImg + ", careerLicenseNum=" + careerLicenseNum + ", descp=" + descp + ", id=" + id + ", capacha=" + capacha + ", inittime=" + inittime + ", major=" + major + ", mobile=" + mobile + ", overdueTime=" + overdueTime + ", pwd=" + pwd + ", realname=" + realname + ", sex=" + sex + ", status=" + status + ", technicalTitle=" + technicalTitle + ", province=" + province + ", city=" + city + ", district=" + district + ", cured_num=" + cured_num + ", dentist_level=" + dentist_level + "]";
	}

	

}
