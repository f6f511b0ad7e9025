/*
 * Groups a CommentBean, a list of NormalBean items in dentistItems, and an isCon string into one
 * object.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class DoctorDetailBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public CommentBean userComment;
	public ArrayList<NormalBean> dentistItems;
	public String isCon;
	

}
