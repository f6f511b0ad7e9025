/*
 * Lists NormalBean items in normal_price_item rows with a checkbox, and keeps at most one item
 * selected. The selection lives in each bean's isChecked flag, and the checkbox only mirrors it on
 * each bind. A row click rewrites the flags, then notifyDataSetChanged rebinds every visible row.
 * A bean with a dentistId shows its item name and a star rating with the price hidden. One with
 * only a clinicId shows its name and price, and a bean with neither keeps whatever text the
 * recycled row held.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NormalPriceWithCheckBoxAdapter extends MyBaseAdapter<NormalBean> {

	public List<Boolean> isPositionChecked = new ArrayList<Boolean>();
	private int from = -1;
	/**
	 * Hides the checkbox when false. Row clicks still change isChecked, because the click listener
	 * does not read this flag.
	 */
	private boolean checkAble = true;

	public NormalPriceWithCheckBoxAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.normal_price_item, null);
		}
		CheckBox normal_checkbox = ViewHolder.get(convertView, R.id.normal_checkbox);
		TextView normal_item_name = ViewHolder.get(convertView, R.id.normal_item_name);
		TextView normal_item_price = ViewHolder.get(convertView, R.id.normal_item_price);
		RatingBar item_start = ViewHolder.get(convertView, R.id.item_start);
		// Set to visible first on every bind, so a recycled row never keeps a hidden checkbox
		// while checkAble is true.
		normal_checkbox.setVisibility(View.VISIBLE);
		if (!checkAble) {
			normal_checkbox.setVisibility(View.GONE);
		}
		final NormalBean bean = getItemList().get(position);
		if (bean.isChecked) {
			normal_checkbox.setChecked(true);

		} else {
			normal_checkbox.setChecked(false);

		}
		if (!StringUtil.isNullOrEmpty(bean.dentistId)) {// 表示是专家数据list
			normal_item_name.setText(bean.item);
			item_start.setVisibility(View.VISIBLE);

			// A null or empty itemLevel gives 0 stars. A non-numeric string makes Float.valueOf
			// throw NumberFormatException.
			item_start.setRating(StringUtil.isNullOrEmpty(bean.itemLevel) ? 0 : Float.valueOf(bean.itemLevel));
			normal_item_price.setVisibility(View.GONE);// 专家项目不显示价格
			// The text is filled in even though the view was just hidden on this path, using
			// item_unit rather than unit.
			normal_item_price.setText((StringUtil.isNullOrEmpty(bean.price) ? "0" : bean.price) + "元"
					+ (StringUtil.isNullOrEmpty(bean.item_unit) ? "" : "/" + bean.item_unit));

		} else if (!StringUtil.isNullOrEmpty(bean.clinicId)) {
			normal_item_name.setText(bean.name);
			item_start.setVisibility(View.GONE);// 默认隐藏星级
			normal_item_price.setText((StringUtil.isNullOrEmpty(bean.price) ? "0" : bean.price) + "元"
					+ (StringUtil.isNullOrEmpty(bean.unit) ? "" : "/" + bean.unit));
		}

		// A new listener is attached on each bind and captures this row's bean, so a recycled view
		// always acts on the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting clears every flag first. For example, with A checked, a click on B
				// leaves only B checked, and a second click on B leaves none checked.
				if (!bean.isChecked) {
					for (NormalBean item : getItemList()) {
						item.isChecked = false;
					}
					bean.isChecked = true;
				} else {
					bean.isChecked = false;
				}
				// Rebinds the visible rows, so each checkbox picks up the changed flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	
	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Applies only to rows bound after this call, because existing rows are not refreshed here.
	 */
	public void setCheckAble(boolean checkAble) {
		this.checkAble = checkAble;
	}

}
