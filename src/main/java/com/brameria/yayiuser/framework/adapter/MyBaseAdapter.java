/*
 * List adapter whose items callers replace or append to. Neither setItemList nor addItemList
 * refreshes the view, so callers must call notifyDataSetChanged.
 */
package com.brameria.yayiuser.framework.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that callers set or extend.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context ct;
	private List<T> itemList = new ArrayList<T>();

	public MyBaseAdapter(Context ct) {
		this.ct = ct;
	}

	public List<T> getItemList() {
		return itemList;
	}

	public void setItemList(List<T> itemList) {
		// Null is accepted: getCount then reports 0, and the next addItemList starts a new list.
		this.itemList = itemList;
	}

	public void addItemList(List<T> list) {
		if (itemList == null) {
			itemList = new ArrayList<T>();
		}
		if (list != null) {
			// Items are appended in order after the existing ones; a null list adds nothing.
			itemList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
