/*
 * Holds one clinic entry with the same string fields as ClinicBean except startBusinessTime and
 * endBusinessTime, and a list named Clinic of entries of the same type. Every field is an unparsed
 * string with no default, so unset fields stay null.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class CliniclistBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	/**
	 * The list field name starts with a capital letter, so anything that maps values to fields by
	 * name must use Clinic exactly.
	 */
	public ArrayList<CliniclistBean> Clinic;
	public String address;
	public String avatar;
	public String city;
	public String clinic_level;
	public String descp;
	public String distance;
	public String district;
	public String faxRegeistLicense;
	public String id;
	public String imgs;
	public String lat;
	public String licenseImg;
	public String lon;
	public String name;
	public String phone;
	public String province;
	public String pwd;
	public String regeistName;
	public String sanitationLicenseNum;
	public String sanitationRegeistLicense;
	public String serviceTime;
	public String status;
	
	@Override
	public String toString() {
		// Fields print in alphabetical order of name.
		return "CliniclistBean [Clinic=" + Clinic + ", address=" + address + ", avatar=" + avatar + ", city=" + city + ", clinic_level=" + clinic_level + ", descp=" + descp + ", distance=" + distance + ", district=" + district + ", faxRegeistLicense=" + faxRegeistLicense + ", id=" + id + ", imgs=" + imgs + ", lat=" + lat + ", licenseImg=" + licenseImg + ", lon=" + lon + ", name=" + name + ", phone=" + phone + ", province=" + province + ", pwd=" + pwd + ", regeistName=" + regeistName + ", sanitationLicenseNum=" + sanitationLicenseNum + ", sanitationRegeistLicense=" + sanitationRegeistLicense + ", serviceTime=" + serviceTime + ", status=" + status + "]";
	}

}
