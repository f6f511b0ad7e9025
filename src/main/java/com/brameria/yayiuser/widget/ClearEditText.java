/*
 * Keeps a clear icon as the right compound drawable and adds or removes it as focus and text
 * change; a touch released over that icon empties the text. The left, top and bottom drawables set
 * in the layout are passed through unchanged each time the icon is toggled.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brameria.yayiuser.R;

/**
 * An edit box with a clear icon at its right end, shown while it has focus and text. A tap on
 * the icon empties the box.
 */
public class ClearEditText extends EditText
{
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// A right drawable from the layout is the icon; without one, icon_clear.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null)
		{
			mClearDrawable = getResources().getDrawable(R.drawable.icon_clear);
		}
		// Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, draws nothing without them.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The test is whether a right drawable is present, because a hidden icon is removed from
		// the view rather than made invisible.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null)
		{
			// the icon's area: between the right padding and the icon's left edge
			int right = getWidth() - getTotalPaddingRight();
			// Example: with width 400, right padding 10, a 40-wide icon and no drawable padding,
			// right is 350, so an x between 350 and 390 clears the text.
			boolean touchable = event.getX() > right && event.getX() < getWidth() - getPaddingRight();
			if (touchable)
			{
				setText("");
			}
		}
		// The event still goes on to EditText, so cursor placement and focus behave as usual after
		// a clear.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus hides the icon even when text remains.
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// also called from EditText's constructor, before the icon is set
		if (mClearDrawable != null)
		{
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible)
	{
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}
}
