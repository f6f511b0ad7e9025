/*
 * Adapts a fixed list of ready-made views to a PagerAdapter. The page object is the view itself:
 * it is added to the container on instantiate and removed on destroy, so the same views come back
 * when a page is shown again.
 */
package com.brameria.yayiuser.welcome;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a welcome guide: each page is one of the given views, already filled by the caller.
 */
public class NewSplashAdapter extends PagerAdapter {

	private List<View> pageViews;

	/**
	 * @param imageIDs the pages' pictures; the views already show them, so they are not kept
	 */
	public NewSplashAdapter(List<View> pageViews, int[] imageIDs) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works as the test because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// A view can have only one parent, so it must not still be in another container when its
		// page is built.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
