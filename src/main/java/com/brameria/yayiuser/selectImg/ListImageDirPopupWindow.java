/*
 * A PopupWindow around a layout the caller supplies. It expects that layout to contain a ListView
 * with id id_list_dir. The inner adapter draws one row per ImageFloder, loading the folder's first
 * picture through the shared ImageLoader. A row tap is forwarded to the OnImageDirSelected
 * listener, if one is set.
 */
package com.brameria.yayiuser.selectImg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;

import java.util.List;

/**
 * 图片文件夹选择弹窗: lists the scanned folders (first picture, name, count) in the given
 * list_dir view; a tap hands the folder to OnImageDirSelected.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// The true makes the popup focusable, so it takes key and touch input while shown.
		super(convertView, width, height, true);
		// a background lets a touch outside close it
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		DirAdapter adapter = new DirAdapter(convertView.getContext());
		adapter.setItemList(datas);
		mListDir.setAdapter(adapter);
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// The item comes from the adapter, so it is the same ImageFloder that was
					// given in datas.
					mImageDirSelected.selected((ImageFloder) parent.getItemAtPosition(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private static class DirAdapter extends MyBaseAdapter<ImageFloder> {

		DirAdapter(Context ct) {
			super(ct);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ct).inflate(R.layout.list_dir_item, parent, false);
			}
			ImageFloder floder = getItem(position);
			ImageView image = ViewHolder.get(convertView, R.id.id_dir_item_image);
			TextView name = ViewHolder.get(convertView, R.id.id_dir_item_name);
			TextView count = ViewHolder.get(convertView, R.id.id_dir_item_count);
			// A recycled row first gets the placeholder, so the previous folder's picture does not
			// show while the new one loads.
			image.setImageResource(R.drawable.default_pic);
			// This gets the single shared loader, whose thread count is whatever its first caller
			// asked for.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(floder.getFirstImagePath(), image);
			name.setText(floder.getName());
			// The count is followed by the picture unit, as in "12张".
			count.setText(floder.getCount() + "张");
			return convertView;
		}
	}
}
