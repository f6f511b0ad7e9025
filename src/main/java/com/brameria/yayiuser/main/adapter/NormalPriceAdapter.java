/*
 * Lists NormalBean items as name and price rows in normal_price_item, built on MyBaseAdapter's
 * item list and context.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.util.StringUtil;

public class NormalPriceAdapter extends MyBaseAdapter<NormalBean> {

	public NormalPriceAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.normal_price_item, null);
		}
		TextView normal_item_name = ViewHolder.get(convertView, R.id.normal_item_name);
		TextView normal_item_price = ViewHolder.get(convertView, R.id.normal_item_price);
		NormalBean bean = getItemList().get(position);
		normal_item_name.setText(bean.name);
		// A missing price shows as "0", and the unit is added after a slash only when present. For
		// example, price "150" with no unit gives "150元", and no price with unit "次" gives "0元/次".
		normal_item_price.setText((StringUtil.isNullOrEmpty(bean.price) ? "0" : bean.price) + "元"
				+ (StringUtil.isNullOrEmpty(bean.unit) ? "" : "/" + bean.unit));
		return convertView;
	}

}
