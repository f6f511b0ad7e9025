/*
 * Lists case records. Each row shows the treatment item, the date part of the treatment time, the
 * description and a grid of case pictures. The comma-separated picture string feeds a new picture
 * adapter for each row. Tapping a picture opens the picture viewer with the tapped index and the
 * whole picture string, so the viewer receives every picture of that record.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.ArrayListAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.activity.ScanPicActivity;
import com.brameria.yayiuser.main.bean.CaseManagerBean;
import com.brameria.yayiuser.widget.MyGridView;

public class MycasemanagerAdapter extends ArrayListAdapter<CaseManagerBean> {

	/**
	 * These views are kept in fields but reassigned on every getView call, so they only ever refer
	 * to the row bound last.
	 */
	private TextView tv_item;

	private TextView tv_time;

	private TextView tv_descrip;

	private MyGridView gv_descrip_photo;

	private CaseManagerAdapter adapter;

	public MycasemanagerAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_case_manager_item, null);
		}
		CaseManagerBean caseManagerBean = getItem(position);
		tv_item = ViewHolder.get(convertView, R.id.tv_item);
		tv_time = ViewHolder.get(convertView, R.id.tv_time);
		tv_descrip = ViewHolder.get(convertView, R.id.tv_descrip);
		gv_descrip_photo = ViewHolder
				.get(convertView, R.id.gv_descrip_photo);
		
		// A limit of 2 splits at the first space only, and arr[0] keeps the part before it. A time
		// with no space comes back whole in arr[0]. treatmentTime must not be null.
		String[] arr=caseManagerBean.treatmentTime.trim().split(" ", 2);
		tv_item.setText(caseManagerBean.item);
		tv_time.setText(arr[0]);
		tv_descrip.setText(caseManagerBean.sickDescp);
		
		final String img = caseManagerBean.sickImgs;
		if(img!=null&&!img.equals("")){
			final String[] imgArr = img.split(",");
			// A new picture adapter is made per bind, so each row's grid shows only its own
			// pictures.
			adapter=new CaseManagerAdapter(mContext);
			adapter.setList(imgArr);
			gv_descrip_photo.setAdapter(adapter);
			gv_descrip_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(mContext,ScanPicActivity.class);
					intent.putExtra("position", 1);
					// This position is the tapped picture's index in the grid, not the outer row
					// position it shadows.
					intent.putExtra("ID", position);
					intent.putExtra("img", img);
					mContext.startActivity(intent);
				}
			});
		} else {
			// No pictures: a recycled row drops the last record's grid, and with it its taps.
			gv_descrip_photo.setAdapter(null);
		}

		return convertView;
	}

}
