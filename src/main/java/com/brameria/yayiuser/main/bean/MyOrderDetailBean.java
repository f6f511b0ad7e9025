/*
 * Groups a ClinicBean, an old and a new DoctorBean, and a MyorderBean appointment into one object.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class MyOrderDetailBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public ClinicBean clinic;
	public DoctorBean oldDentist;
	public DoctorBean newDentist;
	public MyorderBean appointment;

}
