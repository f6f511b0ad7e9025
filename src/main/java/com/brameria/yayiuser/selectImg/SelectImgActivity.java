/*
 * Image picker screen. setContentLayout reads selectImgCount, injects views and starts a
 * background MediaStore scan before initView looks up the grid. The scan fills allImages and
 * mImageFloders (an all-images entry first, then one entry per folder) and picks the folder with
 * the most image files. It then messages mHandler, which binds the grid and builds the folder
 * popup on the main thread once setContentLayout has returned. Choosing a folder swaps in a fresh
 * adapter. "Done" either sends the first pick to a crop screen and returns that file, or returns
 * all picked paths.
 */
package com.brameria.yayiuser.selectImg;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.util.ImageUtils;
import com.brameria.yayiuser.util.UploadImgHelperUtils;
import com.brameria.yayiuser.widget.LoadingDialog;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 选择图片
 */
public class SelectImgActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected, View.OnClickListener {
	// 从相机已拍照
	public static int CAMERA_DATA = 10001;
	public static String cameraFileName = "";
	/**
	 * selected compares a folder's getName() with this string to tell the all-images entry apart
	 * from real folders.
	 */
	public static String allImgTittle = "全部图片";
	/**
	 * This hides Activity.RESULT_OK (-1); results from this screen carry 123456. The camera's
	 * result in onActivityResult is checked against the platform's -1.
	 */
	public static int RESULT_OK = 123456;
	private LoadingDialog dialog;
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	private GridView mGirdView;
	private ImagesAdapter mAdapter;
	/**
	 * 存储文件夹中的图片数量
	 */
	private int mPicsSize;
	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;
	/**
	 * 所有的图片
	 */
	private List<String> mImgs;
	private TextView mChooseDir;
	private TextView mImageCount;
	private RelativeLayout layout_bottom;
	/**
	 * This comes from the "selectImgCount" intent extra (default 1) and is passed to every adapter
	 * created here.
	 */
	private int selectImgCount = 1;

	private String path;

	/** 临时的辅助类，用于防止同一个文件夹的多次扫描 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public List<String> selectPaths;
	private ListImageDirPopupWindow mListImageDirPopupWindow;

	private View titlebar_left, titlebar_right;

	/**
	 * These are full paths of every matched image, in ascending modification-time order; the grid
	 * shows this list first.
	 */
	private List<String> allImages;

