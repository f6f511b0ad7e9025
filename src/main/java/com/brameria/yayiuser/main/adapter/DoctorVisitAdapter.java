/*
 * Shows doctor-visit entries in the same layout used for doctors. Name, title, avatar, cured count
 * and rating come from the visit's nested dentist bean, and the speciality comes from the visit
 * entry itself. Every view is rewritten on each call, so recycled rows carry nothing over.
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
import com.brameria.yayiuser.main.bean.DoctorVisitBean;

public class DoctorVisitAdapter extends MyBaseAdapter<DoctorVisitBean> {

	public DoctorVisitAdapter(Context ct) {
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

		// The nested dentist is used right away, so each visit entry must carry one.
		DoctorBean bean = getItemList().get(position).dentist;

		SoftApplication.softApplication.loadUrl4Doctor(doctor_item_avatar,
				bean.avatar);
		doctor_item_name.setText(bean.realname);
		doctor_item_positional.setText(bean.technicalTitle);
		// The speciality is read from the visit entry, not from the dentist bean.
		doctor_item_specialty.setText("专长:    "
				+ getItemList().get(position).speciality);
		doctor_item_complete.setText("完成诊疗人数:    " + bean.cured_num);
		// A null level gives zero stars. Any other level is parsed as a float string.
		home_item_doctor_ratingbar
				.setRating(bean.dentist_level == null ? 0 : Float
						.valueOf(bean.dentist_level));

		return convertView;
	}

}
