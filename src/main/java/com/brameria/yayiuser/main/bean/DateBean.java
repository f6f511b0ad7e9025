/*
 * Holds one schedule slot with day, start and end times and ids, plus arrangmentList for a list of
 * slots; the one-argument constructor sets only day.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class DateBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String day;

	public String dentistId;
	
	public String id;
	public String startTime;
	/**
	 * An int, so it is 0 unless assigned, and toString does not print it.
	 */
	public int permit;

	public String endTime;
	public List<DateBean> arrangmentList;

	public DateBean(String day) {
		super();
		this.day = day;
	}

	
	public DateBean() {
		super();
	}


	@Override
	public String toString() {
		return "DateBean [arrangmentList=" + arrangmentList + ", day=" + day + ", dentistId=" + dentistId + ", endTime="
				+ endTime + ", id=" + id + ", startTime=" + startTime + "]";
	}
	
}
