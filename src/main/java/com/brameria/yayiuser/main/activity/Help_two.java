/*
 * Help screen activity: setContentLayout inflates the help layout and injects the annotated title
 * bar, then initView titles it, sets the back icon and makes its left button finish the screen.
 */
package com.brameria.yayiuser.main.activity;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Help_two extends BaseActivity {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.help_two);
		// Injection has to follow setContentView so findViewById can reach mTitleBar in the
		// inflated layout; otherwise initView would find it null.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("使用帮助");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
	}
	
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {
	
		@Override
		public void onTitleClickLeft() {
			finish();
		}
	};
	
	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}
	


}
