/*
 * Builds banner pages and a matching row of dots from a list of PhotoBean, gives the pages to a
 * NewSplashAdapter, and keeps the selected dot in step through a page listener. setPostData
 * rebuilds everything on each call, so the pages, the points and the dot layout match the last
 * list given. The constructor calls it with null, so the default banner shows before any data
 * arrives.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.welcome.NewSplashAdapter;
import com.brameria.yayiuser.main.activity.SpinerDetailActivity;
import com.brameria.yayiuser.main.bean.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banners (layout home_haeder_view): one page per PhotoBean with its picture and a dot
 * row below. A tap on a banner opens SpinerDetailActivity with the bean under "bean". With no
 * banners, one page shows banner_default.
 */
public class MyViewPager extends RelativeLayout
{
	private ViewPager subViewPager;
	private LinearLayout ll_points;
	/**
	 * final because the adapter is given this very list object; it is refilled and never replaced.
	 */
	private final List<View> pages = new ArrayList<View>();
	private final List<ImageView> points = new ArrayList<ImageView>();

	public MyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.home_haeder_view, this, true);
		subViewPager = (ViewPager) findViewById(R.id.subViewPager);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		subViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				showPoint(position);
			}
		});
		// Starting with null shows the default banner and leaves the dot row empty.
		setPostData(null);
	}

	/**
	 * Shows these banners in place of the ones shown, from the first.
	 */
	public void setPostData(List<PhotoBean> list)
	{
		pages.clear();
		points.clear();
		ll_points.removeAllViews();
		if (list == null || list.isEmpty())
		{
			ImageView iv = newPage();
			iv.setImageResource(R.drawable.banner_default);
		}
		else
		{
			// 4dp on each side of a dot; at density 3 each margin is 12 pixels.
			int margin = (int) (4 * getResources().getDisplayMetrics().density);
			for (final PhotoBean bean : list)
			{
				ImageView iv = newPage();
				// bean.img goes to the application's loader, with this page's view as the target.
				SoftApplication.softApplication.loadUrl4Clinic(iv, bean.img);
				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(getContext(), SpinerDetailActivity.class);
						// The bean is sent as an extra, so PhotoBean has to be Serializable or
						// Parcelable for this putExtra to accept it.
						intent.putExtra("bean", bean);
						getContext().startActivity(intent);
					}
				});
				// a dot per banner, when there is more than one
				if (list.size() > 1)
				{
					ImageView point = new ImageView(getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.leftMargin = margin;
					lp.rightMargin = margin;
					ll_points.addView(point, lp);
					points.add(point);
				}
			}
		}
		// A new adapter on each call makes the pager drop the old pages and count the new ones
		// afresh.
		subViewPager.setAdapter(new NewSplashAdapter(pages, null));
		subViewPager.setCurrentItem(0, false);
		// With one banner or none, points is empty and showPoint does nothing; otherwise dot 0 is
		// marked as selected.
		showPoint(0);
	}

	private ImageView newPage()
	{
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		pages.add(iv);
		return iv;
	}

	private void showPoint(int position)
	{
		for (int i = 0; i < points.size(); i++)
		{
			points.get(i).setImageResource(i == position ? R.drawable.point_selected : R.drawable.point_unselected);
		}
	}
}
