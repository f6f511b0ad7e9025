/*
 * Hosts the four-tab main screen: each radio button swaps a UI class into main_container through
 * UIManager, with tabs two to four gated by the login check and mSelectedRb remembering the last
 * tab actually shown. On start it restores the stored user, logs in again in the background, and
 * registers five CommonReceiver listeners that turn order, logout and agreement broadcasts into
 * tab switches and HomeUI or MyOrderUI refreshes. The listeners, onResume and onActivityResult
 * reach live UI objects through UIManager's holderMap keyed by class name, and onDestroy undoes
 * what initView set up.
 */
package com.brameria.yayiuser.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.ui.HomeUI;
import com.brameria.yayiuser.main.ui.MyOrderUI;
import com.brameria.yayiuser.main.ui.SettingUI;
import com.brameria.yayiuser.main.ui.UserCenterUI;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class MainActivity extends BaseActivity {

	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.rb3)
	RadioButton rb3;
	@ViewInject(R.id.rb4)
	RadioButton rb4;
	@ViewInject(R.id.mTitleBar)
	public MyTitleBar mTitleBar;
	@ViewInject(R.id.main_container)
	RelativeLayout main_container;
	/**
	 * Last tab whose UI was actually switched in; the gated tabs fall back to it when the login
	 * check fails, so the checked button matches the visible content.
	 */
	RadioButton mSelectedRb;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// 重新登陆
		UserInfo mInfo = SharedPrefHelper.getInstance().getUserInfo();
		// A stored user is put into the application right away, then the saved mobile and password
		// are sent again so the stored profile gets refreshed from the server.
		if (mInfo != null) {
			SoftApplication.softApplication.setUserInfo(mInfo.user);
			String mobile = SharedPrefHelper.getInstance().getMobile();
			String pwd = SharedPrefHelper.getInstance().getPwd();
			doGetIsFirstDone(mobile, pwd);
		}

		// Home is the first content shown, so the selection starts on rb1 to match.
		mSelectedRb = rb1;
		UIManager.newInstance(this).ChangeUI(HomeUI.class, main_container);
		// 注册刷新广播
		CommonReceiver.getInstance().registerMyReceiver(this);
		// Each listener is keyed by a broadcast type; onDestroy removes the same five pairs.
		CommonReceiver.getInstance().setIReceiverListener(orderingListener, CommonReceiver.ORDER_ING);
		CommonReceiver.getInstance().setIReceiverListener(orderSucessListener, CommonReceiver.ORDER_SUCESS);
		CommonReceiver.getInstance().setIReceiverListener(orderEdListener, CommonReceiver.ORDER_ED);
		CommonReceiver.getInstance().setIReceiverListener(logOutListener, CommonReceiver.LOGOUT);
		CommonReceiver.getInstance().setIReceiverListener(firstAgreedListener, CommonReceiver.FIRST_AGREED);
	}


	
	/**
	 * Parses the login reply as UserInfo; on success the parsed user replaces the in-memory one,
	 * the raw reply string is persisted, and HomeUI, if held, re-runs checkIsNeedFirst against the
	 * fresh data.
	 */
	private void doGetIsFirstDone(String mobile, String md5Pwd) {
		Request request = RequestMaker.getInstance().getLoginRequest(mobile,
				md5Pwd);
		getNetWorkDate(request, new SubBaseParser<UserInfo>(
				UserInfo.class), new OnCompleteListener<UserInfo>(this) {

			@Override
			public void onSucess(UserInfo result, String resultString) {
				// 保存个人信息
				softApplication.setUserInfo(result.user);
				SharedPrefHelper.getInstance().setUserInfo(resultString);
				HomeUI homeUI = (HomeUI) UIManager.newInstance(
						MainActivity.this).holderMap.get(HomeUI.class.getName());
				if (homeUI != null) {
					homeUI.checkIsNeedFirst();
				}
			}
		});
	}

	CommonReceiver.IReceiverListener logOutListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			LogUtil.log("接收退出的广播");
			// Every tracked activity other than MainActivity is finished; with MainActivity, A and
			// B open, A and B close and this screen stays.
			List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
			for (Activity activity : unDestroyActivityList) {
				if (!(activity instanceof MainActivity)) {
					activity.finish();
				}
			}
			// Held UIs are dropped first, then rb1 is re-checked, recorded in mSelectedRb and
			// shown, so the tab bar and content both end on home.
			UIManager.newInstance(MainActivity.this).destroy();
			rb1.setChecked(true);
			mSelectedRb = rb1;
			UIManager.newInstance(MainActivity.this).ChangeUI(HomeUI.class,
					main_container);
		}
	};

	/**
	 * A new appointment closes the other screens and lands on the order tab, with rb2 checked and
	 * recorded directly because these broadcasts skip the login check.
	 */
	CommonReceiver.IReceiverListener orderingListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			LogUtil.log("接收到生成预约的广播");
			List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
			for (Activity activity : unDestroyActivityList) {
				if (!(activity instanceof MainActivity)) {
					activity.finish();
				}
			}
			rb2.setChecked(true);
			mSelectedRb = rb2;
			UIManager.newInstance(MainActivity.this).ChangeUI(MyOrderUI.class,
					main_container);

		}
	};

	CommonReceiver.IReceiverListener orderSucessListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			LogUtil.log("接收到预约成功的广播");
			List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
			for (Activity activity : unDestroyActivityList) {
				if (!(activity instanceof MainActivity)) {
					activity.finish();
				}
			}
			rb2.setChecked(true);
			mSelectedRb = rb2;
			UIManager.newInstance(MainActivity.this).ChangeUI(MyOrderUI.class,
					main_container);
			// Looked up after ChangeUI so it sees the instance that switch left in holderMap; a
			// missing entry just skips the success check.
			MyOrderUI orderUI = (MyOrderUI) UIManager.newInstance(
					MainActivity.this).holderMap
					.get(MyOrderUI.class.getName());
			if (orderUI != null) {
				orderUI.checkOrderSucess();
			}
		}
	};

	/**
	 * Same flow as the success listener, ending in checkToOrderEd instead of checkOrderSucess.
	 */
	CommonReceiver.IReceiverListener orderEdListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			LogUtil.log("接收到转诊拒绝的广播");
			List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
			for (Activity activity : unDestroyActivityList) {
				if (!(activity instanceof MainActivity)) {
					activity.finish();
				}
			}
			rb2.setChecked(true);
			mSelectedRb = rb2;
			UIManager.newInstance(MainActivity.this).ChangeUI(MyOrderUI.class,
					main_container);
			MyOrderUI orderUI = (MyOrderUI) UIManager.newInstance(
					MainActivity.this).holderMap
					.get(MyOrderUI.class.getName());
			if (orderUI != null) {
				orderUI.checkToOrderEd();
			}
		}
	};

	CommonReceiver.IReceiverListener firstAgreedListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			// Only the in-memory user's medicalRecord is set to 1, with no request or persisted
			// update, before HomeUI re-runs its check.
			softApplication.getUserInfo().medicalRecord = 1;
			HomeUI homeUI = (HomeUI) UIManager.newInstance(MainActivity.this).holderMap
					.get(HomeUI.class.getName());
			if (homeUI != null) {
				homeUI.checkIsNeedFirst();
			}
		}

	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Screen size is stored only when the window gains focus, refreshing the shared static
		// values each time this screen regains focus.
		if (hasFocus) {
			SoftApplication.screenWidth = getScreenWidth();
			SoftApplication.screenHeight = getScreenHeight();
		}
	}

	@Override
	protected void onResume() {
		// HomeUI re-runs checkIsNeedFirst on every resume, before super.onResume, so the check
		// repeats each time the screen comes back.
		HomeUI homeUI = (HomeUI) UIManager.newInstance(MainActivity.this).holderMap
				.get(HomeUI.class.getName());
		if (homeUI != null) {
			homeUI.checkIsNeedFirst();
		}
		super.onResume();
	}

	@OnClick(R.id.rb1)
	public void turnToHome(View v) {
		mSelectedRb = rb1;
		UIManager.newInstance(this).ChangeUI(HomeUI.class, main_container);
	}

	
	@OnClick(R.id.rb2)
	public void turnToMyOrder(View v) {
		// The button is already checked when this runs; if the login check fails, the previous tab
		// is re-checked and rb2 unchecked, leaving mSelectedRb and the content unchanged. rb3 and
		// rb4 follow the same pattern.
		if (checkLoginStatuas()) {
			UIManager.newInstance(this).ChangeUI(MyOrderUI.class, main_container);
			mSelectedRb = rb2;
		} else {
			mSelectedRb.setChecked(true);
			rb2.setChecked(false);
		}
	}
	
	@OnClick(R.id.rb3)
	public void turnToUserCenter(View v) {
		if (checkLoginStatuas()) {
			UIManager.newInstance(this).ChangeUI(UserCenterUI.class, main_container);
			mSelectedRb = rb3;
		} else {
			mSelectedRb.setChecked(true);
			rb3.setChecked(false);
		}
	}
	
	@OnClick(R.id.rb4)
	public void turnToSetting(View v) {
		if (checkLoginStatuas()) {
			UIManager.newInstance(this).ChangeUI(SettingUI.class, main_container);
			mSelectedRb = rb4;
		} else {
			mSelectedRb.setChecked(true);
			rb4.setChecked(false);
		}
	}



	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// REQUST_CITY: city selected, REQUST_USER: user info changed
		if(resultCode == RESULT_OK && requestCode == HomeUI.REQUST_CITY){
			// Both branches require RESULT_OK; a city result also needs data, whose cityName and
			// cityId extras go to HomeUI.
			if(data != null){
				String cityName = data.getStringExtra("cityName");
				String cityId = data.getStringExtra("cityId");
				HomeUI homeUI = (HomeUI)UIManager.newInstance(this).holderMap.get(HomeUI.class.getName());
				if(homeUI != null){
					homeUI.setCity(cityName,cityId);
				}
			}
		}else if(resultCode == RESULT_OK && requestCode == UserCenterUI.REQUST_USER){
			// A changed user re-runs UserCenterUI.initView so the held tab redraws.
			UserCenterUI userCenterUI = (UserCenterUI)UIManager.newInstance(this).holderMap
					.get(UserCenterUI.class.getName());
			if(userCenterUI != null){
				userCenterUI.initView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Back never reaches super, so it always goes through the exit dialog.
	 */
	@Override
	public void onBackPressed() {
		// 弹出退出窗口
		doAppExit();
	}
	
	private void doAppExit() {
		new MyAlertDialog(this).showDialog(
				"您确定要退出程序吗?", new MyAlertDialog.OnclickOkListener() {

					@Override
					public void clickOk(Dialog dialog) {
						// On confirm this activity finishes, then softApplication.quit() runs, and
						// the dialog is dismissed last.
						finish();
						softApplication.quit();
						dialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.log("[MainActivity]==ondesdroy");
		// Held UIs are destroyed, the five listeners are removed under the keys they were set
		// with, and the receiver is unregistered before super.onDestroy.
		UIManager.newInstance(this).destroy();
		CommonReceiver.getInstance().removeListener(orderingListener, CommonReceiver.ORDER_ING);
		CommonReceiver.getInstance().removeListener(orderSucessListener, CommonReceiver.ORDER_SUCESS);
		CommonReceiver.getInstance().removeListener(orderEdListener, CommonReceiver.ORDER_ED);
		CommonReceiver.getInstance().removeListener(logOutListener, CommonReceiver.LOGOUT);
		CommonReceiver.getInstance().removeListener(firstAgreedListener, CommonReceiver.FIRST_AGREED);
		CommonReceiver.getInstance().unRegisterMyReceiver(this);
		super.onDestroy();
	}
}