	// 照片总数量
	int totalCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// This runs on the main thread after the scan finishes, so views may be touched here;
			// the message's what value is not checked.
			dialog.dismiss();
			// 为View绑定数据
			data2View();
			// 初始化展示文件夹的popupWindw
			initListDirPopupWindw();
		}
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// mImgDir stays null when no scanned folder listed a single file ending in .jpg, .png or
		// .jpeg.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT).show();
			return;
		}

		mImgs = Arrays.asList(mImgDir.list());

		// The grid starts with allImages, whose absolute paths pass through the adapter unchanged,
		// so mImgDir here only supplies a base path.
		mAdapter = new ImagesAdapter(mTitleBar, mImgDir.getAbsolutePath(), SelectImgActivity.this);
		mAdapter.setSelectImgCount(selectImgCount);
		mAdapter.setList(allImages);

		mGirdView.setAdapter(mAdapter);
		// This shows the sum of the per-folder file counts, which can differ from the media
		// store's row count.
		mImageCount.setText(totalCount + "张");
	}

	@Override
	public void setContentLayout() {
		selectImgCount = getIntent().getIntExtra("selectImgCount", 1);
		setContentView(R.layout.k_activity_choose_pic);
		ViewUtils.inject(this);
		 // The scan starts before initView looks up the grid. This works because its result is
		 // handled by mHandler on the main thread, which cannot run until this method returns.
		 dealLogicBeforeInitView();
		initView();
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("选择图片");
		mTitleBar.setRightText("完成");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setOnClickListener(this);
	}



	
	public void dealLogicBeforeInitView() {
		// The dialog must exist before getImages, which shows it; mHandler dismisses it when the
		// scan ends.
		dialog = new LoadingDialog(this);

		getImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bottom:
			// No scan ran (no external storage), so there is no folder list.
			if (mListImageDirPopupWindow == null) {
				break;
			}
			mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
			mListImageDirPopupWindow.showAsDropDown(layout_bottom, 0, 0);

			// 设置背景颜色变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The window is dimmed to 30% while the popup is open; the popup's dismiss listener
			// restores 1.0.
			lp.alpha = .3f;
			getWindow().setAttributes(lp);
			break;
		case R.id.rl_left:
			finish();

			break;
		case R.id.rl_right:
			// Nothing was scanned, so nothing can be picked.
			if (mAdapter == null) {
				break;
			}
			if (selectImgCount == 1) {
				// 未选择图片时不进行剪切
				if (mAdapter.getSelectImages().isEmpty()) {
					break;
				}
				// Only the first selected path is cropped; the result comes back with request code
				// CROP_REQUEST_CODE.
				path = mAdapter.getSelectImages().get(0);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
				intent.putExtra("crop", "true");// 设置开启的Intent可以进行剪切
				// 可以保持横比列剪切
				intent.putExtra("aspectX", 4);
				intent.putExtra("aspectY", 3);
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 240);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, UploadImgHelperUtils.CROP_REQUEST_CODE);
			} else {
				Intent intent = new Intent();
				intent.putExtra("number", "2");
				// The adapter's own ArrayList is passed as Serializable, and "number" "2" marks a
				// multi-pick result, against "1" for a cropped single image.
				intent.putExtra("selectList", (Serializable) mAdapter.getSelectImages());
				setResult(RESULT_OK, intent);
				finish();

			}

			break;

		default:
			break;
		}

	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
	 */
	private void getImages() {
		// Without mounted external storage no scan runs, so mAdapter and the folder popup stay
		// null; onClick checks both before using them.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// The list is created on the main thread before the worker starts, so it is never null
		// when data2View or selected read it.
		allImages = new ArrayList<String>();
		// 显示进度条
		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png", "image/jpg" }, MediaStore.Images.Media.DATE_MODIFIED);
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					allImages.add(path);
					// 获取该图片的父路径名
					if (firstImage == null) {
						firstImage = path;

						// 构建一个全部图片的文件夹对象
						ImageFloder imageFloder = new ImageFloder();
						// 设置对象的dir属性
						imageFloder.setDir(allImgTittle);
						// 设置对象的firstImagePath属性
						imageFloder.setFirstImagePath(firstImage);
						// 获取对象的图片数量
						imageFloder.setCount(mCursor.getCount());

						// 将其中一个图片文夹添加到集合中
						mImageFloders.add(imageFloder);

					}

					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
					}
					// 初始化imageFloder
					ImageFloder imageFloder = new ImageFloder();
					// 设置对象的dir属性
					imageFloder.setDir(dirPath);
					// 设置对象的firstImagePath属性
					imageFloder.setFirstImagePath(path);

					// 获取该路径下的文件数量
					String[] files = parentFile.list(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {
							// The count is of files on disk with a lowercase .jpg, .png or .jpeg
							// suffix, so "A.JPG" is not counted and the total can differ from the
							// media store rows.
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
								return true;
							}
							return false;
						}
					});
					int picSize = 0;
					if (files == null) {
						picSize = 0;
					} else {
						picSize = files.length;
					}
					totalCount += picSize;
					// 获取对象的图片数量
					imageFloder.setCount(picSize);

					// 将其中一个图片文夹添加到集合中
					mImageFloders.add(imageFloder);

					// 求出最多的那个文件夹
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}

				}
				mCursor.close();

				// getImages runs once per activity, because after this line the set no longer
				// exists.
				mDirPaths = null; // 扫描完成，辅助的HashSet也就可以释放内存了

				// 扫描完成后进行
				mHandler.sendEmptyMessage(0X110);
			}
		}).start();
	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw() {
		// The popup spans the full width and 70% of the screen height (1920 px tall gives 1344)
		// and lists mImageFloders with the all-images entry first.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT, (int) (getScreenHeight() * 0.7), mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

		// 设置popupWindow消失时的监听
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 当popupWindow消失时，恢复其为原来的颜色
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		// 设置选择文件夹的回调监听
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	public void selected(ImageFloder floder) {
		// The all-images choice rebuilds the adapter over allImages and leaves mImgDir unchanged.
		if (allImgTittle.equals(floder.getName())) {
			mAdapter = new ImagesAdapter(mTitleBar, mImgDir.getAbsolutePath(), SelectImgActivity.this);
			mAdapter.setSelectImgCount(selectImgCount);
			mAdapter.setList(allImages);
			mGirdView.setAdapter(mAdapter);
			mImageCount.setText(floder.getCount() + "张");
			mChooseDir.setText(floder.getName());
		} else {
			// For a real folder, mImgDir moves to that folder and the grid lists bare file names,
			// which the adapter joins with the folder path.
			mImgDir = new File(floder.getDir());

			mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
						return true;
					}
					return false;
				}
			}));
			// Each choice creates a new adapter with its own empty selection, so picks made in the
			// previously shown folder are not kept.
			mAdapter = new ImagesAdapter(mTitleBar, mImgDir.getAbsolutePath(), SelectImgActivity.this);
			mAdapter.setSelectImgCount(selectImgCount);
			mAdapter.setList(mImgs);

			mGirdView.setAdapter(mAdapter);
			mImageCount.setText(floder.getCount() + "张");
			mChooseDir.setText(floder.getName());
		}

		mListImageDirPopupWindow.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the crop returns extras, ImageUtils' file path is returned as "selectImg" with
		// "number" "1"; the screen finishes in every crop case, including when data is null.
		if (requestCode == UploadImgHelperUtils.CROP_REQUEST_CODE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String imagePath = ImageUtils.getFileName(this, data);
					Intent intent = new Intent();
					intent.putExtra("number", "1");
					intent.putExtra("selectImg", imagePath);
					setResult(RESULT_OK, intent);

				}

			}
			finish();
		}
		if (resultCode == android.app.Activity.RESULT_OK) {
			// A camera capture adds its file path to the current adapter's selection; the grid is
			// not redrawn here.
			if (requestCode == CAMERA_DATA) {
				String imagePath = ImageUtils.getFileName(this, data);
				if (!TextUtils.isEmpty(imagePath)) {
					mAdapter.mSelectedImage.add(imagePath);
				} else {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * This screen does nothing when network availability changes.
	 */
	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

}
