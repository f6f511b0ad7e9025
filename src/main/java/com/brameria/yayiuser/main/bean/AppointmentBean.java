/*
 * Holds one appointment record as plain public string fields, and through appointment can also
 * carry a list of such records, so the same class serves both a single entry and a wrapper around
 * many. No field is checked or converted here, and every value stays as the string it was set to.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class AppointmentBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String arrId;
	public String clinicId;
	public String clinicName;
	public String dentistId;
	public String dentistName;
	public String orderNum;
	public String orderTime;
	public String uid;
	public String orderStatus;
	public String user;
	public String sickImgs;
	public String sickDescp;
	public String arrangment;
	public String appTime;
	public String appItem;
	/**
	 * Nested list of the same type; each element is printed through its own toString when the
	 * outer bean is printed.
	 */
	public ArrayList<AppointmentBean> appointment;
	public String price;
	public String isFirstAppt;
	public String appStatus;
	public String medicalRecord;
	public String appType;
	public String transferedDentistId;
	public String istransfered;
	public String app_item_id;
	public String couponId;
	public String medical_record_id;
	public String clinic;
	public String dentist;
	public String id;

	@Override
	public String toString() {
		// Prints fields in alphabetical order of name, not declaration order, and app_overdue is
		// not included in the result.
		return "AppointmentBean [appointment=" + appointment + ", appItem=" + appItem + ", appStatus=" + appStatus + ", appTime=" + appTime + ", appType=" + appType + ", app_item_id=" + app_item_id + ", arrId=" + arrId + ", arrangment=" + arrangment + ", clinic=" + clinic + ", clinicId=" + clinicId + ", clinicName=" + clinicName + ", couponId=" + couponId + ", dentist=" + dentist + ", dentistId=" + dentistId + ", dentistName=" + dentistName + ", id=" + id + ", isFirstAppt=" + isFirstAppt + ", istransfered=" + istransfered + ", medicalRecord=" + medicalRecord + ", medical_record_id=" + medical_record_id + ", orderNum=" + orderNum + ", orderStatus=" + orderStatus + ", orderTime=" + orderTime + ", price=" + price + ", sickDescp=" + sickDescp + ", sickImgs=" + sickImgs + ", transferedDentistId=" + transferedDentistId + ", treatment_time=" + treatment_time + ", uid=" + uid + ", user=" + user + "]";
	}

	public String treatment_time;
	public String app_overdue;
}
