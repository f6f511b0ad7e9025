/*
 * Shows each city bean's name in a row. The item layout is inflated only when no recycled view is
 * given, and the text view is looked up through the shared holder helper.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.CityBean;

public class CityAdapter extends MyBaseAdapter<CityBean> {

	public CityAdapter(Context ct) {
		super(ct);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view=View.inflate(ct, R.layout.item_city_select, null);
		}
		
		TextView city_name=ViewHolder.get(view, R.id.city_name);
		
		// Reads the list directly, so the position must lie within the item list that the base
		// adapter holds.
		CityBean bean=getItemList().get(position);
		city_name.setText(bean.city);
		
		return view;
	}

}
