/*
 * Holds dentist and clinic ids alongside full ClinicBean and DoctorBean objects, start and end
 * dates, speciality and comment, with dentists listing entries of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class DoctorVisitBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String dentistId;
	public ClinicBean clinic;
	public String speciality;
	public String endDate;
	public String clinicId;
	public List<DoctorVisitBean> dentists;
	public String startDate;
	public String comment;
	public DoctorBean dentist;
	
}
