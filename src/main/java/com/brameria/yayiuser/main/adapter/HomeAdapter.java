/*
 * Reports ten rows for the home list and inflates the home item layout for each one, looking up
 * the label and doctor sections of the row. No value from the item is written into those views, so
 * each row shows the layout as it was inflated.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.framework.bean.BaseResponse;

public class HomeAdapter extends MyBaseAdapter<BaseResponse> {

	public HomeAdapter(Activity ct) {
		super(ct);
	}

	@Override
	public int getCount() {
		// The count is fixed at ten whatever the item list holds, so getView asks getItem for
		// positions 0 through 9.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.home_item, null);
		}

		BaseResponse item = getItem(position);
		RelativeLayout lableLayout = ViewHolder.get(convertView,
				R.id.home_item_lable);
		TextView lableName = ViewHolder.get(convertView,
				R.id.home_item_lable_name);

		RelativeLayout doctorLayout = ViewHolder.get(convertView,
				R.id.home_item_layout_doctor);
		return convertView;
	}

}
