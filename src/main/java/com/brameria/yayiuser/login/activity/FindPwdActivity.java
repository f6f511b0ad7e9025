package com.brameria.yayiuser.login.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.response.GetSmsResponse;
import com.brameria.yayiuser.util.CrcUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.util.VerifyCheck;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码, in two steps on one screen: mobile and SMS captcha, checked by "next" (forget_pwd);
 * then the new password twice (pwd_set). The screen closes once the new password is set.
 */
public class FindPwdActivity extends BaseActivity {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	// 第一步
	@ViewInject(R.id.et_phone)
	EditText et_phone;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_getcode)
	Button btn_getcode;
	// 第二步
	@ViewInject(R.id.et_password)
	EditText et_password;
	@ViewInject(R.id.et_repassword)
	EditText et_repassword;

	/**
	 * The mobile and captcha that passed the first step; the second step sends them again.
	 */
	private String mobile;
	private String capacha;

	private int time;
	String timeUnit = "秒后重新获取";
	// Counts the captcha button down once a second, then enables it again.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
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

	@Override
	public void setContentLayout() {
		setContentView(R.layout.forget_pwd);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		initTitle();
	}

	private void initTitle() {
		mTitleBar.setTitle("找回密码");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setLeftBack(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	/**
	 * Mobile empty or malformed: the toast says so, otherwise null.
	 */
	private String checkMobile(String mobile) {
		if (StringUtil.isNullOrEmpty(mobile)) {
			return "请输入手机号";
		}
		if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			return "手机号格式错误";
		}
		return null;
	}

	@OnClick(R.id.btn_getcode)
	public void getCode(View v) {
		String mobile = et_phone.getText().toString().trim();
		String error = checkMobile(mobile);
		if (error != null) {
			showToast(error);
			et_phone.requestFocus();
			return;
		}
		showProgressDialog("正在获取验证码");
		Request request = RequestMaker.getInstance().getForgetPwdCodeRequest(mobile);
		getNetWorkDate(request, new SubBaseParser<GetSmsResponse>(GetSmsResponse.class),
				new OnCompleteListener<GetSmsResponse>(this) {
					@Override
					public void onSucess(GetSmsResponse result, String resultString) {
						showToast(result.msg);
						time = 60;
						btn_getcode.setEnabled(false);
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onCompleted(DataHull<GetSmsResponse> result) {
						dismissProgressDialog();
						super.onCompleted(result);
					}
				});
	}

	/**
	 * 下一步: the server checks the captcha of that mobile; on success the password step shows.
	 */
	@OnClick(R.id.btn_next)
	public void doNext(View v) {
		final String mobile = et_phone.getText().toString().trim();
		final String capacha = et_code.getText().toString().trim();
		String error = checkMobile(mobile);
		if (error != null) {
			showToast(error);
			et_phone.requestFocus();
			return;
		}
		if (StringUtil.isNullOrEmpty(capacha)) {
			showToast("验证码不能为空");
			et_code.requestFocus();
			return;
		}
		showProgressDialog("正在验证");
		Request request = RequestMaker.getInstance().getNextRequest(mobile, capacha);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {
					@Override
					public void onSucess(SubBaseResponse result, String resultString) {
						FindPwdActivity.this.mobile = mobile;
						FindPwdActivity.this.capacha = capacha;
						showPwdSet();
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						dismissProgressDialog();
						super.onCompleted(result);
					}
				});
	}

	private void showPwdSet() {
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.pwd_set);
		ViewUtils.inject(this);
		initTitle();
	}

	/**
	 * 设置新密码
	 */
	@OnClick(R.id.btn_ok)
	public void doSetPwd(View v) {
		String pwd = et_password.getText().toString().trim();
		String repwd = et_repassword.getText().toString().trim();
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
			String md5Pwd = null;
			try {
				md5Pwd = CrcUtil.MD5(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showProgressDialog("正在提交");
			Request request = RequestMaker.getInstance().getSetPwdRequest(mobile, md5Pwd, capacha);
			getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
					new OnCompleteListener<SubBaseResponse>(this) {
						@Override
						public void onSucess(SubBaseResponse result, String resultString) {
							showToast("密码设置成功");
							finish();
						}

						@Override
						public void onCompleted(DataHull<SubBaseResponse> result) {
							dismissProgressDialog();
							super.onCompleted(result);
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
