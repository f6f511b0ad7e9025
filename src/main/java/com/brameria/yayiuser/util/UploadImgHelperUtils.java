/*
 * Links the upload dialog to the host Activity's onActivityResult. showDialog opens the chooser,
 * and doResult turns each returned Intent into a list of image paths for an OnGetPhotoListener. A
 * camera result is first sent to the system crop action; the crop result comes back under
 * CROP_REQUEST_CODE and is reported only then. Album results are reported directly, as one path or
 * as a list depending on the "number" extra. One shared selectList is cleared and refilled for
 * each result.
 */
package com.brameria.yayiuser.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brameria.yayiuser.application.SoftApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadImgHelperUtils 
{
	public Activity activity;

	// 所选图片的地址，例如：/mnt/sdcard/DCIM/100ANDRO/DSC_0016.jpg
	public String imagePath;
	public static final int CROP_REQUEST_CODE = 3020;
	
	public List<String> selectList;

	public UploadImgDialog dialog;

	public UploadImgHelperUtils(Activity activity) 
	{
		this.activity = activity;
		selectList = new ArrayList<String>();
	}
	
	public void showDialog()
	{
		// A new dialog is built with the one-argument constructor on each call, so the album
		// picker is always asked for one image.
		UploadImgDialog dialog = new UploadImgDialog(activity);
		dialog.show();
	}

	/**
	 * Call this from the activity's onActivityResult. resultCode is checked only for the crop;
	 * the other branches rely on data instead. The listener gets selectList itself, which is
	 * cleared and refilled on each result.
	 */
	public void doResult(int requestCode,int resultCode,Intent data,OnGetPhotoListener onGetPhotoListener)
	{
		switch (requestCode) {
		case UploadImgDialog.camera_requestCode:
			if (data != null) {
				// The path is kept in imagePath and passed straight to the crop; the listener is
				// not called until the crop returns.
				imagePath = ImageUtils.getFileName(activity, data);
				startPhotoZoom(activity, imagePath);// 开始裁剪
			}

			break;
		case UploadImgDialog.photo_requestCode:
			if (data != null) 
			{
				//选择选择条数标识
				String number = data.getStringExtra("number");
				// "1" means one path under selectImg and "2" means a list under selectList; any
				// other or missing value reports nothing.
				if("1".equals(number))
				{
					String selectImg = data.getStringExtra("selectImg");
					// An empty or missing path leaves selectList unchanged and skips the listener.
					if(!TextUtils.isEmpty(selectImg))
					{
						selectList.clear();
						
						selectList.add(selectImg);
						onGetPhotoListener.onGetPhoto(selectList);
					}
				}
				else if("2".equals(number))
				{
					@SuppressWarnings("unchecked")
					List<String> list = (List<String>) data.getSerializableExtra("selectList");
					if(null != list && list.size() != 0)
					{
						selectList.clear();
						
						selectList.addAll(list);
						onGetPhotoListener.onGetPhoto(selectList);
					}
				}
			}
			break;
		// The listener gets the crop's own picture; a cancelled crop delivers nothing.
		case CROP_REQUEST_CODE:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			imagePath = ImageUtils.getFileName(activity, data);
			// An empty path shows the toast through the application context and does not call the
			// listener.
			if (!TextUtils.isEmpty(imagePath)) {
				selectList.clear();
				
				selectList.add(imagePath);
				onGetPhotoListener.onGetPhoto(selectList);
			} else {
				Toast.makeText(SoftApplication.softApplication, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param url
	 */
	public void startPhotoZoom(Activity act, String url) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = Uri.fromFile(new File(url));
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		// 4:3 matches the requested output of 320 by 240 pixels.
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		// The crop answers with code 3020 in act's onActivityResult, which must forward it to
		// doResult for the listener to fire.
		act.startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	
	
	/**
	 * Receives the helper's own selectList, so holding the reference shows later results too.
	 */
	public interface OnGetPhotoListener {
		void onGetPhoto(List<String> photoList);
	}
}
