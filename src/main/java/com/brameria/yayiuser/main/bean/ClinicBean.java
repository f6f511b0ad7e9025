/*
 * Holds one clinic's details as strings, including coordinates, licences, business times and
 * distance, and in clinicList a list of clinics of the same type. Coordinates and distance are
 * kept as text, so any arithmetic on them needs parsing by the caller.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class ClinicBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<ClinicBean> clinicList;
	public String id;
	public String address;
	public String city;
	public String descp;
	public String district;
	public String faxRegeistLicense;
	public String imgs;
	public String lat;
	public String licenseImg;
	public String lon;
	public String name;
	public String phone;
	public String province;
	public String regeistName;
	public String sanitationLicenseNum;
	public String sanitationRegeistLicense;
	public String serviceTime;
	public String status;
	public String avatar;
	/**
	 * Kept as text, so ordering clinics by this field as strings compares characters rather than
	 * numbers: "10" sorts before "9".
	 */
	public String distance;
	public String clinic_level;
	public String endBusinessTime;
	public String pwd;
	public String startBusinessTime;

	
	@Override
	public String toString() {
		// Prints every field in declaration order, except that lon comes before licenseImg; the
		// nested clinicList prints each element recursively.
		return "ClinicBean [clinicList=" + clinicList + ", id=" + id + ", address=" + address + ", city=" + city + ", descp=" + descp + ", district=" + district + ", faxRegeistLicense=" + faxRegeistLicense + ", imgs=" + imgs + ", lat=" + lat + ", lon=" + lon + ", licenseImg=" + licenseImg + ", name=" + name + ", phone=" + phone + ", province=" + province + ", regeistName=" + regeistName + ", sanitationLicenseNum=" + sanitationLicenseNum + ", sanitationRegeistLicense=" + sanitationRegeistLicense + ", serviceTime=" + serviceTime + ", status=" + status + ", avatar=" + avatar + ", distance=" + distance + ", clinic_level=" + clinic_level + ", endBusinessTime=" + endBusinessTime + ", pwd=" + pwd + ", startBusinessTime=" + startBusinessTime + "]";
	}

}
