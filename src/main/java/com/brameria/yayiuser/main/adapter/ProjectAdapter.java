/*
 * Lists the name of each ItemBean as a centred row in the item_city_select layout, recycling rows
 * when the list passes one in.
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
import com.brameria.yayiuser.main.bean.ItemBean;

public class ProjectAdapter extends MyBaseAdapter<ItemBean>
{

	public ProjectAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = View.inflate(ct, R.layout.item_city_select, null);
		}
		TextView city_name = ViewHolder.get(view, R.id.city_name);
		// Gravity is set on every bind, so the text is centred whatever gravity the layout itself
		// declares.
		city_name.setGravity(Gravity.CENTER);
		String name = getItemList().get(position).name;
		city_name.setText(name);
		return view;
	}

}
