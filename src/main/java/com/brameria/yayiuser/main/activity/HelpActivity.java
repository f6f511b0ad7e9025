/*
 * Help menu screen with four rows. Each row opens its own help page with no extras, and the title
 * bar's left button closes the menu.
 */
package com.brameria.yayiuser.main.activity;

import android.view.View;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.util.TurnToActivityUtils;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.help);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("使用帮助");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
		// All four rows share this activity as their click listener, and onClick tells them apart
		// by view id.
		findViewById(R.id.rl_one).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		findViewById(R.id.rl_three).setOnClickListener(this);
		findViewById(R.id.rl_four).setOnClickListener(this);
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
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_one:
			// Passing null sends no extras to the help page.
			TurnToActivityUtils.turnToNormalActivity(this, Help_one.class, null);
			break;
		case R.id.rl_two:
			TurnToActivityUtils.turnToNormalActivity(this, Help_two.class, null);
			break;
		case R.id.rl_three:
			TurnToActivityUtils.turnToNormalActivity(this, Help_three.class, null);
			break;
		case R.id.rl_four:
			TurnToActivityUtils.turnToNormalActivity(this, Help_four.class, null);
			break;
		default:
			break;
		}

	}
}
