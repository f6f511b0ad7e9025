/*
 * Holds one medical record entry as string fields and, in MedicalRecordList, a list of such
 * entries of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class CaseManagerBean extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public String birthday;
	public String cityName;
	public String city;
	public String addTime;
	public String sickDescp;
	public String sickImgs;
	public String id;
	public String item;
	public String treatmentTime;
	public String uid;
	public ArrayList<CaseManagerBean> MedicalRecordList;
	
	@Override
	public String toString() {
		// The list prints first and the other fields follow alphabetically; a null list prints as
		// null, not as empty brackets.
		return "CaseManagerBean [MedicalRecordList=" + MedicalRecordList
				+ ", addTime=" + addTime + ", birthday=" + birthday + ", city="
				+ city + ", cityName=" + cityName + ", id=" + id + ", item="
				+ item + ", sickDescp=" + sickDescp + ", sickImgs=" + sickImgs
				+ ", treatmentTime=" + treatmentTime + ", uid=" + uid + "]";
	}

	

}
