/*
 * Base for the screens that send an SMS captcha. A subclass supplies the layout and codeRequest,
 * then calls checkedMobile, checkedCode and checkedPwd in turn; each shows its own toast and
 * returns null on bad input, so the caller only has to return. getCode asks the server for the
 * captcha and, on success, starts a 60-second countdown driven by the handler on the main thread.
 * onDestroy drops pending messages so that no tick reaches a closed screen. The injected views
 * must exist in whatever layout the subclass sets.
 */
package com.brameria.yayiuser.login.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.main.response.GetSmsResponse;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.util.CrcUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.util.VerifyCheck;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * What register and find password share: the mobile's check, the SMS captcha button with its
 * countdown, the captcha's check, and the new password typed twice.
 */
public abstract class CaptchaActivity extends BaseActivity {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	@ViewInject(R.id.et_phone)
	EditText et_phone;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_getcode)
	Button btn_getcode;
	@ViewInject(R.id.et_password)
	EditText et_password;
	@ViewInject(R.id.et_repassword)
	EditText et_repassword;

	/**
	 * Seconds left in the countdown. It is set to 60 only when the captcha request succeeds.
	 */
	private int time;
	String timeUnit = "秒后重新获取";
	// Counts the captcha button down once a second, then enables it again.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Trace: time starts at 60. The first tick schedules the next tick and shows 59,
				// and so on down to 0. The tick after that finds 0, restores the label and posts
				// -1, so the button is enabled again after about 61 seconds.
				if (time > 0) {
					handler.sendEmptyMessageDelayed(0, 1000);
					time--;
					btn_getcode.setText(time + timeUnit);
				} else {
					btn_getcode.setText(R.string.get_SMS_Code);
					handler.sendEmptyMessage(-1);
				}
				break;
			case -1:
				btn_getcode.setEnabled(true);
				break;
			}
		}
	};

	/** The request that sends the captcha to that mobile. */
	protected abstract Request codeRequest(String mobile);

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	/**
	 * The typed mobile, or null after a toast when it is empty or malformed.
	 */
	protected String checkedMobile() {
		String mobile = et_phone.getText().toString().trim();
		// Emptiness is checked first, so an empty mobile never reaches the format check. The first
		// error found is the one shown.
		String error = StringUtil.isNullOrEmpty(mobile) ? "请输入手机号"
				: !VerifyCheck.isMobilePhoneVerify(mobile) ? "手机号格式错误" : null;
		if (error != null) {
			showToast(error);
			et_phone.requestFocus();
			return null;
		}
		return mobile;
	}

	@OnClick(R.id.btn_getcode)
	public void getCode(View v) {
		String mobile = checkedMobile();
		if (mobile == null) {
			return;
		}
		showProgressDialog("正在获取验证码");
		// codeRequest decides which SMS request is sent, the register one or the password-reset
		// one.
		getNetWorkDate(codeRequest(mobile), new SubBaseParser<GetSmsResponse>(GetSmsResponse.class),
				new OnCompleteListener<GetSmsResponse>(this) {
					@Override
					public void onSucess(GetSmsResponse result, String resultString) {
						showToast(result.msg);
						// The button is disabled before the first tick so it cannot be tapped
						// again while the countdown runs. A failed request leaves it enabled.
						time = 60;
						btn_getcode.setEnabled(false);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onCompleted(DataHull<GetSmsResponse> result) {
						// The dialog is closed before super.onCompleted handles the result.
						dismissProgressDialog();
						super.onCompleted(result);
					}
				});
	}

	/**
	 * The typed captcha, or null after a toast when it is empty.
	 */
	protected String checkedCode() {
		// Surrounding spaces are trimmed, so a captcha made only of spaces counts as empty.
		String capacha = et_code.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(capacha)) {
			showToast("验证码不能为空");
			et_code.requestFocus();
			return null;
		}
		return capacha;
	}

	/**
	 * The new password's MD5, or null after a toast when it is empty, shorter than 6, longer than
	 * 20, or not repeated the same.
	 */
	protected String checkedPwd() {
		// Both fields are trimmed before they are checked. For example, " abc123 " counts as 6
		// characters and passes the length checks.
		String pwd = et_password.getText().toString().trim();
		String repwd = et_repassword.getText().toString().trim();
		// The checks run in order and stop at the first failure. For example, "abc12" (5
		// characters) gets the length toast, and the confirm field is never looked at.
		if (StringUtil.isNullOrEmpty(pwd)) {
			showToast("密码不能为空");
			et_password.requestFocus();
		} else if (pwd.length() < 6) {
			showToast("密码长度不能小于6位");
			et_password.requestFocus();
		} else if (pwd.length() > 20) {
			showToast("密码长度不能大于20位");
			et_password.requestFocus();
		} else if (StringUtil.isNullOrEmpty(repwd)) {
			showToast("请输入确认密码");
			et_repassword.requestFocus();
		} else if (!pwd.equals(repwd)) {
			showToast("确认密码不正确");
			et_repassword.requestFocus();
		} else {
			try {
				// The hash is taken of the trimmed password. If CrcUtil.MD5 throws, the method
				// falls through and returns null.
				return CrcUtil.MD5(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown messages so that none reaches btn_getcode after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
