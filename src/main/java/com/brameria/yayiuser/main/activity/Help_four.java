/*
 * Shows the fourth help page from the help_four layout under a "使用帮助" title. The title bar's left
 * button finishes the activity.
 */
package com.brameria.yayiuser.main.activity;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Help_four extends BaseActivity {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.help_four);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("使用帮助");
		mTitleBar.setLeftBg(R.drawable.back);
		// The listener field is set during construction, before initView runs, so it is not null
		// here.
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
	}

	@Override
	public void onNetChanged(boolean oldNetstate, boolean newNetstate) {
	}

	/**
	 * 点击返回
	 */
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {

		@Override
		public void onTitleClickLeft() {
			// Closing is this page's only action.
			finish();
		}
	};

}
