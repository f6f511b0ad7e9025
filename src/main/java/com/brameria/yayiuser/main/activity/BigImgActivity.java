/*
 * Full-screen image viewer: it reads a list of image strings and a start index from the intent
 * extras, shows them in MyViewPagerWithPageNum's big mode, and closes when any page is tapped.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyViewPagerWithPageNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class BigImgActivity extends BaseActivity {

	@ViewInject(R.id.viewPager)
	private MyViewPagerWithPageNum viewPager;
	ArrayList<String> images = new ArrayList<String>();
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so they are already in place while the base
		// class's onCreate runs.
		isAllowFullScreen = true;
		isAllowOneTitle = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.big_img);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		initData();
		viewPager.setOnClickItemListener(onClickItemListener);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without an "images" extra this is null and initCycleImg shows nothing. getInt gives
			// 0 when "position" is absent.
			images = (ArrayList<String>) bundle.getSerializable("images");
			position = bundle.getInt("position");
			initCycleImg();
		}
	}

	private void initCycleImg() {
		if (images != null) {
			viewPager.setType(MyViewPagerWithPageNum.TYPE_BIG);
			viewPager.setData(images, position);
		}
	}

	MyViewPagerWithPageNum.OnClickItemListener onClickItemListener = new MyViewPagerWithPageNum.OnClickItemListener() {

		@Override
		public void onClickItem(int position) {
			// Any page tap closes the viewer, whichever index was tapped.
			finish();
		}
	};

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}
}
