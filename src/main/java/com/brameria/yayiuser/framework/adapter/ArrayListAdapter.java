/*
 * List adapter over items in a list that the caller replaces through setList; subclasses supply
 * getView and use inflater for it.
 */
package com.brameria.yayiuser.framework.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for an activity's list, with the activity's inflater.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected LayoutInflater inflater;
	protected List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The caller's list is kept, not copied, so later changes to it show after the next
		// notifyDataSetChanged. Null becomes an empty list, so getCount stays valid.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
