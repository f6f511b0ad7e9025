/*
 * Builds one row per clinic. It loads the clinic avatar through the application's clinic image
 * loader and shows the name, an address line behind a fixed label, and a distance string that the
 * distance helper formats from the bean's raw distance. Rows are recycled, and every shown field
 * is rewritten on each call, so no text from a previous clinic survives.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.util.DistanceUtil;

public class ClinicAdapter extends MyBaseAdapter<ClinicBean> {
	public ClinicAdapter(Activity ct) {
		super(ct);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.home_clinic_item, null);
		}
		ClinicBean bean = getItem(position);
		
		ImageView item_cnilic_iv = ViewHolder.get(convertView,
				R.id.item_cnilic_iv);
		TextView item_cnilic_name = ViewHolder.get(convertView,
				R.id.item_cnilic_name);
		TextView item_cnilic_address = ViewHolder.get(convertView,
				R.id.item_cnilic_address);
		TextView item_cnilic_distance = ViewHolder.get(convertView,
				R.id.item_cnilic_distance);
		
		String imgs=bean.imgs;
		if(imgs!=null){
			String[] Imgs=imgs.split(",");
			if(Imgs.length>1){
				String show_img=Imgs[0];
			}
		}
		
		// The row image is always taken from the avatar field and handed to the application-wide
		// loader.
		SoftApplication.softApplication.loadUrl4Clinic(item_cnilic_iv,bean.avatar);
		item_cnilic_name.setText(bean.name);
		item_cnilic_address.setText("地址: " + bean.address);
		// The raw distance goes to DistanceUtil, which decides the unit and the formatting.
		item_cnilic_distance.setText(DistanceUtil.getDistance(bean.distance));
		return convertView;
	}
}
