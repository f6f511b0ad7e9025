/*
 * Clips the normal ImageView drawing to a circle centred in the padded area, with a radius of half
 * the shorter side.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to the largest circle that fits in it.
 */
public class CircleImageView extends ImageView
{
	private final Path mClip = new Path();

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		mClip.reset();
		// Example: a padded area of 100 by 60 gives a radius of 30, so the parts of the picture
		// outside a circle 60 wide are cut off.
		mClip.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		// restore drops the clip, so later drawing on this canvas is not held to the circle.
		canvas.restore();
	}
}
