/*
 * Builds one ImageView for each picture path, gives them to a NewSplashAdapter, and shows a
 * "current/total" label that a page listener keeps in step. setType has to come before setData,
 * because the scale type is chosen while the pages are built. Each tap reports the page's index to
 * whatever listener is set at the moment of the tap.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.welcome.NewSplashAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (server paths) paged one at a time, with "n/total" in a corner (layout
 * viewpager_withnum). A tap on a picture goes to the OnClickItemListener with its index.
 */
public class MyViewPagerWithPageNum extends RelativeLayout
{
	/** setType value for the full-screen viewer: whole pictures fitted on black. */
	public static final int TYPE_BIG = 10;

	private ViewPager viewpager;
	private TextView tv_pageNum;
	private final List<View> pages = new ArrayList<View>();
	/**
	 * Starts at 0, so pictures are cropped until setType(TYPE_BIG) is called.
	 */
	private int type;
	private OnClickItemListener onClickItemListener;

	public MyViewPagerWithPageNum(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.viewpager_withnum, this, true);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				showPageNum(position);
			}
		});
	}

	/**
	 * @param type TYPE_BIG (10) shows whole pictures on black; otherwise they fill the view,
	 *             cropped. Applies to the next setData.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	public void setData(List<String> images)
	{
		setData(images, 0);
	}

	/**
	 * Shows these pictures, opening at the one at position.
	 */
	public void setData(List<String> images, int position)
	{
		pages.clear();
		if (images != null)
		{
			for (int i = 0; i < images.size(); i++)
			{
				// A final copy for each pass of the loop, because the click listener needs a final
				// value to capture.
				final int index = i;
				ImageView iv = new ImageView(getContext());
				if (type == TYPE_BIG)
				{
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Opaque black, so the areas left around a fitted picture show black.
					iv.setBackgroundColor(0xFF000000);
				}
				else
				{
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				SoftApplication.softApplication.loadUrl4Clinic(iv, images.get(i));
				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (onClickItemListener != null)
						{
							onClickItemListener.onClickItem(index);
						}
					}
				});
				pages.add(iv);
			}
		}
		viewpager.setAdapter(new NewSplashAdapter(pages, null));
		// An empty or null list hides the label instead of showing "1/0".
		if (pages.isEmpty())
		{
			tv_pageNum.setVisibility(View.GONE);
			return;
		}
		// the pager keeps position within the pages
		viewpager.setCurrentItem(position, false);
		tv_pageNum.setVisibility(View.VISIBLE);
		// The item is read back from the pager instead of using position, so an out-of-range
		// position still gets a correct label; for example, three pictures with position 5 land on
		// the last page, shown as "3/3".
		showPageNum(viewpager.getCurrentItem());
	}

	private void showPageNum(int position)
	{
		// Positions count from 0 and the label from 1, so page 0 of 4 shows "1/4".
		tv_pageNum.setText((position + 1) + "/" + pages.size());
	}

	public void setOnClickItemListener(OnClickItemListener listener)
	{
		onClickItemListener = listener;
	}

	public interface OnClickItemListener
	{
		/**
		 * @param position index of the tapped picture in the list given to setData
		 */
		void onClickItem(int position);
	}
}
