/*
 * Response model for an order, carrying the appointment, clinic, oldDentist and newDentist records
 * alongside the BaseResponse fields.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

public class OrderBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public AppointmentBean appointment;
	public CliniclistBean clinic;
	public oldDentistBean oldDentist;
	public newDentistBean newDentist;

	@Override
	public String toString() {
		return "OrderBean [appointment=" + appointment + ", clinic=" + clinic + ", oldDentist=" + oldDentist + ", newDentist=" + newDentist + "]";
	}

}
