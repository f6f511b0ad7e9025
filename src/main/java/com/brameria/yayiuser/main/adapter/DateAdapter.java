/*
 * Shows dates or time slots as a grid of check boxes, where checking a box unchecks the one
 * checked before. Each row's Holder binds a bean, picks its label and look, and installs a
 * listener. That listener unchecks the box held in the shared cb field and reports the newly
 * checked bean to the caller's listener. Call setFromOrder before the grid draws, because it
 * decides whether rows are styled by permit or disabled.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.main.bean.DateBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class DateAdapter extends MyBaseAdapter<DateBean> {
	/**
	 * Box the user checked last, shared across all rows. The listener unchecks it when a different
	 * box becomes checked.
	 */
	private CheckBox cb;
	private ArrayList<String> list_carseatId=new ArrayList<String>();
	private boolean isFromOrderPage = false;
	
	public DateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Holder is stored as the view's tag, so inflation and view injection happen once per
		// recycled view.
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.carseat_gv_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DateBean bean = getItemList().get(position);
		holder.setData(bean);
		return convertView;
	}

	private ICheckedChangeListener listener;

	public void setOncheckedhangeListener(ICheckedChangeListener listener) {
		this.listener = listener;
	}

	public void setFromOrder(boolean flag){
		isFromOrderPage = flag;
	}
	
	private class Holder {

		@ViewInject(R.id.ct_gv_it_seat)
		CheckBox ct_gv_it_seat;

		public Holder(View view) {
			ViewUtils.inject(this, view);
		}

		public void setData(final DateBean bean) {
			// A recycled box starts unchecked; its old listener reports no uncheck.
			ct_gv_it_seat.setChecked(false);
			// A bean without an id is a day entry and shows its day. A bean with an id is a slot
			// and shows startTime and endTime joined by a hyphen.
			if (bean.id == null) {
				ct_gv_it_seat.setText(bean.day);
			}else {
				ct_gv_it_seat.setText(bean.startTime + "-" + bean.endTime);
			}
				
			// On the order page, permit 0 gets the selector background and colour list, and permit
			// 1 gets the plain date background in grey. Outside the order page, every box is
			// disabled.
			if (isFromOrderPage) {
				if (bean.permit == 0) {
					ct_gv_it_seat.setBackgroundResource(R.drawable.cancle_btn_selector);
					ct_gv_it_seat.setTextColor(ct.getResources().getColorStateList(R.drawable.cancle_tv_selector));
				}else if (bean.permit == 1) {
					ct_gv_it_seat.setBackgroundResource(R.drawable.date_bg);
					ct_gv_it_seat.setTextColor(ct.getResources().getColor(R.color.gray));
				}
			}else {
				ct_gv_it_seat.setBackgroundResource(R.drawable.date_bg);
				ct_gv_it_seat.setTextColor(ct.getResources().getColor(R.color.gray));
				ct_gv_it_seat.setEnabled(false);
			}
			
			ct_gv_it_seat
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Unchecking the previous box fires that box's own listener with
							// isChecked false. In that nested call cb still points at the box
							// itself, so the call skips the uncheck, reports nothing and does not
							// recurse.
							if (cb != null) {
								if (cb != ct_gv_it_seat) {
									cb.setChecked(false);
								}
							}
							// Only checks reach the caller. A tap that unchecks a box is not
							// reported, and cb keeps pointing at that box.
							if (isChecked) {
								cb = ct_gv_it_seat;
								if (listener != null) {
									listener.onCheckedChanged(bean, isChecked);
								}
							}
						}
					});
		}
	}

	public interface ICheckedChangeListener {
		public void onCheckedChanged(DateBean bean, boolean isChecked);
	}
}
