/*
 * Grid adapter over image names or paths with a capped multi-selection. Each cell turns its entry
 * into a full path, hands thumbnail loading to ImageLoader, and marks selected paths with a tick
 * and a dark overlay. A tap toggles that path in mSelectedImage, up to selectImgCount entries, and
 * rewrites the title bar's right text with the count. In single-choice mode, mMSelect and
 * mImageView remember the last marked cell so the next tap can unmark it.
 */
package com.brameria.yayiuser.selectImg;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.widget.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends BaseAdapter {
	private Activity context;
	private MyTitleBar choosePicCount;
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public List<String> mSelectedImage;
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	/**
	 * 当前选中的图片
	 */
	public ImageView mImageView;

	public ImageView mMSelect;
	private List<String> mList;
	/**
	 * This is the maximum number of selected images; a value of 1 switches to single-choice mode,
	 * where a new pick replaces the old one.
	 */
	private int selectImgCount = 1;

	public ImagesAdapter(MyTitleBar choosePicCount, String dirPath, Activity context) {
		this.context = context;
		this.choosePicCount = choosePicCount;
		this.mDirPath = dirPath;
		mSelectedImage = new ArrayList<String>();
	}

	public void setList(List<String> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}
	public void setSelectImgCount(int selectImgCount) {
		this.selectImgCount = selectImgCount;
	}
	public List<String> getList() {
		// The list is created lazily so this getter never returns null; getCount and getItem read
		// mList directly instead.
		if (mList == null) {
			mList = new ArrayList<String>();
		}
		return mList;
	}

	public List<String> getSelectImages() {
		return mSelectedImage;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, null);

		}

		final ImageView imageView = ViewHolder.get(convertView, R.id.id_item_image);
		// Each cell is reset to the placeholder before loading, so a recycled cell does not keep
		// the previous image.
		imageView.setImageResource(R.drawable.default_pic);
		final ImageView mSelect = ViewHolder.get(convertView, R.id.id_item_select);
		mSelect.setVisibility(View.VISIBLE);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 用一个全路径名标识
		String item = getItem(position);
		final String path;
		// A name without a leading slash is relative to mDirPath; for example, "a.jpg" under
		// "/sdcard/DCIM" becomes "/sdcard/DCIM/a.jpg", while absolute paths pass through
		// unchanged. Selection is therefore always keyed by full path.
		if (!item.startsWith("/")) {
			path = mDirPath + "/" + item;
		} else {
			path = item;
		}

		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, imageView);
		// Any overlay left from reuse is cleared first and then applied again only for selected
		// paths.
		imageView.setColorFilter(null);
		if (mSelectedImage.contains(path)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			imageView.setColorFilter(Color.parseColor("#77000000"));
			// This cell is remembered as the last marked one, so in single-choice mode the next
			// tap can unmark it.
			mMSelect = mSelect;
			mImageView = imageView;
		} else {
			mSelect.setImageResource(R.drawable.picture_unselected);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In single-choice mode the previously marked cell is reset on screen first; the
				// selection list itself is cleared further down.
				if(selectImgCount == 1 ){
					if (mImageView != null && mMSelect != null) {
						mMSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
					}
				}

				// 如果已经选择
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					mSelect.setImageResource(R.drawable.picture_unselected);
					imageView.setColorFilter(null);
				} else {
					// 未选择该图片
					if(selectImgCount == 1 ){
						mSelectedImage.clear();
					}
					// With a cap of 3 and three paths already chosen, a tap only shows the toast.
					// In single-choice mode the list was just cleared, so this branch is never
					// taken.
					if(mSelectedImage.size()>=selectImgCount){
						Toast.makeText(context, "最多只能选择"+selectImgCount+"张", Toast.LENGTH_SHORT).show();
					}else{
						mSelectedImage.add(path);
						mSelect.setImageResource(R.drawable.pictures_selected);
						imageView.setColorFilter(Color.parseColor("#77000000"));
						mMSelect = mSelect;
						mImageView = imageView;
					}
				}
				// The button text is "完成" with no selection and "完成(n)" otherwise; for example,
				// two picks give "完成(2)".
				if (mSelectedImage.size() == 0) {
					choosePicCount.setRightText("完成");
				} else {
					choosePicCount.setRightText("完成(" + mSelectedImage.size() + ")");
				}
				TextView cTextView = (TextView) choosePicCount.findViewById(R.id.tv_right);
				cTextView.setVisibility(View.VISIBLE);
			}
		});

		return convertView;
	}

}
