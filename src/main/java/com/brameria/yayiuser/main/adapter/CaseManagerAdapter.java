/*
 * Grid adapter over a list of picture strings. setList wraps the array, and getView loads each
 * cell through SoftApplication.loadUrl4Clinic.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;

import java.util.Arrays;

/**
 * The grid of a case record's pictures, one cell a picture. The callers open ScanPicActivity on a
 * cell's tap themselves.
 */
public class CaseManagerAdapter extends MyBaseAdapter<String> {

	public CaseManagerAdapter(Context ct) {
		super(ct);
	}

	/**
	 * @param list the record's pictures: its comma-separated sickImgs, split
	 */
	public void setList(String[] list) {
		// Arrays.asList gives a fixed-size list backed by the array, so the adapter's items follow
		// that array.
		setItemList(Arrays.asList(list));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching gives the cell the grid's layout params.
			convertView = LayoutInflater.from(ct).inflate(R.layout.case_manager_item, parent, false);
		}
		ImageView iv_case_imgs = (ImageView) convertView.findViewById(R.id.iv_case_imgs);
		// The picture is loaded again on every getView, so a reused cell shows the new picture.
		SoftApplication.softApplication.loadUrl4Clinic(iv_case_imgs, getItem(position));
		return convertView;
	}

}
