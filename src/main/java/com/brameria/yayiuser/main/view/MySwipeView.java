/*
 * Stops the refresh layout from claiming a drag that begins sideways, so sideways swipes reach the
 * pager inside it. The decision is made once per gesture in onInterceptTouchEvent, and the flag
 * holds until the next ACTION_DOWN.
 */
package com.brameria.yayiuser.main.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The home tab's pull to refresh. A gesture that starts mostly sideways is left to the views
 * inside (the banner pager), so swiping banners does not pull the refresh.
 */
public class MySwipeView extends SwipeRefreshLayout
{
	private final int touchSlop;
	private float startX;
	private float startY;
	private boolean isSideways;

	public MySwipeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				startX = ev.getX();
				startY = ev.getY();
				isSideways = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - startX);
				float dy = Math.abs(ev.getY() - startY);
				// Sideways needs more movement than the touch slop with x winning over y. Once
				// set, it is not undone if the finger later goes mostly down.
				if (!isSideways && dx > touchSlop && dx > dy)
				{
					isSideways = true;
				}
				if (isSideways)
				{
					// Not intercepting keeps the rest of this gesture with the child, so the
					// refresh never starts.
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
