/*
 * Collects a feedback message and a contact phone number and checks them in order: the message is
 * present, the phone is present, then the phone's format. When all checks pass, it posts both
 * while a progress dialog is shown. A response with errCode 0 shows a success toast and closes the
 * screen; any other code shows the server's message.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.util.VerifyCheck;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 反馈意见
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	/**
	 * The two inputs below are looked up by id in initView rather than injected, so they are null
	 * until initView has run.
	 */
	private EditText et_msg;
	private EditText et_phoneNum;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feed_back);
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setTitle("意见反馈");
		mTitleBar.setLeftBg(R.drawable.back);
		// The title bar's left area is found by id and handled in onClick, where it closes the
		// activity.
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		et_msg = (EditText) findViewById(R.id.et_msg);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
	}

	@Override
	public void onNetChanged(boolean oldNetstate, boolean newNetstate) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.btn_submit:
			String msg = et_msg.getText().toString().trim();
			String phone = et_phoneNum.getText().toString().trim();
			// Each check that fails shows a toast, focuses its field and breaks out of the switch,
			// so only the first problem is reported and nothing is sent.
			if (StringUtil.isNullOrEmpty(msg)) {
				showToast("写下您的反馈意见吧");
				et_msg.requestFocus();
				break;
			}
			if (StringUtil.isNullOrEmpty(phone)) {
				showToast("留下您的联系方式吧");
				et_phoneNum.requestFocus();
				break;
			}
			// The format check runs only on a phone number that is not empty.
			if (!VerifyCheck.isMobilePhoneVerify(phone)) {
				showToast("手机号格式错误");
				et_phoneNum.requestFocus();
				break;
			}
			feedBack(phone, msg);
			break;

		default:
			break;
		}
	}

	/**
	 * 反馈意见
	 */
	@SuppressWarnings("unchecked")
	private void feedBack(String phone, String msg) {
		showProgressDialog("正在提交");
		Request request = RequestMaker.getInstance().feedBack(phone, msg);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this) {

			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				// A null parsed result shows the generic server-error string instead of a message
				// from the response.
				if (result != null) {
					if (result.errCode == 0) {
						showToast("提交成功");
						finish();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}

			// The dialog closes on every outcome of the request.
			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
			}
		});
	}
}
