/*
 * Holds one region record with its name, grade, id, path and parent id, and can also carry a
 * single nested region or a list of regions of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class AreaBean extends BaseResponse {

	private static final long serialVersionUID = 249412426050823502L;

	public String fLocalname;

	public String fPackage;
	public String fRegiongrade;
	public String fRegionid;
	public String fRegionpath;
	public String fPregionid;

	public AreaBean region;
	public List<AreaBean> regions;

	@Override
	public String toString() {
		// The nested region and regions are printed recursively through their own toString.
		return "AreaBean [fLocalname=" + fLocalname + ", fPackage=" + fPackage
				+ ", fRegiongrade=" + fRegiongrade + ", fRegionid=" + fRegionid
				+ ", fRegionpath=" + fRegionpath + ", fPregionid=" + fPregionid
				+ ", region=" + region + ", regions=" + regions + "]";
	}

	
}
