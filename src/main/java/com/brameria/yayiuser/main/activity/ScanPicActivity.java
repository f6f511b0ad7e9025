/*
 * Shows the pictures named in the extras in a paged MyViewPagerWithPageNum with its large type. No
 * network call is made here.
 */
package com.brameria.yayiuser.main.activity;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.MyViewPagerWithPageNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

/**
 * 病历图片: a case record's pictures, paged. Extras: "img" the record's comma-separated pictures, "ID"
 * the index of the tapped one, shown first ("position" is always 1 from the callers and not read).
 */
public class ScanPicActivity extends BaseActivity {

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;
	@ViewInject(R.id.viewPager)
	private MyViewPagerWithPageNum viewPager;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_scan_pic);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("病历图片");
		mTitleBar.setLeftBack(this);
		viewPager.setType(MyViewPagerWithPageNum.TYPE_BIG);
		// With img "a.jpg,b.jpg" and ID 1, the pager holds two pictures and opens on b.jpg. Each
		// name is used as split, with no trimming.
		viewPager.setData(Arrays.asList(getIntent().getStringExtra("img").split(",")), getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}
}
