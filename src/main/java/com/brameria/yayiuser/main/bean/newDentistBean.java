/*
 * Response model for one dentist's profile: licence, location, grade, title, description, contact
 * and account fields, all text except cured_num and the list. It also holds a list of further
 * newDentistBean objects, so one reply can nest profiles. toString prints that list first, and
 * each nested entry formats its own fields the same way.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class newDentistBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String avatar;
	public String capacha;
	public String careerLicenseImg;
	public String careerLicenseNum;
	public String city;
	/**
	 * Being an int, it reads 0 rather than null when never assigned.
	 */
	public int cured_num;// 治愈病人数
	public String dentist_level;// 医生等级
	public String descImgs;// 描述图片
	public String descp;// 描述信息
	public String district;
	public String id;
	public String inittime;
	public String major;// 毕业院校
	public String mobile;
	/**
	 * When this is null, the string concatenation in toString writes null in its place.
	 */
	public ArrayList<newDentistBean> newDentist;
	public String overdueTime;
	public String province;
	public String pwd;
	public String realname;
	public String sex;
	public String speciality;// 擅长
	public String status;
	public String technicalTitle;// 业务等级
	
	@Override
	public String toString() {
		return "newDentistBean [newDentist=" + newDentist + ", avatar=" + avatar + ", capacha=" + capacha + ", careerLicenseImg=" + careerLicenseImg + ", careerLicenseNum=" + careerLicenseNum + ", city=" + city
				+ ", cured_num=" + cured_num + ", dentist_level=" + dentist_level + ", descImgs=" + descImgs + ", descp=" + descp + ", district=" + district + ", id=" + id + ", inittime=" + inittime
				+ ", major=" + major + ", mobile=" + mobile + ", overdueTime=" + overdueTime + ", province=" + province + ", pwd=" + pwd + ", realname=" + realname + ", sex=" + sex + ", speciality="
				+ speciality + ", status=" + status + ", technicalTitle=" + technicalTitle + "]";
	}

}
