/*
 * Shows each String of the item list as a centred row in the item_city_select layout, recycling
 * rows when the list passes one in.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;

public class SortPopAdapter extends MyBaseAdapter<String>
{

	public SortPopAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{

		if (view == null)
		{
			// Only a missing row is inflated; a recycled row keeps its views and just receives new
			// text.
			view = View.inflate(ct, R.layout.item_city_select, null);
		}
		TextView city_name = ViewHolder.get(view, R.id.city_name);
		city_name.setGravity(Gravity.CENTER);

		String name = getItemList().get(position);
		city_name.setText(name);

		return view;
	}

}
