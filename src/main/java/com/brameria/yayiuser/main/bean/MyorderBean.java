/*
 * Holds one order or appointment record with clinic, dentist, timing, payment and status fields.
 * It can wrap its own type as a single nested order or in orderList and appointmentList. Scalar
 * values are strings except appStatus and orderStatus, which are ints. Some data appears under
 * both a camel-case and an underscored name, such as medicalRecord and medical_record_id, and
 * these are separate fields.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class MyorderBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<MyorderBean> orderList;
	public ArrayList<MyorderBean> appointmentList;
	/**
	 * A single nested bean of the same type, separate from the two lists; toString does not print
	 * it.
	 */
	public MyorderBean order;
	public ClinicBean clinic;
	public DoctorBean dentist;
	public String dentist_deleted;
	public String clinic_deleted;
	public String appItem;
	public String appTime;
	public String orderTime;
	/**
	 * Starts at -1, unlike orderStatus, which starts at 0. A bean whose appStatus was never
	 * assigned therefore shows -1 and can be told apart from one explicitly set to 0.
	 */
	public int appStatus = -1;
	public String appType;
	public String clinicId;
	public String clinicName;
	public String dentistId;
	public String dentistName;
	public String isFirstAppt;
	public int orderStatus;
	public String istransfered;
	public String arrId;
	public String medicalRecord;
	public String transferedDentistId;
	public String orderNum;
	public String user;
	public String uid;
	public String price;
	public String id;
	public String sickImgs;
	public String sickDescp;
	public String arrangment;
	public String couponId;
	public String down_pay;
	public String app_item_id;
	public String medical_record_id;
	public String money_after_tax;
	public String order_overdue;
	public String app_overdue;
	public String pay_type;
	public String treatment_time;
	public String endTreatmentTime;

	@Override
	public String toString() {
		// The two lists and the clinic and dentist beans print first, each recursively, and the
		// remaining fields follow alphabetically.
		return "MyorderBean [orderList=" + orderList + ", appointmentList=" + appointmentList + ", clinic=" + clinic + ", dentist=" + dentist + ", appItem=" + appItem + ", appStatus=" + appStatus + ", appTime=" + appTime + ", appType=" + appType + ", app_item_id=" + app_item_id + ", app_overdue=" + app_overdue + ", arrId=" + arrId + ", arrangment=" + arrangment + ", clinicId=" + clinicId + ", clinicName=" + clinicName + ", clinic_deleted=" + clinic_deleted + ", couponId=" + couponId + ", dentistId=" + dentistId + ", dentistName=" + dentistName + ", dentist_deleted=" + dentist_deleted + ", down_pay=" + down_pay + ", endTreatmentTime=" + endTreatmentTime + ", id=" + id + ", isFirstAppt=" + isFirstAppt + ", istransfered=" + istransfered + ", medicalRecord=" + medicalRecord + ", medical_record_id=" + medical_record_id + ", money_after_tax=" + money_after_tax + ", orderNum=" + orderNum + ", orderStatus=" + orderStatus + ", orderTime=" + orderTime + ", order_overdue=" + order_overdue + ", pay_type=" + pay_type + ", price=" + price + ", sickDescp=" + sickDescp + ", sickImgs=" + sickImgs + ", transferedDentistId=" + transferedDentistId + ", treatment_time=" + treatment_time + ", uid=" + uid + ", user=" + user + "]";
	}

}
