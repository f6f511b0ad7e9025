/*
 * Builds one row per doctor from the shared doctor-list layout, in a mode chosen by setType. In
 * the in-clinic mode, the speciality, rating bar and title view are hidden, and the title text
 * goes where the cured count otherwise appears. In any other mode the row shows the cured count,
 * speciality and rating. getView reads the type on every row, so setType must come before the list
 * draws.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.util.StringUtil;

public class DoctorAdapter extends MyBaseAdapter<DoctorBean> {
	public static final int DOCTOR_IN_CLINIC = 1;
	/**
	 * Holds the bean bound last. getView overwrites it for each row.
	 */
	private DoctorBean bean;
	private int type;

	public DoctorAdapter(Context ct) {
		super(ct);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.doctorlist, null);
		}
		ImageView doctor_item_avatar = ViewHolder.get(convertView,
				R.id.doctor_item_avatar);
		TextView doctor_item_name = ViewHolder.get(convertView,
				R.id.doctor_item_name);
		TextView doctor_item_positional = ViewHolder.get(convertView,
				R.id.doctor_item_positional);
		TextView doctor_item_specialty = ViewHolder.get(convertView,
				R.id.doctor_item_specialty);
		TextView doctor_item_complete = ViewHolder.get(convertView,
				R.id.doctor_item_complete);
		RatingBar home_item_doctor_ratingbar = ViewHolder.get(convertView,
				R.id.home_item_doctor_ratingbar);

		bean = getItemList().get(position);
		// type defaults to 0, so without a setType call every row takes the full layout.
		if (type == DOCTOR_IN_CLINIC) {
			doctor_item_specialty.setVisibility(View.GONE);
			home_item_doctor_ratingbar.setVisibility(View.INVISIBLE);
			doctor_item_positional.setVisibility(View.GONE);
			doctor_item_complete.setText(bean.technicalTitle);

		} else {
			doctor_item_complete.setText("完成诊疗人数:    " + bean.cured_num);
		}

		SoftApplication.softApplication.loadUrl4Doctor(doctor_item_avatar,
				bean.avatar);
		doctor_item_name.setText(bean.realname);
		doctor_item_positional.setText(bean.technicalTitle);
		// A null or empty speciality shows the bare label rather than the text "null".
		doctor_item_specialty
				.setText("专长: "
						+ (StringUtil.isNullOrEmpty(bean.speciality) ? ""
								: bean.speciality));
		// The level is a string parsed with Float.valueOf. A null level gives 0 stars, and "4.5"
		// gives 4.5 stars. A non-numeric string makes Float.valueOf throw NumberFormatException.
		home_item_doctor_ratingbar
				.setRating(bean.dentist_level == null ? 0 : Float
						.valueOf(bean.dentist_level));
		return convertView;
	}

	public void setType(int type) {
		this.type = type;
	}
}
