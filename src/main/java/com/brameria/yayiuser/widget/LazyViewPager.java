/*
 * Wraps the caller's adapter in an inner adapter whose pages are empty frames. The pager creates
 * and drops those frames as usual, but real pages are built only into the current frame. The
 * selection listener added in the constructor calls showOnly, which gives back every other real
 * page before filling the new one. mFrames tracks the frames the pager holds and mPages the real
 * pages inside them, both keyed by position.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A ViewPager that builds only the page being shown: the adapter's instantiateItem runs for a
 * page when it becomes the current one, and the page it left is given back (destroyItem). So an
 * adapter may treat instantiateItem as "this page is now shown". Neighbour pages stay empty
 * frames until they are selected.
 */
public class LazyViewPager extends ViewPager
{
	private LazyAdapter mLazyAdapter;

	public LazyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				if (mLazyAdapter != null)
				{
					mLazyAdapter.showOnly(position);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		// A null adapter clears the wrapper, so the selection listener stops filling pages.
		mLazyAdapter = adapter == null ? null : new LazyAdapter(adapter);
		super.setAdapter(mLazyAdapter);
	}

	/**
	 * Gives the pager one frame per page and fills the current page's frame from the real
	 * adapter.
	 */
	private class LazyAdapter extends PagerAdapter
	{
		private final PagerAdapter mAdapter;
		private final SparseArray<FrameLayout> mFrames = new SparseArray<FrameLayout>();
		private final SparseArray<Object> mPages = new SparseArray<Object>();

		LazyAdapter(PagerAdapter adapter)
		{
			mAdapter = adapter;
		}

		@Override
		public int getCount()
		{
			return mAdapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			FrameLayout frame = new FrameLayout(container.getContext());
			container.addView(frame);
			mFrames.put(position, frame);
			// Only the current position is filled when its frame is made; the neighbours are
			// filled later by showOnly, when they are selected.
			if (position == getCurrentItem())
			{
				fill(position);
			}
			return frame;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The real page is given back before the frame leaves mFrames, because empty looks the
			// frame up there.
			empty(position);
			mFrames.remove(position);
			container.removeView((View) object);
		}

		void showOnly(int position)
		{
			for (int i = 0; i < mFrames.size(); i++)
			{
				if (mFrames.keyAt(i) != position)
				{
					// empty changes only mPages, so it does not disturb this index walk over
					// mFrames.
					empty(mFrames.keyAt(i));
				}
			}
			fill(position);
		}

		private void fill(int position)
		{
			FrameLayout frame = mFrames.get(position);
			// A position whose frame does not exist yet stays unfilled until instantiateItem makes
			// the frame; a page already present is not built a second time.
			if (frame != null && mPages.get(position) == null)
			{
				mPages.put(position, mAdapter.instantiateItem(frame, position));
			}
		}

		private void empty(int position)
		{
			Object page = mPages.get(position);
			if (page != null)
			{
				mAdapter.destroyItem(mFrames.get(position), position, page);
				mPages.remove(position);
			}
		}
	}
}
