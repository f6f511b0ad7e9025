/*
 * Shows the about screen and checks for an app update in two stages. On start it fetches the
 * latest version's name, description and download URL into fields. Tapping the update row then
 * compares that name with the installed one on a worker thread. Worker threads report only through
 * the handler, which shows a toast or the upgrade dialog on the UI thread. Confirming the dialog
 * downloads the APK on another thread and opens the system installer.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.bean.LatestversionBean;
import com.brameria.yayiuser.util.DownLoadManager;
import com.brameria.yayiuser.widget.CustomDialog;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class AboutusActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getName();
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	@ViewInject(R.id.ab_version)
	TextView ab_version;
	@ViewInject(R.id.ll_update)
	LinearLayout ll_update;
	
	private String latestVersion;
	private String localVersion;
	private String versionUrl;
	private String versionDescrip;
	private ProgressDialog pd;
	/**
	 * Values for msg.what, posted by worker threads and matched in handleMessage.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int DOWN_ERROR = 4;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				Toast.makeText(AboutusActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(AboutusActivity.this, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(AboutusActivity.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
				// The download failure path also closes the progress dialog that downLoadApk
				// opened.
				pd.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aboutus);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("关于我们");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.ll_mobile).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		// This must come after setOnClickListener, which makes the view clickable again. The row
		// stays disabled until getLatestVersion's success callback, so the check cannot run before
		// the fetch returns.
		ll_update.setClickable(false);
		getLatestVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_mobile:
			// ACTION_CALL places the call straight away without the dialer's confirm step, and it
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "01000000000"));// 直接拨打电话
			startActivity(intent);
			break;
		case R.id.ll_update:
			try {
				// The installed version is re-read on every tap. The comparison then runs off the
				// UI thread, and its outcome returns through the handler.
				localVersion = getVersionName();
				CheckVersionTask cv = new CheckVersionTask();
				new Thread(cv).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 获取当前程序的版本号
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// versionName is the display string, which is compared as text with the server's version.
		String version = packInfo.versionName;
		return version;
	}

	private void getLatestVersion() {
		String type = "1";
		Request request = RequestMaker.getInstance().getLatestVersion(type);
		getNetWorkDate(request, new SubBaseParser<LatestversionBean>(LatestversionBean.class), new OnCompleteListener<LatestversionBean>(this) {

			@Override
			public void onSucess(LatestversionBean result, String resultString) {
				ll_update.setClickable(true);
				// The label uses the application's stored version name, not getVersionName().
				ab_version.setText("当前版本 V " + softApplication.getAppVersionName());
				// The fields change only when errCode is 0 and a version object is present.
				// Otherwise they keep their earlier values, which are null on the first load,
				// although the row has already been enabled above.
				if (result != null && result.errCode == 0 && result.version != null) {
					latestVersion = result.version.version;
					versionDescrip = result.version.content;
					versionUrl = result.version.url;
				}
			}
		});
	}

	/**
	 * Only reached through UPDATA_CLIENT on the UI thread. Confirm closes the dialog and starts
	 * the download, and cancel only closes it.
	 */
	protected void showUpdataDialog() {
		// 版本更新
		final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_message, R.style.CustomDialogTheme);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
		TextView tv_btn_title = (TextView) dialog.findViewById(R.id.tv_btn_title);
		tv_btn_title.setText("版本升级");
		message.setText(versionDescrip);
		bt_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * The progress dialog is shown first and then handed, with versionUrl, to
	 * DownLoadManager.getFileFromServer on the worker thread.
	 */
	protected void downLoadApk() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		new Thread() {
			@Override
			public void run() {
				try {
					// Blocks this worker thread until the file is returned. Any exception, from
					// the download or from starting the installer, is reported as DOWN_ERROR.
					File file = DownLoadManager.getFileFromServer(versionUrl, pd);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file URI to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	public class CheckVersionTask implements Runnable {
		public void run() {
			try {
				// Plain string equality, so any difference counts as an update. For example, local
				// "1.2.0" against server "1.1.9" still posts UPDATA_CLIENT.
				if (latestVersion.equals(localVersion)) {
					Log.i(TAG, "版本号相同");
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					Log.i(TAG, "版本号不相同 ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}
}
