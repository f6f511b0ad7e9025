/*
 * Holds one collected entry with ids, time and type, embeds full ClinicBean and DentistBean
 * objects, and uses collectionList to list entries of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.ArrayList;

public class MycollectionBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<MycollectionBean> collectionList;

	
	public String clinicId;
	public String collectTime;
	public String collectType;
	public String dentistId;
	public String id;
	public String uid;
	public ClinicBean clinic;
	public DentistBean dentist;
	/**
	 * An int that starts at 0; toString prints it, but nothing in this class sets it.
	 */
	public int flag;
	@Override
	public String toString() {
		return "MycollectionBean [collectionList=" + collectionList + ", clinicId=" + clinicId + ", collectTime=" + collectTime + ", collectType=" + collectType + ", dentistId=" + dentistId + ", id=" + id + ", uid=" + uid + ", clinic=" + clinic + ", dentist=" + dentist + ", flag=" + flag + "]";
	}

	
	
}
