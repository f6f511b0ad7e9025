/*
 * Inflates a four-part settings row into this view and fills it, either from XML attributes at
 * construction or later from setResInit; a later call overwrites what the attributes set.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;

/**
 * A settings row (layout setting_view): left icon and label, right text and icon. The layout
 * attributes tv_left, iv_left, iv_right and tv_right (styleable "setting") fill it, or
 * setResInit does. The row itself takes the clicks.
 */
public class MySettingView extends RelativeLayout
{
	private ImageView s_iv_left;
	private TextView s_tv_left;
	private ImageView s_iv_right;
	private TextView s_tv_right;

	public MySettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Attaching the layout to this view adds its views under this one, so the lookups below
		// find them.
		LayoutInflater.from(context).inflate(R.layout.setting_view, this, true);
		s_iv_left = (ImageView) findViewById(R.id.s_iv_left);
		s_tv_left = (TextView) findViewById(R.id.s_tv_left);
		s_iv_right = (ImageView) findViewById(R.id.s_iv_right);
		s_tv_right = (TextView) findViewById(R.id.s_tv_right);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.setting);
		// A missing text attribute gives null, which shows as empty text.
		s_tv_left.setText(a.getString(R.styleable.setting_tv_left));
		// A missing icon attribute gives id 0, which clears the image instead of failing.
		s_iv_left.setImageResource(a.getResourceId(R.styleable.setting_iv_left, 0));
		s_iv_right.setImageResource(a.getResourceId(R.styleable.setting_iv_right, 0));
		s_tv_right.setText(a.getString(R.styleable.setting_tv_right));
		// recycle gives the TypedArray back, so it must not be read after this line.
		a.recycle();
	}

	/**
	 * @param leftText  the label
	 * @param leftRes   the left icon
	 * @param rightText the right text; null for none
	 * @param rightRes  the right icon
	 * @param colorRes  colour resource of both texts
	 */
	public void setResInit(String leftText, int leftRes, String rightText, int rightRes, int colorRes)
	{
		// colorRes is a resource id, resolved once and used for both texts; an unknown id throws.
		int color = getResources().getColor(colorRes);
		s_tv_left.setText(leftText);
		s_tv_left.setTextColor(color);
		s_iv_left.setImageResource(leftRes);
		s_tv_right.setText(rightText);
		s_tv_right.setTextColor(color);
		s_iv_right.setImageResource(rightRes);
	}
}
