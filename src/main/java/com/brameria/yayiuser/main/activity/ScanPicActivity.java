package com.brameria.yayiuser.main.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 病历图片: a case record's pictures, paged. Extras: "img" the record's comma-separated pictures, "ID"
 * the index of the tapped one, shown first ("position" is always 1 from the callers and not read).
 */
public class ScanPicActivity extends BaseActivity {

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_pageNum)
	private TextView tv_pageNum;

	private String[] imgs;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_scan_pic);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("病历图片");
		mTitleBar.setLeftBack(this);
		imgs = getIntent().getStringExtra("img").split(",");
		int current = getIntent().getIntExtra("ID", 0);
		viewPager.setAdapter(new PicAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageNum(position);
			}
		});
		viewPager.setCurrentItem(current);
		showPageNum(current);
	}

	/** "2/5" for the second of five pictures. */
	private void showPageNum(int position) {
		tv_pageNum.setText((position + 1) + "/" + imgs.length);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	/** One ImageView a picture, loaded like the grid's cells. */
	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ScanPicActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			softApplication.loadUrl4Clinic(iv, imgs[position]);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
