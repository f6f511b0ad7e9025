/*
 * Holds an item's id, name and unit, with items as a list of the same type.
 */
package com.brameria.yayiuser.main.bean;

import com.brameria.yayiuser.framework.bean.BaseResponse;

import java.util.List;

public class ItemBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	 
	 public String  id;
	 public String   name;
	 public String unit;
	 public List<ItemBean>  items;
	
	 
	 
}
