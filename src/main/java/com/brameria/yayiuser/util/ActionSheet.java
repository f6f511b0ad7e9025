/*
 * Builds a bottom dialog of text buttons each time showMenu is called, using values from the
 * theme's actionSheetStyle attribute. Items gather from addItems calls, and showMenu lays them out
 * in order above a cancel button. Each button's tag holds its index, with -1 for cancel. The one
 * onClick handler dismisses the dialog and passes only item indexes to MenuItemClickListener. The
 * setters must be called before showMenu, which reads them while building.
 */
package com.brameria.yayiuser.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of buttons that rises from the bottom of the screen: the items, then a cancel button.
 * A tap on an item closes the sheet and reports the item's index; cancel just closes it. Its look
 * comes from the context's theme (styleable ActionSheet, e.g. style ActionSheetStyleIOS7).
 */
public class ActionSheet extends Dialog implements View.OnClickListener
{
	private final Context mContext;
	private String mCancelTitle;
	/**
	 * Items add up across addItems calls and are never removed.
	 */
	private final List<String> mItems = new ArrayList<String>();
	private MenuItemClickListener mListener;
	/**
	 * Read only by showMenu.
	 */
	private boolean mCancelableOnTouchOutside;

	public ActionSheet(Context context)
	{
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelButtonTitle(String title)
	{
		mCancelTitle = title;
	}

	public void addItems(String... titles)
	{
		mItems.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * @param cancelable whether a tap above the sheet closes it
	 */
	public void setCancelableOnTouchMenuOutside(boolean cancelable)
	{
		mCancelableOnTouchOutside = cancelable;
	}

	public void showMenu()
	{
		// Values come from the style named by the theme's actionSheetStyle attribute; any
		// attribute missing there falls back to the defaults given below, such as 0 px or black.
		TypedArray a = mContext.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
				R.attr.actionSheetStyle, 0);
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
		int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
		// The default text size is 16 sp converted to pixels; newButton sets it in PX, so it is
		// not scaled a second time.
		float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mContext.getResources().getDisplayMetrics()));

		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		panel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));

		for (int i = 0; i < mItems.size(); i++)
		{
			// the first, middle and last items have their own shapes; a lone item its own
			int bg;
			// For example, three items get the top, middle and bottom shapes in turn; one item
			// gets the single shape.
			if (mItems.size() == 1)
			{
				bg = R.styleable.ActionSheet_otherButtonSingleBackground;
			}
			else if (i == 0)
			{
				bg = R.styleable.ActionSheet_otherButtonTopBackground;
			}
			else if (i == mItems.size() - 1)
			{
				bg = R.styleable.ActionSheet_otherButtonBottomBackground;
			}
			else
			{
				bg = R.styleable.ActionSheet_otherButtonMiddleBackground;
			}
			TextView item = newButton(mItems.get(i), i, textSize,
					a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK));
			item.setBackgroundDrawable(a.getDrawable(bg));
			// Spacing goes only between items, never above the first one.
			panel.addView(item, buttonParams(i > 0 ? spacing : 0));
		}
		TextView cancel = newButton(mCancelTitle, -1, textSize,
				a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK));
		cancel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground));
		panel.addView(cancel, buttonParams(cancelMarginTop));
		// Recycled only after the last read, since the TypedArray cannot be used afterwards.
		a.recycle();

		setContentView(panel);
		Window window = getWindow();
		// The window's own background is cleared so only the panel's themed background shows,
		// pinned full width to the bottom.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(mCancelableOnTouchOutside);
		show();
	}

	/**
	 * @param index the item's index, -1 for cancel
	 */
	private TextView newButton(String text, int index, float textSize, int textColor)
	{
		TextView button = new TextView(mContext);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setTextColor(textColor);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		// The tag is read back in onClick: 0 and up is an item, -1 is cancel.
		button.setTag(index);
		button.setOnClickListener(this);
		return button;
	}

	private LinearLayout.LayoutParams buttonParams(int marginTop)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		return lp;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog closes before the listener runs, for cancel and for items alike.
		dismiss();
		int index = (Integer) v.getTag();
		if (index >= 0 && mListener != null)
		{
			mListener.onItemClick(index);
		}
	}

	public interface MenuItemClickListener
	{
		void onItemClick(int itemPosition);
	}
}
