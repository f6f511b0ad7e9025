/*
 * Registration runs the base checks in order (mobile, captcha, password) and stops at the first
 * that fails. It then sends the mobile, the MD5 password and the captcha in one request.
 * codeRequest picks the register SMS request for the captcha button in the base class.
 */
package com.brameria.yayiuser.login.activity;

import android.content.Intent;
import android.view.View;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册: mobile, SMS captcha, password twice. On success the mobile and the plain password go
 * back to the login screen as "mobile" and "pwd" with RESULT_OK.
 */
public class RegistActivity extends CaptchaActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.regist);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("注册");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setLeftBack(this);
	}

	@Override
	protected Request codeRequest(String mobile) {
		return RequestMaker.getInstance().getCodeRequest(mobile);
	}

	@OnClick(R.id.bt_regist)
	public void doRegist(View v) {
		// final because the success listener puts it in the result Intent.
		final String mobile = checkedMobile();
		if (mobile == null) {
			return;
		}
		String capacha = checkedCode();
		if (capacha == null) {
			return;
		}
		String md5Pwd = checkedPwd();
		if (md5Pwd == null) {
			return;
		}
		// The trimmed password is read again because checkedPwd returns only its MD5, while the
		// login screen is given the plain form.
		final String pwd = et_password.getText().toString().trim();
		showProgressDialog("正在注册");
		Request request = RequestMaker.getInstance().getRegistRequest(mobile, md5Pwd, capacha);
		// A taken mobile or a wrong captcha comes back as an errCode; the listener shows its msg.
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {
					@Override
					public void onSucess(SubBaseResponse result, String resultString) {
						showToast("注册成功");
						Intent it = new Intent();
						it.putExtra("mobile", mobile);
						// "pwd" carries the plain trimmed password, not the MD5 that was sent to
						// the server.
						it.putExtra("pwd", pwd);
						// RESULT_OK tells the caller that registration succeeded and that both
						// extras are present.
						setResult(RESULT_OK, it);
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
