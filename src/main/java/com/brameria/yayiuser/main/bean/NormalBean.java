/*
 * Holds one priced item entry with names, ids, level and unit, an isChecked flag and a clinicList
 * of the same type; unlike the other beans it implements Serializable directly.
 */
package com.brameria.yayiuser.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NormalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String unit;
	public String itemsId;
	public String itemLevel;
	public String price;
	public String item;
	public String id;
	public String clinicId;
	public String item_unit;
	public String dentistId;
	public boolean isChecked = false;

	public ArrayList<NormalBean> clinicList;

	/**
	 * Arguments come as price then name, the reverse of the field order, so swapping them still
	 * compiles but stores each value in the other field.
	 */
	public NormalBean(String price, String name) {
		super();
		this.price = price;
		this.name = name;
	}

	public NormalBean() {
		super();
	}

}
