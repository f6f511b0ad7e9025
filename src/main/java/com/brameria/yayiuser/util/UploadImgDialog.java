/*
 * Shows a two-button dialog for getting a picture, either from the camera or from the album, and
 * starts the matching activity for a result on the hosting Activity. The camera button first
 * checks that external storage is mounted and shows a toast if it is not. The album button opens
 * SelectImgActivity and passes it how many images may be picked. Both buttons close the dialog
 * afterwards. The two public request codes (1000 and 2000) let the host's onActivityResult, for
 * example through UploadImgHelperUtils.doResult, tell the results apart.
 */
package com.brameria.yayiuser.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.selectImg.SelectImgActivity;

/*
* @弹出窗口:图像选择方式(相机或相册)
*/
public class UploadImgDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Kept as an Activity because startActivityForResult needs one; passing any other kind of
	 * Context makes the cast in the constructors throw ClassCastException.
	 */
	private Activity context;

	private Button bt_camera;
	private Button bt_photo;

	private View view;
	
	// 打开相机的请求码
	public final static int camera_requestCode = 1000;
	// 打开相册的请求码
	public final static int photo_requestCode=2000;
	/**
	 * Stays 1 unless the two-argument constructor is used; sent to the album picker as the
	 * selectImgCount extra.
	 */
	private int selectImgCount = 1;

	public UploadImgDialog(Context context) {
		super(context,R.style.dialog_style);
		this.context = (Activity) context;
		view = View.inflate(context, R.layout.k_dialog_uploadimg, null);
		init();
	}

	public UploadImgDialog(Context context,int selectImgCount) {
		super(context,R.style.dialog_style);
		this.context = (Activity) context;
		this.selectImgCount = selectImgCount;
		view = View.inflate(context, R.layout.k_dialog_uploadimg, null);
		init();
	}
	
	public void init() {
		// The dialog fills the width and wraps its height; tapping outside or pressing Back
		// dismisses it.
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		bt_camera = (Button) findViewById(R.id.bt_camera);
		bt_photo = (Button) findViewById(R.id.bt_photo);
		
		bt_camera.setOnClickListener(this);
		bt_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bt_camera:
			/*
			 * 调用相机拍照
			 */
			String state = Environment.getExternalStorageState();
			// With storage unmounted only the toast appears and no camera starts, but the dialog
			// is still dismissed below.
			if (state.equals(Environment.MEDIA_MOUNTED) == false) {
				Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
			} else {
				// 启动相机
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The result goes to the host activity's onActivityResult with code 1000, not to
				// this dialog.
				context.startActivityForResult(getImageByCamera,camera_requestCode);
			}
			dismiss();
			break;
		case R.id.bt_photo:
			/*
			 * 调用相册的提取选中之后的操作
			 */
			Intent intent = new Intent(context,SelectImgActivity.class);
			intent.putExtra("selectImgCount", selectImgCount);
			context.startActivityForResult(intent,photo_requestCode);
			dismiss();
			break;
		default:
			break;
		}
	}
}
