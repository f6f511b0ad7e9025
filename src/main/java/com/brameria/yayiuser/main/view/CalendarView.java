/*
 * Draws a 7-column month grid as a custom view and turns taps on it into day selections. Every
 * date it keeps is cut to midnight by dayOf, so the days of the cells can be compared with before,
 * after and equals. The cell dates come from dayAt, which counts from the Sunday that opens the
 * first week. onTouchEvent turns a down and up on the same cell into a tap. onDayTapped then
 * updates the selection, redraws the view, and calls the listener once a selection is complete.
 */
package com.brameria.yayiuser.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A month view: a row of week day names (Sunday first) over six weeks of days. Days of the
 * neighbour months are shown grey and take no taps. A tap on a day selects it (or, with
 * setSelectMore(true), the first tap starts a range and the second ends it) and is reported to
 * the OnItemClickListener. Today's number is blue; selected days sit on a blue square.
 */
public class CalendarView extends View
{
	/**
	 * Column titles, drawn left to right with Sunday in column 0 to match the order used by dayAt.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six weeks of seven days; this is always enough, because a month of 31 days that starts on a
	 * Saturday still ends in the sixth week.
	 */
	private static final int CELLS = 42;

	/** Any day of the month shown. */
	private Date curDate;
	/**
	 * Midnight of the day the view was built; onDraw compares cells with it using equals, so it
	 * must stay time-free.
	 */
	private Date today;
	/**
	 * Null until the first selection; in range mode a start with a null end means a range is
	 * waiting for its second tap.
	 */
	private Date selectedStartDate;
	private Date selectedEndDate;
	/**
	 * The day of the last completed tap, passed to the listener as its third argument.
	 */
	private Date downDate;
	/**
	 * The cell under the last ACTION_DOWN, or -1 when that press missed the grid or no gesture is
	 * open.
	 */
	private int downIndex = -1;
	private boolean isSelectMore = false;
	private OnItemClickListener onItemClickListener;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
		today = dayOf(new Date());
		curDate = today;
	}

	/**
	 * Shows the month of date, with date selected.
	 */
	public void setCalendarData(Date date)
	{
		// The time is cut so this day matches its cell in isSelected. Start and end are both set,
		// so in range mode the next tap begins a new range instead of ending this one.
		curDate = dayOf(date);
		selectedStartDate = curDate;
		selectedEndDate = curDate;
		invalidate();
	}

	/**
	 * @return the month shown, as "year-month" with the month from 1, e.g. "2025-6"
	 */
	public String getYearAndmonth()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
	}

	/**
	 * Shows the month before; returns it as getYearAndmonth does.
	 */
	public String clickLeftMonth()
	{
		return moveMonth(-1);
	}

	/**
	 * Shows the month after; returns it as getYearAndmonth does.
	 */
	public String clickRightMonth()
	{
		return moveMonth(1);
	}

	private String moveMonth(int months)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		// The date moves to the 1st before the month is added, so curDate always lands inside the
		// target month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		curDate = c.getTime();
		invalidate();
		return getYearAndmonth();
	}

	public void setSelectMore(boolean isSelectMore)
	{
		this.isSelectMore = isSelectMore;
	}

	public boolean isSelectMore()
	{
		return isSelectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		onItemClickListener = listener;
	}

	/** The day of the cell at index: cell 0 is the Sunday on or before the month's first day. */
	private Calendar dayAt(int index)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Shifts back from the 1st to its Sunday. If the 1st is a Wednesday (DAY_OF_WEEK 4), cell
		// 0 is 1 - 3 days, the Sunday before, and cell 3 is the 1st. If the 1st is a Sunday, cell
		// 0 is the 1st itself.
		c.add(Calendar.DAY_OF_MONTH, index + Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	/** The month shown (Calendar.MONTH); the six weeks hold no other day of that month. */
	private int monthShown()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(curDate);
		return c.get(Calendar.MONTH);
	}

	/**
	 * Sets the day to local midnight, so that two times on the same day give equal Dates.
	 */
	private static Date dayOf(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private boolean isSelected(Date date)
	{
		if (selectedStartDate == null)
		{
			return false;
		}
		// A range still missing its end counts as the start day alone.
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		// Both ends are inclusive: a day equal to either bound counts as selected.
		return !date.before(selectedStartDate) && !date.after(end);
	}

	/** Rows: the week names, then six weeks, all of the same height. */
	private float rowHeight()
	{
		return getHeight() / 7f;
	}

	private float cellWidth()
	{
		return getWidth() / 7f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// by default a row is 3/4 of a column's width
		int height = resolveSize(width * 3 / 4, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cw = cellWidth();
		float rh = rowHeight();
		// ascent is negative, so subtracting this half sum from a row's middle puts the baseline
		// where the glyphs are centred vertically.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setColor(Color.parseColor("#666666"));
		for (int i = 0; i < 7; i++)
		{
			canvas.drawText(WEEK[i], cw * i + cw / 2, rh / 2 - textOffset, textPaint);
		}
		int month = monthShown();
		Calendar c = dayAt(0);
		for (int i = 0; i < CELLS; i++, c.add(Calendar.DAY_OF_MONTH, 1))
		{
			Date date = c.getTime();
			float left = cw * (i % 7);
			float top = rh * (i / 7 + 1);
			boolean inMonth = c.get(Calendar.MONTH) == month;
			// Selection is checked first but only within the month, so neighbour-month days are
			// never drawn on the square. Today loses its blue number while selected.
			if (inMonth && isSelected(date))
			{
				bgPaint.setColor(Color.parseColor("#5CB9EF"));
				canvas.drawRect(left + 2, top + 2, left + cw - 2, top + rh - 2, bgPaint);
				textPaint.setColor(Color.WHITE);
			}
			else if (!inMonth)
			{
				textPaint.setColor(Color.parseColor("#CCCCCC"));
			}
			else if (date.equals(today))
			{
				textPaint.setColor(Color.parseColor("#1E6FB8"));
			}
			else
			{
				textPaint.setColor(Color.parseColor("#333333"));
			}
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left + cw / 2, top + rh / 2 - textOffset,
					textPaint);
		}
	}

	/** The cell under (x, y), or -1 over the week names or outside. */
	private int indexAt(float x, float y)
	{
		// Taps on the week-name row or outside the view are rejected. For example, in a 700x700
		// view, a tap at (250, 150) gives column 2, row 0, so index 2. A tap at y = 80 is in the
		// title row and gives -1.
		if (getWidth() == 0 || getHeight() == 0 || x < 0 || x >= getWidth() || y < rowHeight() || y >= getHeight())
		{
			return -1;
		}
		int col = (int) (x / cellWidth());
		int row = (int) (y / rowHeight()) - 1;
		return row * 7 + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Returning true for DOWN is what keeps the later MOVE and UP events coming to
				// this view.
				downIndex = indexAt(event.getX(), event.getY());
				return true;
			case MotionEvent.ACTION_UP:
				int index = indexAt(event.getX(), event.getY());
				// a tap: down and up on the same day of the month shown
				if (index >= 0 && index == downIndex)
				{
					Calendar day = dayAt(index);
					if (day.get(Calendar.MONTH) == monthShown())
					{
						onDayTapped(day.getTime());
					}
				}
				downIndex = -1;
				return true;
			case MotionEvent.ACTION_CANCEL:
				downIndex = -1;
				return true;
		}
		return true;
	}

	/**
	 * In single mode every tap selects that day and is reported with start and end equal. In range
	 * mode the second tap is reported with the two days in order. For example, a start of the 10th
	 * and a tap on the 5th give a start of the 5th and an end of the 10th. Tapping the start day
	 * again gives a one-day range.
	 */
	private void onDayTapped(Date date)
	{
		downDate = date;
		if (!isSelectMore)
		{
			selectedStartDate = date;
			selectedEndDate = date;
		}
		else if (selectedStartDate == null || selectedEndDate != null)
		{
			// a new range starts; it is reported once its end is tapped
			selectedStartDate = date;
			selectedEndDate = null;
			invalidate();
			return;
		}
		else if (date.before(selectedStartDate))
		{
			selectedEndDate = selectedStartDate;
			selectedStartDate = date;
		}
		else
		{
			selectedEndDate = date;
		}
		invalidate();
		if (onItemClickListener != null)
		{
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	public interface OnItemClickListener
	{
		/**
		 * @param selectedStartDate first day selected
		 * @param selectedEndDate   last day selected (the same day in single mode)
		 * @param downDate          the day tapped
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
