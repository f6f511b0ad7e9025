/*
 * Shows a user's saved items, each either a doctor or a clinic, by switching one shared row layout
 * between the two through visibility. collectType "0" selects the doctor look: avatar, title,
 * speciality, cured count and rating, all taken from the nested dentist bean. Any other value
 * selects the clinic look: clinic picture, name, an address line in the speciality label and a
 * formatted distance. Rows are recycled between the two kinds, so each branch resets the
 * visibility of views that the other branch changes.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.ArrayListAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.MycollectionBean;
import com.brameria.yayiuser.util.DistanceUtil;

public class MycollectionAdapter extends ArrayListAdapter<MycollectionBean> {

	public MycollectionAdapter(Activity ct, int flag) {
		super(ct);
	}

	public void setFlag(int flag) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycollection, null);
		}

		// Items come from getList(), the list held by ArrayListAdapter, so the position must lie
		// within it.
		MycollectionBean mycollectionBean = getList().get(position);

		ImageView header_image = ViewHolder.get(convertView, R.id.header_image);
		ImageView clinic_image = ViewHolder.get(convertView, R.id.clinic_image);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_position = ViewHolder.get(convertView, R.id.tv_position);
		TextView tv_timu = ViewHolder.get(convertView, R.id.tv_timu);
		TextView tv_distance = ViewHolder.get(convertView, R.id.tv_clinic_distance);
		TextView tv_left = ViewHolder.get(convertView, R.id.tv_mark_left);
		TextView tv_right = ViewHolder.get(convertView, R.id.tv_mark_right);
		TextView tv_major = ViewHolder.get(convertView, R.id.tv_major);
		RelativeLayout rl_major = ViewHolder.get(convertView, R.id.rl_major);

		TextView tv_curednum = ViewHolder.get(convertView, R.id.tv_curednum);
		RelativeLayout rl_curednum = ViewHolder.get(convertView,
				R.id.rl_curednum);
		RatingBar room_ratingbar = ViewHolder.get(convertView,
				R.id.room_ratingbar);

		// collectType must not be null, since equals is called on it. Any value other than "0",
		// including an empty string, takes the clinic branch.
		if (mycollectionBean.collectType.equals("0")) {
			tv_left.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			tv_distance.setVisibility(View.GONE);
			room_ratingbar.setVisibility(View.VISIBLE);
			rl_major.setVisibility(View.VISIBLE);
			tv_major.setVisibility(View.VISIBLE);
			rl_curednum.setVisibility(View.VISIBLE);
			clinic_image.setVisibility(View.GONE);
			header_image.setVisibility(View.VISIBLE);
			// A clinic's row hid the title and wrote its address over the speciality label.
			tv_position.setVisibility(View.VISIBLE);
			tv_timu.setText("擅长: ");
			// The image URL is built by putting SoftApplication.imgUrl in front of the stored
			// avatar path before the loader is called.
			SoftApplication.softApplication.loadUrl4Local(header_image,
					SoftApplication.imgUrl + mycollectionBean.dentist.avatar);
			tv_name.setText(mycollectionBean.dentist.realname);
			tv_position.setText(mycollectionBean.dentist.technicalTitle);
			// The text size is set on each doctor bind, so the title always shows at 14 whatever a
			// recycled row held before.
			tv_position.setTextSize(14);
			tv_major.setText(mycollectionBean.dentist.speciality);
			// Appending "" turns the cured count into text, so 12 becomes "12".
			tv_curednum.setText(mycollectionBean.dentist.cured_num + "");
			
			// A null level gives zero stars. Any other level is parsed with Float.valueOf.
			if (mycollectionBean.dentist.dentist_level == null) {
				room_ratingbar.setRating(0);
			}else {
				room_ratingbar.setRating(Float.valueOf(mycollectionBean.dentist.dentist_level));
			}
			

		} else {
			// Clinic rows show the distance and the clinic picture, and hide the rating, the cured
			// count, the speciality text and the doctor avatar.
			tv_distance.setVisibility(View.VISIBLE);
			room_ratingbar.setVisibility(View.GONE);
			rl_major.setVisibility(View.VISIBLE);
			tv_major.setVisibility(View.GONE);
			rl_curednum.setVisibility(View.GONE);
			clinic_image.setVisibility(View.VISIBLE);
			header_image.setVisibility(View.GONE);

			// Without a clinic object, only the visibility above changes, and the texts keep
			// whatever they held before.
			if (mycollectionBean.clinic != null) {
				SoftApplication.softApplication
						.loadUrl4Local(clinic_image, SoftApplication.imgUrl
								+ mycollectionBean.clinic.avatar);
				tv_position.setVisibility(View.GONE);
				tv_left.setVisibility(View.GONE);
				tv_right.setVisibility(View.GONE);
				tv_name.setText(mycollectionBean.clinic.name);
				tv_timu.setText("地址: " + mycollectionBean.clinic.address);
				// address must not be null here. An empty address leaves both marks hidden.
				if (mycollectionBean.clinic.address.equals("")) {
					tv_left.setVisibility(View.GONE);
					tv_right.setVisibility(View.GONE);
				}
				// The distance goes through the same DistanceUtil formatting that the clinic list
				// uses.
				tv_distance.setText(DistanceUtil
						.getDistance(mycollectionBean.clinic.distance));
			}
		}

		return convertView;
	}

}
