/*
 * Lets the user write a text review of the clinic in the order passed under "bean" and submit it.
 * The commit button trims the input and refuses empty text with a prompt. It then sends the text
 * with type "1", the order's clinic id, the logged-in user's uid and the order id. The activity
 * closes when the server answers errCode 0 and shows the server's message otherwise, while rl_left
 * simply finishes it.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CommentClinicActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_comment;
	private TextView tv_clinic;

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	private MyorderBean bean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment);
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// The order must be present, because bean.clinic.name is read below without a null check.
		bean = (MyorderBean) getIntent().getSerializableExtra("bean");
		mTitleBar.setTitle("评价");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);

		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_clinic = (TextView) findViewById(R.id.tv_clinic);
		findViewById(R.id.bt_commit).setOnClickListener(this);

		tv_clinic.setText(bean.clinic.name);
	}

	@Override
	public void onNetChanged(boolean networkStatusOld,
			boolean networkStatusNew) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_commit:
			// Trimming makes whitespace-only input count as empty, so it never reaches the server.
			String content = et_comment.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				showToast("写下您的评价吧");
				// Focus returns to the text box so the user can type straight away.
				et_comment.requestFocus();
				return;
			}
			commentCommit(content);
			break;
		case R.id.rl_left:
			finish();
			break;
		}
	}

	private Request request;

	/**
	 * 提交评论
	 */
	private void commentCommit(String content) {
		showProgressDialog("正在提交");
		// A logged-in user is required here, since uid is read without a check.
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// The type argument is "1" for clinic reviews, while the dentist review sends "0".
		request = RequestMaker.getInstance().commentClinicCommit(content, "1",
				bean.clinicId, userInfo.uid, bean.id);
		getNetWorkDate(request, new SubBaseParser(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {

					@Override
					public void onSucess(SubBaseResponse result,
							String resultString) {
						// A null result shows the generic server error string and keeps the
						// activity open for another try.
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
