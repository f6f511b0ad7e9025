/*
 * Shows a three-page intro in a ViewPager. Each inflated page layout has one button. The buttons
 * on the first two pages move to the next page, and the third opens MainActivity and closes this
 * screen. The three page views and three drawable ids are passed together to NewSplashAdapter,
 * listed in the same page order.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.welcome.NewSplashAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChuzhenSplashActivity extends BaseActivity {
	private int[] imageIDs;
	private List<View> verticalViews1;
	private List<View> pageViews;
	private NewSplashAdapter baseAdapter;
	private ViewPager viewpager;

	@Override
	public void setContentLayout() {
		isAllowFullScreen = true;
		setContentView(R.layout.activity_splash);
	}
	@Override
	public void initView() {
		// Three ids, in the same order as the three views added to verticalViews1 below.
		imageIDs = new int[] { R.drawable.chuzhen1, R.drawable.chuzhen2, R.drawable.chuzhen3 };
		
		pageViews = new ArrayList<View>();
		verticalViews1 = new ArrayList<View>();
		// Each page's button is looked up in its own inflated view, not in the activity layout.
		View view01 = View.inflate(ChuzhenSplashActivity.this, R.layout.chuzhen_aa, null);
		Button bt_one = (Button) view01.findViewById(R.id.bt_one);
		View view02 = View.inflate(ChuzhenSplashActivity.this, R.layout.chuzhen_bb, null);
		Button bt_two = (Button) view02.findViewById(R.id.bt_two);
		View view03 = View.inflate(ChuzhenSplashActivity.this, R.layout.chuzhen_cc, null);
		Button bt_three = (Button) view03.findViewById(R.id.bt_three);
		
		verticalViews1.add( view01);
		verticalViews1.add( view02);
		verticalViews1.add(view03);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		baseAdapter = new NewSplashAdapter(verticalViews1, imageIDs);
		viewpager.setAdapter(baseAdapter);
		
		bt_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page indexes are zero-based, so the first page's button moves to the second page
				// and the second page's button moves to the third.
				viewpager.setCurrentItem(1);
			}
		});
		bt_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(2);
			}
		});
		bt_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToMainActivity();
			}
		});
	}
	/**
	 * finish() after startActivity removes the intro from the back stack, so Back from
	 * MainActivity does not return to it.
	 */
	public void turnToMainActivity() {
		Intent intent = new Intent(ChuzhenSplashActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

}
