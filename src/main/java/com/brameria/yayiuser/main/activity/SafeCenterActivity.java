/*
 * Lets the logged-in user change the password after confirming with an SMS code. getSmsCode
 * validates the three password fields and requests a code for the cached user's mobile number. On
 * success it starts a 60-second countdown, driven by handler, that keeps the button disabled. The
 * save button repeats the same validation plus a check for the code, then sends MD5 hashes of the
 * old, new and confirmation passwords with the code and uid. onDestroy drops pending handler
 * messages so the countdown stops touching the button.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.response.GetSmsResponse;
import com.brameria.yayiuser.util.CrcUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.ClearEditText;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SafeCenterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	private ClearEditText et_oldpass;
	private ClearEditText et_newpass;
	private ClearEditText et_secondpass;
	private Button btn_getSmsCode;
	private Button btn_save;
	private ClearEditText cet_sms_code;
	/**
	 * Seconds left in the countdown; set to 60 when a code is sent and decremented once per tick
	 * by handler.
	 */
	private int time;
	String timeUnit = "秒后重新获取";
	/**
	 * Message 0 is one countdown tick and -1 re-enables the button; each tick posts the next one a
	 * second later while time is above zero.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: starting at 60, the first tick schedules the next and shows 59秒后重新获取;
				// after 60 ticks time is 0, so the next tick restores the label and sends -1.
				if (time > 0) {
					handler.sendEmptyMessageDelayed(0, 1000);
					time--;
					btn_getSmsCode.setText(time + timeUnit);
				} else {
					btn_getSmsCode.setText(R.string.get_SMS_Code);
					handler.sendEmptyMessage(-1);
				}
				break;
			case -1:
				btn_getSmsCode.setEnabled(true);
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_safe_center);
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setTitle("安全中心");
		mTitleBar.setLeftBg(R.drawable.back);
		et_oldpass = (ClearEditText) this.findViewById(R.id.et_oldpass);
		et_newpass = (ClearEditText) this.findViewById(R.id.et_newpass);
		et_secondpass = (ClearEditText) this.findViewById(R.id.et_secondpass);
		cet_sms_code = (ClearEditText) this.findViewById(R.id.cet_sms_code);
		btn_getSmsCode = (Button) this.findViewById(R.id.btn_getSmsCode);
		btn_getSmsCode.setOnClickListener(this);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_save:
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			String oldpass = et_oldpass.getText().toString().trim();
			String newpass = et_newpass.getText().toString().trim();
			String secondpass = et_secondpass.getText().toString().trim();
			String sms_code = cet_sms_code.getText().toString().trim();
			// Hashes are taken before validation; if CrcUtil.MD5 throws, the variable stays null
			// and the trace is logged.
			String md5Pwdold = null;
			try {
				md5Pwdold = CrcUtil.MD5(oldpass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String md5Pwdnew = null;
			try {
				md5Pwdnew = CrcUtil.MD5(newpass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String md5Pwdsecond = null;
			try {
				md5Pwdsecond = CrcUtil.MD5(secondpass);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Checks stop at the first failure and focus the field at fault; both passwords must
			// be 6 to 20 characters after trim, and the confirmation must match exactly.
			if (StringUtil.isNullOrEmpty(oldpass)) {
				showToast("旧密码不能为空");
				et_oldpass.requestFocus();
			} else if (oldpass.length() < 6) {
				showToast("密码长度不能小于6位");
				et_oldpass.requestFocus();
			} else if (oldpass.length() > 20) {
				showToast("密码长度不能大于20位");
				et_oldpass.requestFocus();
			} else if (StringUtil.isNullOrEmpty(newpass)) {
				showToast("密码不能为空");
				et_newpass.requestFocus();
			} else if (newpass.length() < 6) {
				showToast("密码长度不能小于6位");
				et_newpass.requestFocus();
			} else if (newpass.length() > 20) {
				showToast("密码长度不能大于20位");
				et_newpass.requestFocus();
			} else if (StringUtil.isNullOrEmpty(secondpass)) {
				showToast("请输入确认密码");
				et_secondpass.requestFocus();
			} else if (!newpass.equals(secondpass)) {
				showToast("确认密码不正确");
				et_secondpass.requestFocus();
			} else if (StringUtil.isNullOrEmpty(sms_code)) {
				showToast("验证码不能为空");
				cet_sms_code.requestFocus();
			} else {
				// Only hashed passwords leave the device; the confirmation hash is sent alongside
				// the new one.
				Request request = RequestMaker.getInstance().getSecurityCenter(md5Pwdold, md5Pwdnew, md5Pwdsecond, sms_code,
						userInfo.uid);
				getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
						new OnCompleteListener<SubBaseResponse>(this) {
							@Override
							public void onSucess(SubBaseResponse result, String resultString) {
								if (result != null) {
									// errCode 0 means the change was accepted and the screen
									// closes; other codes show the server's message and keep the
									// input.
									if (result.errCode == 0) {
										showToast("保存成功");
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
			break;
		case R.id.btn_getSmsCode:
			getSmsCode();
			break;

		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the same password checks as the save path, minus the code check, so a code is only
	 * requested for input that could be saved.
	 */
	private void getSmsCode() {
		String oldpass = et_oldpass.getText().toString().trim();
		String newpass = et_newpass.getText().toString().trim();
		String secondpass = et_secondpass.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(oldpass)) {
			showToast("旧密码不能为空");
			et_oldpass.requestFocus();
		} else if (oldpass.length() < 6) {
			showToast("密码长度不能小于6位");
			et_oldpass.requestFocus();
		} else if (oldpass.length() > 20) {
			showToast("密码长度不能大于20位");
			et_oldpass.requestFocus();
		} else if (StringUtil.isNullOrEmpty(newpass)) {
			showToast("密码不能为空");
			et_newpass.requestFocus();
		} else if (newpass.length() < 6) {
			showToast("密码长度不能小于6位");
			et_newpass.requestFocus();
		} else if (newpass.length() > 20) {
			showToast("密码长度不能大于20位");
			et_newpass.requestFocus();
		} else if (StringUtil.isNullOrEmpty(secondpass)) {
			showToast("请输入确认密码");
			et_secondpass.requestFocus();
		} else if (!newpass.equals(secondpass)) {
			showToast("确认密码不正确");
			et_secondpass.requestFocus();
		} else {
			// The dialog shown here is dismissed in the onCompleted override below, not in
			// onSucess.
			showProgressDialog("正在获取验证码");
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			// 获取验证码接口
			Request request = RequestMaker.getInstance().getSafeCodeRequest(userInfo.mobile);
			getNetWorkDate(request, new SubBaseParser<GetSmsResponse>(GetSmsResponse.class),
					new OnCompleteListener<GetSmsResponse>(this) {
						@Override
						public void onSucess(GetSmsResponse result, String resultString) {
							if (result != null) {
								if (result.errCode == 0) {
									showToast(result.msg);
									// Disabling the button and sending the first tick right away
									// starts the countdown run by handler; a non-zero errCode
									// leaves the button enabled.
									time = 60;
									btn_getSmsCode.setEnabled(false);
									handler.sendEmptyMessage(0);
								} else {
									showToast(result.msg);
								}
							} else {
								showToast(getString(R.string.server_error));
							}
						}

						@Override
						public void onCompleted(DataHull<GetSmsResponse> result) {
							dismissProgressDialog();
						}
					});

		}
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, so no delayed tick runs after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
