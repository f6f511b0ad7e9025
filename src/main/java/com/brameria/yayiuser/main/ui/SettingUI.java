/*
 * Builds the settings screen: a cache row showing the current cache size, help, about and feedback
 * rows that open other activities, a logout row, and five share icons. Row clicks reach the
 * @OnClick methods through the xUtils injection in createView, while the share icons use this
 * class as their click listener. Logout and cache clearing each go through a confirm dialog before
 * acting. Share results arrive through PlatformActionListener and are passed on with UIHandler to
 * handleMessage, which picks the toast from arg1.
 */
package com.brameria.yayiuser.main.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.yayiuser.Manager.BaseHolder;
import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.main.activity.AboutusActivity;
import com.brameria.yayiuser.main.activity.FeedBackActivity;
import com.brameria.yayiuser.main.activity.HelpActivity;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.DataClearUtils;
import com.brameria.yayiuser.widget.CircleImageView;
import com.brameria.yayiuser.widget.CustomDialog;
import com.brameria.yayiuser.widget.MySettingView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 设置
 * 
 *
 */
public class SettingUI extends BaseHolder implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	@ViewInject(R.id.s_cache)
	MySettingView s_cache;
	@ViewInject(R.id.s_help)
	MySettingView s_help;
	@ViewInject(R.id.s_aboutUs)
	MySettingView s_aboutUs;
	@ViewInject(R.id.s_feedBack)
	MySettingView s_feedBack;
	@ViewInject(R.id.s_logout)
	MySettingView s_logout;

	/**
	 * Share icons; their clicks go to onClick in this class, registered in initView.
	 */
	@ViewInject(R.id.civ_qq)
	CircleImageView civ_qq;
	@ViewInject(R.id.civ_qq_space)
	CircleImageView civ_qq_space;
	@ViewInject(R.id.civ_wechat)
	CircleImageView civ_wechat;
	@ViewInject(R.id.civ_weibo)
	CircleImageView civ_weibo;
	@ViewInject(R.id.civ_wechat_favorite)
	CircleImageView civ_wechat_favorite;
	protected PlatformActionListener paListener;
	/**
	 * Message codes for the share callbacks: what is always MSG_ACTION_CCALLBACK, and arg1 carries
	 * one of these three values to select the toast in handleMessage.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	public SettingUI(Activity ct) {
		super(ct);
	}

	@Override
	public View createView() {
		View view = View.inflate(act, R.layout.main_setting, null);
		// Injection fills the annotated view fields and binds the @OnClick methods; those fields
		// are null until this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		// Reading the cache size may throw; the error is only printed, which leaves the cache row
		// without its setup while the other rows still initialise.
		try {
			s_cache.setResInit("清除本地缓存", R.drawable.clearcache,
					DataClearUtils.getAllCacheSize(getActivity()),
					R.drawable.arrow_right, R.color.black);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// These three rows pass null for the detail text, unlike the cache row, which shows the
		// size.
		s_help.setResInit("使用帮助", R.drawable.help, null,
				R.drawable.arrow_right, R.color.black);
		s_aboutUs.setResInit("关于我们", R.drawable.aboutus, null,
				R.drawable.arrow_right, R.color.black);
		s_feedBack.setResInit("意见反馈", R.drawable.feedback, null,
				R.drawable.arrow_right, R.color.black);
		civ_qq.setOnClickListener(this);
		civ_qq_space.setOnClickListener(this);
		civ_wechat.setOnClickListener(this);
		civ_weibo.setOnClickListener(this);
		civ_wechat_favorite.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Sets the title bar each time this page resumes and hides both side buttons.
		mMainTitleBar.setTitle("设置");
		mMainTitleBar.setLeftVisible(View.GONE);
		mMainTitleBar.setRightVisible(View.GONE);
		super.onResume();
	}

	/**
	 * 退出按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.s_logout)
	public void turnToLogOutActivity(View v) {
		// 退出登录

		doAppExit();

	}

	/**
	 * Reuses the dialog_message layout: here the message line shows the question and the button
	 * title is hidden, the reverse of clearCache.
	 */
	private void doAppExit() {

		final CustomDialog dialog = new CustomDialog(getActivity(),
				R.layout.dialog_message, R.style.CustomDialogTheme);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
		TextView tv_btn_title = (TextView) dialog
				.findViewById(R.id.tv_btn_title);
		tv_btn_title.setVisibility(View.GONE);
		message.setText("是否退出?");
		bt_confrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Stored user info and the alias are cleared and logout runs before broadcast LOGOUT
				// is sent, so its receivers see the logged-out state.
				SharedPrefHelper.getInstance().setUserInfo(null);
				SoftApplication.softApplication.setAlias("");
				SoftApplication.softApplication.logout();
				
				CommonReceiver.getInstance().sendBroadCast(getActivity(),
						CommonReceiver.LOGOUT);
				dialog.dismiss();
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
	 * 分享
	 */
	@Override
	public void onClick(View v) {
		// Every case initialises ShareSDK, fills a SinaWeibo.ShareParams object whatever the
		// target platform, registers this class for the result and calls share. sp is declared in
		// the first case and only assigned in the others. This compiles because the switch body is
		// a single scope, so removing or moving that declaration breaks the later cases.
		switch (v.getId()) {
		case R.id.civ_qq:// QQ
			ShareSDK.initSDK(getActivity());
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setTitle("一份来自百齿汇的礼物！");
			// QQ links the title to the page; the two WeChat cases use setUrl with SHARE_WEBPAGE
			// instead, and Weibo carries the link only inside the text.
			sp.setTitleUrl("http://m.dental-app.example/");
			sp.setText("注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/");
			sp.setImageUrl("");
			sp.setMusicUrl("http://www.someserver.com/测试音乐网络地址.MP3");
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
			break;
		case R.id.civ_qq_space: // QQ空间
			ShareSDK.initSDK(getActivity());

			sp = new SinaWeibo.ShareParams();
			sp.setTitle("一份来自百齿汇的礼物！");
			sp.setTitleUrl("http://m.dental-app.example/");
			sp.setText("注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/");
			sp.setImageUrl("");
			// QZone additionally names the site and its address.
			sp.setSite("发布分享的网站名称");
			sp.setSiteUrl("http://m.dental-app.example/");

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
			break;
		case R.id.civ_wechat: // 微信
			ShareSDK.initSDK(getActivity());

			sp = new SinaWeibo.ShareParams();
			sp.setTitle("一份来自百齿汇的礼物！");
			sp.setUrl("http://m.dental-app.example/");
			sp.setText("注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/");
			sp.setImageUrl("");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(sp);
			break;
		case R.id.civ_weibo: // 微博
			ShareSDK.initSDK(getActivity());

			sp = new SinaWeibo.ShareParams();

			sp.setTitle("一份来自百齿汇的礼物！");
			sp.setText("注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/");
			sp.setImageUrl("");
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
			break;
		case R.id.civ_wechat_favorite: // 微信朋友圈
			ShareSDK.initSDK(getActivity());

			sp = new SinaWeibo.ShareParams();
			sp.setTitle("一份来自百齿汇的礼物！");
			sp.setUrl("http://m.dental-app.example/");
			sp.setText("注册百齿汇APP可免费享受平台诊所为您提供的口腔问题诊断，说不定可找到您附近的诊所哦，快来体验吧！点击链接地址http://m.dental-app.example/");
			sp.setImageUrl("");
			sp.setShareType(Platform.SHARE_WEBPAGE);
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(sp);
			break;
		}
	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	@OnClick(R.id.s_feedBack)
	public void turnToFeedBackActivity(View v) {
		// Help, about and feedback rows each just open their activity through UIManager.
		UIManager.turnToAct(getActivity(), FeedBackActivity.class);
	}

	/**
	 * 关于我们
	 * 
	 * @param v
	 */
	@OnClick(R.id.s_aboutUs)
	public void turnToAboutUsActivity(View v) {
		UIManager.turnToAct(getActivity(), AboutusActivity.class);
	}

	/**
	 * 使用帮助
	 * 
	 * @param v
	 */
	@OnClick(R.id.s_help)
	public void turnToHelp(View v) {
		UIManager.turnToAct(getActivity(), HelpActivity.class);
	}

	/**
	 * 清除缓存
	 * 
	 * @param v
	 */
	@OnClick(R.id.s_cache)
	public void clearCache(View v) {
		// Same dialog layout as doAppExit with the roles swapped: the message line is hidden and
		// the warning text goes in the button title.
		final CustomDialog dialog = new CustomDialog(getActivity(),
				R.layout.dialog_message, R.style.CustomDialogTheme);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setVisibility(View.GONE);
		Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
		TextView tv_btn_title = (TextView) dialog
				.findViewById(R.id.tv_btn_title);
		tv_btn_title.setText("清除后本地数据将丢失,确定要清除吗?");
		bt_confrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doClearCache();
				dialog.dismiss();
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
	 * Deletes the app's internal data directory, its webview cache and the image cache on external
	 * storage, then re-reads the cache size.
	 */
	private void doClearCache() {
		DataClearUtils.cleanApplicationData(getActivity(),
				"/data/data/com.brameria.yayiuser");
		DataClearUtils
				.cleanApplicationData(getActivity(),
						"/data/data/com.brameria.yayiuser/cache/webviewCacheChromium");
		DataClearUtils.cleanCustomCache("/mnt/sdcard/android/data/com.brameria.yayiuser/cache/xBitmapCache");
		// The cache row is redrawn one second later on the thread that created this Handler; as in
		// initView, a failure to read the size only prints the error.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					s_cache.setResInit("清除本地缓存", R.drawable.clearcache,
							DataClearUtils.getAllCacheSize(getActivity()),
							R.drawable.arrow_right, R.color.black);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}, 1000);
	}

	/**
	 * Cancel result: arg1 MSG_CANCEL_NOTIFY gives the cancel toast; arg2 holds the action code and
	 * obj holds the platform.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_CANCEL_NOTIFY;
		msg.arg2 = action;
		msg.obj = platform;
		// Posts to handleMessage through UIHandler rather than showing the toast directly from the
		// callback.
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// With MSG_TOAST in arg1, handleMessage shows the success toast.
		msg.arg1 = MSG_TOAST;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		System.out.println("---" + msg.obj);
		// Clears the platform's stored account after each successful share, so the next share on
		// that platform starts without a saved account.
		platform.removeAccount(true);
	}

	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// handleMessage treats MSG_ACTION_CCALLBACK in arg1 as failure. Unlike the other callbacks,
		// obj carries the Throwable rather than the platform.
		msg.arg1 = MSG_ACTION_CCALLBACK;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on arg1 only, since what is the same for all three callbacks; any other arg1
		// shows no toast.
		switch (msg.arg1) {
		case MSG_TOAST:
			Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
			System.out.println("分享回调成功------------");
			break;
		case MSG_ACTION_CCALLBACK:
			Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_LONG).show();
			break;
		case MSG_CANCEL_NOTIFY:
			Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}
}
