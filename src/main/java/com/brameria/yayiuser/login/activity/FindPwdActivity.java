/*
 * Runs password reset as two layouts in one activity. Step one checks the mobile and captcha
 * locally, asks the server through getNextRequest, and only on success stores both values and
 * swaps to pwd_set. Step two checks the new password and sends the mobile, the MD5 and the captcha
 * together with getSetPwdRequest. The two stored fields are the only link between the steps.
 */
package com.brameria.yayiuser.login.activity;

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
 * 找回密码, in two steps on one screen: mobile and SMS captcha, checked by "next" (forget_pwd);
 * then the new password twice (pwd_set). The screen closes once the new password is set.
 */
public class FindPwdActivity extends CaptchaActivity {
	/**
	 * The mobile and captcha that passed the first step; the second step sends them again.
	 */
	private String mobile;
	private String capacha;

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
	protected Request codeRequest(String mobile) {
		return RequestMaker.getInstance().getForgetPwdCodeRequest(mobile);
	}

	/**
	 * 下一步: the server checks the captcha of that mobile; on success the password step shows.
	 */
	@OnClick(R.id.btn_next)
	public void doNext(View v) {
		// These locals are final because the listener below captures them.
		final String mobile = checkedMobile();
		if (mobile == null) {
			return;
		}
		final String capacha = checkedCode();
		if (capacha == null) {
			return;
		}
		showProgressDialog("正在验证");
		Request request = RequestMaker.getInstance().getNextRequest(mobile, capacha);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {
					@Override
					public void onSucess(SubBaseResponse result, String resultString) {
						// The values are stored only after the server accepts them, so doSetPwd
						// never sends a pair that was not checked.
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
		// Stops the countdown, because its btn_getcode belongs to the layout about to be replaced.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.pwd_set);
		// Injecting again binds the fields and click handlers to pwd_set's views; checkedPwd then
		// reads et_password and et_repassword from this layout.
		ViewUtils.inject(this);
		// The title bar is a new view in this layout, so it has to be set up again.
		initTitle();
	}

	/**
	 * 设置新密码
	 */
	@OnClick(R.id.btn_ok)
	public void doSetPwd(View v) {
		String md5Pwd = checkedPwd();
		if (md5Pwd != null) {
			showProgressDialog("正在提交");
			// mobile and capacha are the values stored by step one.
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
}
