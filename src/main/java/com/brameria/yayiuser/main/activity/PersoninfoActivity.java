/*
 * Shows the logged-in user's profile, lets the user edit nickname, sex and ID number, pick a new
 * avatar, and save the result to the server. initView fills the widgets from the user held by
 * SoftApplication. onActivityResult stores the picked image path in hasChoosePic and shows a
 * preview. savePersoninfo checks the input, then sends either a multipart upload (when a picture
 * was picked) or a plain request. On success both paths replace the cached user, persist the raw
 * response through SharedPrefHelper, return RESULT_OK and close the screen.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.framework.uploadimage.FormFile;
import com.brameria.yayiuser.framework.uploadimage.UpLoadImageHelper;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.img.SelectImageHelper;
import com.brameria.yayiuser.util.ActionSheet;
import com.brameria.yayiuser.util.ImageItem;
import com.brameria.yayiuser.util.ImageUtil;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.util.UploadImgHelperUtils;
import com.brameria.yayiuser.util.VerifyCheck;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PersoninfoActivity extends BaseActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	private ImageView header_person_image;
	private LinearLayout ll_header_person_image;
	private EditText tv_nick_name;
	private TextView tv_sex;
	private TextView phone_number;
	private TextView tv_type;
	private EditText tv_number;
	private SelectImageHelper mHelper;
	private ImageItem object;
	private UploadImgHelperUtils utis;
	private FormFile formFile;
	final int toPicRequets = 106;
	private File file_img;
	/**
	 * Local path of the picture picked in onActivityResult; while it is null or empty, saving
	 * sends no image and uses the plain request path.
	 */
	public String hasChoosePic;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_personinfo);
		ViewUtils.inject(this);
		// Helper that shows the photo source dialog and later reads its activity result; onClick
		// and onActivityResult both rely on it.
		utis = new UploadImgHelperUtils(this);

	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		LogUtil.log("MyPersonInfoActivity初始化" + hasChoosePic);

		mHelper = new SelectImageHelper(this);
		mTitleBar.setTitle("个人资料");
		mTitleBar.setRightText("保存");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		header_person_image = (ImageView) this.findViewById(R.id.header_person_image);
		ll_header_person_image = (LinearLayout) this.findViewById(R.id.ll_header_person_image);
		ll_header_person_image.setOnClickListener(this);
		tv_nick_name = (EditText) this.findViewById(R.id.tv_nick_name);
		tv_sex = (TextView) this.findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);
		phone_number = (TextView) this.findViewById(R.id.phone_number);
		tv_type = (TextView) this.findViewById(R.id.tv_type);
		tv_number = (EditText) this.findViewById(R.id.tv_number);

		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();

		// Without a cached user there is nothing to show or save, so the screen closes at once.
		if (userInfo == null) {
			finish();
		} else {
			// 头像
			SoftApplication.softApplication.loadUrl4Clinic(header_person_image, userInfo.avatar);
			// 昵称
			tv_nick_name.setText(userInfo.nickname);
			// Places the cursor after the existing text so typing appends to it.
			tv_nick_name.setSelection(userInfo.nickname.length());
			// 性别
			if (userInfo.sex.equals("0")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
			// 手机号
			phone_number.setText(userInfo.mobile);
			// 证件类型
			if (userInfo.cardType.equals("0")) {
				tv_type.setText("身份证");
			}

			// 证件号
			tv_number.setText(userInfo.cardNum);
			tv_number.setSelection(userInfo.cardNum.length());

		}

	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 头像
		case R.id.ll_header_person_image:
			utis.showDialog();
			break;

		// 性别
		case R.id.tv_sex:
			// Applies the action-sheet style to the activity theme before the sheet is created.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.rl_left:
			finish();
			break;
		// 保存
		case R.id.rl_right:
			savePersoninfo();
			break;
		default:
			break;
		}

	}

	public void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		menuView.addItems("男", "女");
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();

	}

	@Override
	public void onItemClick(int itemPosition) {
		// Positions follow the addItems order in showActionSheet, 0 for 男 and 1 for 女; any other
		// position leaves the label unchanged.
		if (itemPosition == 0) {
			tv_sex.setText("男");
		} else if (itemPosition == 1) {
			tv_sex.setText("女");
		}

	}

	private void savePersoninfo() {

		Request request;
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		String number = tv_number.getText().toString();
		String nickName = tv_nick_name.getText().toString();
		// Checks run in order and stop at the first failure, so only one toast shows: nickname,
		// then ID number presence, then its format via VerifyCheck.
		if (StringUtil.isNullOrEmpty(nickName)) {
			showToast("请输入昵称");
		} else if (StringUtil.isNullOrEmpty(number)) {
			showToast("请输入身份证号");
		} else if (!VerifyCheck.isIDCardVerify(number)) {// 身份证格式验证
			showToast("身份证号码不正确");
		} else {
			// A picked picture switches to a multipart upload through UpLoadImageHelper; if the
			// stream cannot be opened, the save stops with a toast.
			if (!StringUtil.isNullOrEmpty(hasChoosePic)) {
				List<InputStream> imgList = new ArrayList<InputStream>();
				InputStream is;
				try {
					is = ImageUtil.getIsByPath(hasChoosePic);
					imgList.add(is);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取图片失败");
					return;
				}
				// The form field is "file" and the file name is the current time in milliseconds
				// plus .jpg, so each upload gets a fresh name.
				formFile = new FormFile("file", imgList, System.currentTimeMillis() + ".jpg");
				// Labels are turned back into codes: 身份证 becomes "0", anything else "1"; 男 becomes
				// "0", anything else "1".
				request = RequestMaker.getInstance().savePersoninfo(userInfo.uid, "0", number, tv_type.getText().toString().equals("身份证") ? "0" : "1",
						nickName, tv_sex.getText().toString().equals("男") ? "0" : "1", userInfo.mobile, formFile);
				UpLoadImageHelper.getInstance(this).upLoadingImageArray(new SubBaseParser<UserInfo>(UserInfo.class), request, formFile,
						new UpLoadImageHelper.OnUploadImageArrayCompleteListener<UserInfo>() {
							@Override
							public void onUploadImageArraySuccess(UserInfo result, String resultString) {
								// The cached user, the stored response string and RESULT_OK are
								// all set before finish, so the caller sees the new profile.
								softApplication.setUserInfo(result.user);
								SharedPrefHelper.getInstance().setUserInfo(resultString);
								showToast("保存成功");
								PersoninfoActivity.this.setResult(RESULT_OK);
								finish();

							}

							@Override
							public void onUploadImageArrayFailed() {
								showToast(R.string.server_error);

							}
						});

			} else {

				// Without a picture the same request is built and sent through getNetWorkDate;
				// errCode 0 counts as success, and other codes show the server message.
				request = RequestMaker.getInstance().savePersoninfo(userInfo.uid, "0", number, tv_type.getText().toString().equals("身份证") ? "0" : "1", nickName,
						tv_sex.getText().toString().equals("男") ? "0" : "1", userInfo.mobile, formFile);

				getNetWorkDate(request, new SubBaseParser<UserInfo>(UserInfo.class), new OnCompleteListener<UserInfo>(this) {

					@Override
					public void onSucess(UserInfo result, String resultString) {
						if (result != null) {
							if (result.errCode == 0) {
								softApplication.setUserInfo(result.user);
								SharedPrefHelper.getInstance().setUserInfo(resultString);
								showToast("保存成功");
								PersoninfoActivity.this.setResult(RESULT_OK);
								finish();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}
				});

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// doResult reads the picker result and calls back with the chosen paths; only the first
		// entry is used.
		utis.doResult(requestCode, resultCode, data, new UploadImgHelperUtils.OnGetPhotoListener() {
			@Override
			public void onGetPhoto(List<String> selectList) {

				Log.i("aa", " selectList.get(0):" + selectList.get(0));
				// Storing the path here is what makes the next save upload the image; the preview
				// loads it as a file URI.
				hasChoosePic = selectList.get(0);
				File file = new File(selectList.get(0));
				softApplication.loadUrl4Local(header_person_image, Uri.fromFile(file).toString());

			}
		});
	}

	@Override
	protected void onDestroy() {
		LogUtil.log("destroy[personinfo]");
		// Clears the stored photo value in shared preferences every time this screen is destroyed.
		SharedPrefHelper.getInstance().setPhoto("");
		super.onDestroy();
	}

}
