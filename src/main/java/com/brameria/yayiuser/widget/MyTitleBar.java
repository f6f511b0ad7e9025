/*
 * Inflates a title row with a left and a right button group and sends taps on each group to its
 * own listener. Each setter for an icon or a text also makes that part and its whole group
 * visible. The visibility setters are the only way to hide a group again.
 */
package com.brameria.yayiuser.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;

/**
 * The screens' title bar (layout title_bar): a left button (rl_left: icon iv_left, text tv_left),
 * the title and a right button (rl_right: text tv_right, icon iv_right). Setting a side's icon or
 * text shows that side; a tap on a side goes to its listener.
 */
public class MyTitleBar extends RelativeLayout implements View.OnClickListener
{
	private TextView tv_title;
	private View rl_left;
	private ImageView iv_left;
	private TextView tv_left;
	private View rl_right;
	private ImageView iv_right;
	private TextView tv_right;

	/**
	 * Null until a listener is set; a tap while it is null does nothing.
	 */
	private OnClickLeftListener onClickLeftListener;
	private OnClickRightListener onClickRightListener;

	public MyTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_left = findViewById(R.id.rl_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		rl_right = findViewById(R.id.rl_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// A screen may replace these with its own listener on rl_left / rl_right.
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
	}

	public void setTitle(String title)
	{
		tv_title.setText(title);
	}

	public void setLeftBg(int resId)
	{
		iv_left.setImageResource(resId);
		iv_left.setVisibility(View.VISIBLE);
		// The group is made visible too, since an icon inside a hidden group would still not show.
		rl_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the back icon; a tap on it finishes the activity.
	 */
	public void setLeftBack(final Activity activity)
	{
		setLeftBg(R.drawable.back);
		// This replaces any earlier left listener, and a later setOnClickLeftListener replaces
		// this finish call in turn.
		setOnClickLeftListener(new OnClickLeftListener()
		{
			@Override
			public void onTitleClickLeft()
			{
				activity.finish();
			}
		});
	}

	public void setLeftText(String text)
	{
		tv_left.setText(text);
		tv_left.setVisibility(View.VISIBLE);
		rl_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the view itself, so callers can restyle its text or read it directly.
	 */
	public TextView getLeftText()
	{
		return tv_left;
	}

	/**
	 * @param visibility View.VISIBLE, INVISIBLE or GONE, for the whole left button
	 */
	public void setLeftVisible(int visibility)
	{
		// Unlike the setters, this can also hide the group; a later setLeftBg or setLeftText makes
		// it visible again.
		rl_left.setVisibility(visibility);
	}

	public void setRightBg(int resId)
	{
		iv_right.setImageResource(resId);
		iv_right.setVisibility(View.VISIBLE);
		rl_right.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text)
	{
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
		rl_right.setVisibility(View.VISIBLE);
	}

	/**
	 * @param visibility View.VISIBLE, INVISIBLE or GONE, for the whole right button
	 */
	public void setRightVisible(int visibility)
	{
		rl_right.setVisibility(visibility);
	}

	public void setOnClickLeftListener(OnClickLeftListener listener)
	{
		onClickLeftListener = listener;
	}

	public void setOnClickRightListener(OnClickRightListener listener)
	{
		onClickRightListener = listener;
	}

	@Override
	public void onClick(View v)
	{
		// v is matched by identity against the two containers; a side with no listener ignores the
		// tap.
		if (v == rl_left && onClickLeftListener != null)
		{
			onClickLeftListener.onTitleClickLeft();
		}
		else if (v == rl_right && onClickRightListener != null)
		{
			onClickRightListener.onTitleClickRight();
		}
	}

	public interface OnClickLeftListener
	{
		void onTitleClickLeft();
	}

	public interface OnClickRightListener
	{
		void onTitleClickRight();
	}
}
