package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;

/**
 * The grid of a case record's pictures, one cell a picture. The callers open ScanPicActivity on a
 * cell's tap themselves.
 */
public class CaseManagerAdapter extends BaseAdapter {

	private Context ct;
	/** The record's pictures: its comma-separated sickImgs, split. */
	private String[] list = new String[0];

	public CaseManagerAdapter(Context ct) {
		this.ct = ct;
	}

	public void setList(String[] list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.case_manager_item, parent, false);
		}
		ImageView iv_case_imgs = (ImageView) convertView.findViewById(R.id.iv_case_imgs);
		SoftApplication.softApplication.loadUrl4Clinic(iv_case_imgs, list[position]);
		return convertView;
	}

}
