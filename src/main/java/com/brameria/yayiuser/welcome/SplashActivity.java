/*
 * Welcome screen that either shows a four-page image guide or goes straight to MainActivity. A
 * boolean in the "welcome" preferences decides which. When the guide is built, the flag is cleared
 * at once, so the guide appears only once. The user leaves the guide by tapping the image on the
 * last page. Leaving always goes through turnToMainActivity, which starts MainActivity and
 * finishes this activity.
 */
package com.brameria.yayiuser.welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
	private List<View> pageViews;
	private int[] imageIDs;
	private List<View> verticalViews1;
	private NewSplashAdapter baseAdapter;
	private ViewPager viewpager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so the flag is already true during that base method.
		isAllowFullScreen = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences("welcome", MODE_PRIVATE);
		// A missing key counts as true, so a fresh install or cleared app data shows the guide.
		if (sharedPreferences.getBoolean("isFirst", true)) {
			// The same four drawables that the pages below display, passed to the adapter together
			// with the views.
			imageIDs = new int[] { R.drawable.welcome_img1, R.drawable.welcome_img2, R.drawable.welcome_img3, R.drawable.welcome_img4 };
			pageViews = new ArrayList<View>();
			verticalViews1 = new ArrayList<View>();
			
			View view01 = View.inflate(SplashActivity.this, R.layout.viewpage_view, null);
			ImageView iv_imageView01 = (ImageView) view01.findViewById(R.id.iv_imageView);
			iv_imageView01.setImageResource(R.drawable.welcome_img1);
			
			View view02 = View.inflate(SplashActivity.this, R.layout.viewpage_view, null);
			ImageView iv_imageView02 = (ImageView) view02.findViewById(R.id.iv_imageView);
			iv_imageView02.setImageResource(R.drawable.welcome_img2);
			
			View view03 = View.inflate(SplashActivity.this, R.layout.viewpage_view, null);
			ImageView iv_imageView03 = (ImageView) view03.findViewById(R.id.iv_imageView);
			iv_imageView03.setImageResource(R.drawable.welcome_img3);

			View view04 = View.inflate(SplashActivity.this, R.layout.viewpage_view, null);
			ImageView iv_imageView04 = (ImageView) view04.findViewById(R.id.iv_imageView);
			// Only the fourth page's image reacts to taps; the first three pages can only be
			// swiped past.
			iv_imageView04.setOnClickListener(turnToMainListener);
			iv_imageView04.setImageResource(R.drawable.welcome_img4);
			
			verticalViews1.add(view01);
			verticalViews1.add(view02);
			verticalViews1.add(view03);
			verticalViews1.add(view04);
			
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			baseAdapter = new NewSplashAdapter(verticalViews1, imageIDs);
			viewpager.setAdapter(baseAdapter);
			
			// Written as soon as the pager is set up, not when the guide is finished, so closing
			// the app during the guide skips it next time; commit writes synchronously.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		} else {
			turnToMainActivity();
		}
	}
	
	/**
	 * Field initializers run during construction, before initView, so this listener is already set
	 * when the fourth page uses it.
	 */
	View.OnClickListener turnToMainListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			turnToMainActivity();
		}
	};

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	public void turnToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so Back from MainActivity does
		// not return here.
		finish();
	}

}
