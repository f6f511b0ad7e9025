/*
 * Measures as tall as all its rows together, so a parent scroll view can hold the whole list.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, so that it shows whole inside a scroll view; it does
 * not scroll itself.
 */
public class ForbidSildListView extends ListView
{
	public ForbidSildListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// An AT_MOST spec with a huge size makes ListView measure every row; shifting right by 2
		// keeps the value inside the size bits of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
