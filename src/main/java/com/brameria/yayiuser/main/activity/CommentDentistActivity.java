/*
 * Lets the user write a text review of the dentist in the order passed under "bean" and submit it.
 * Only the text is sent, with type "0", the order's dentist id, the logged-in user's uid and the
 * order id. Empty or whitespace-only text is refused with a prompt. The activity finishes on
 * errCode 0 and shows the server's message otherwise. The back area rl_left finishes it without
 * sending.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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

public class CommentDentistActivity extends BaseActivity implements  
		View.OnClickListener,RatingBar.OnRatingBarChangeListener {
	private EditText et_comment;
	private TextView tv_dentist;

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	private MyorderBean bean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment_dentist);
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// The order must be present, since bean.dentist.realname is read below without a null
		// check.
		bean = (MyorderBean) getIntent().getSerializableExtra("bean");
		mTitleBar.setTitle("评价");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		
		// This layout uses et_comment_dentist as the id of the text box, not et_comment.
		et_comment = (EditText) findViewById(R.id.et_comment_dentist);
		tv_dentist = (TextView) findViewById(R.id.tv_dentist);
		findViewById(R.id.bt_commit).setOnClickListener(this);

		tv_dentist.setText(bean.dentist.realname);
	}

	@Override
	public void onNetChanged(boolean networkStatusOld,
			boolean networkStatusNew) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_commit:
			// Whitespace-only input is trimmed to empty and stopped by the check below.
			String content = et_comment.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				showToast("写下您的评价吧");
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
		// uid is read directly, so a logged-in user is required.
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// "0" is the type used for dentist reviews, against "1" for clinic reviews.
		request = RequestMaker.getInstance().commentDentistCommit(content, "0",
				bean.dentistId, userInfo.uid, bean.id);
		getNetWorkDate(request, new SubBaseParser(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {

					@Override
					public void onSucess(SubBaseResponse result,
							String resultString) {
						// On errCode 0 the activity closes, and any other code shows the server's
						// msg.
						if (result != null) {
							if (result.errCode == 0) {
								showToast("提交成功");
								finish();
							} else {
								showToast(result.msg);
							}
						} else {
							// A null result keeps the screen open with the generic server error.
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

	/**
	 * The rating value is not stored, so it plays no part in the submitted review.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
	}

}
