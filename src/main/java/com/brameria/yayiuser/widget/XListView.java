/*
 * Extends ListView with a header row that stretches and a footer whose bottom margin grows, both
 * driven from onTouchEvent. Dragging at the top of the list stretches the header and dragging at
 * the bottom stretches the footer. On release, passing the header's natural height starts a
 * refresh and passing mPullLoadDelta starts a load. mPullRefreshing and mPullLoading block repeat
 * callbacks until the caller calls stopRefresh or stopLoadMore, and ValueAnimators ease the header
 * and footer back into place.
 */
package com.brameria.yayiuser.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.yayiuser.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with pull-down refresh and pull-up (or tap on the footer) load more. The header is row
 * 0, so data rows start at position 1; header and footer rows are not selectable. The listener's
 * onRefresh / onLoadMore run once per pull until stopRefresh / stopLoadMore. Load more is off
 * until setPullLoadEnable(true).
 */
public class XListView extends ListView
{
	/**
	 * Milliseconds the header or footer takes to animate back after a release.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Finger movement is divided by this before it stretches the header or footer. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * The header and footer share these states: NORMAL shows the pull hint, READY the release hint
	 * and LOADING the spinner.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is in progress; onTouchEvent sets it from the first event and resets it
	 * on release.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// header: mHeaderContainer's height is the part shown, the content (60dp) sits at its bottom
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private View mHeaderTimeLayout;
	private TextView mHeaderTime;
	/**
	 * Natural height of the header content; a pull is ready to refresh once the shown height
	 * passes it.
	 */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * True from the start of a refresh until stopRefresh; it holds the header open at
	 * mHeaderHeight and blocks a second onRefresh.
	 */
	private boolean mPullRefreshing = false;
	private Animation mRotateUp;
	private Animation mRotateDown;
	/**
	 * The fold-back animation that is running, kept so a new drag can cancel it.
	 */
	private ValueAnimator mHeaderAnimator;

	// footer: pulling up grows the content's bottom margin
	private View mFooterView;
	private View mFooterContent;
	private View mFooterLoading;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore; it blocks further onLoadMore calls and keeps the
	 * footer in its loading state.
	 */
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	/** Margin past which a released pull-up loads more: 50dp. */
	private int mPullLoadDelta;
	private ValueAnimator mFooterAnimator;

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHeader(context);
		initFooter(context);
		// Example: at density 2, 50dp is 100 pixels of bottom margin.
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	private void initHeader(Context context)
	{
		// The outer layout is the list row: a row with height 0 would be measured unbounded, so
		// the height is set on the container inside it.
		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = View.inflate(context, R.layout.xlistview_header, null);
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeLayout = mHeaderContainer.findViewById(R.id.ll_xlistview_header_time);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// Read from the layout params instead of being measured, so it is known before any layout
		// pass.
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;

		// Half turns about the arrow's centre, 180 ms each; fillAfter keeps the arrow where the
		// turn ends.
		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);

		// Added as not selectable and with no data, so the header is row 0 but cannot be clicked.
		addHeaderView(headerView, null, false);
	}

	private void initFooter(Context context)
	{
		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterLoading = mFooterView.findViewById(R.id.xlistview_footer_loading);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The footer goes in once, as the last row.
		if (!mIsFooterReady)
		{
			mIsFooterReady = true;
			// Added before super.setAdapter, because older platforms need footers added before
			// setAdapter so the adapter gets wrapped.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener)
	{
		mListViewListener = listener;
	}

	/**
	 * Shows or hides the footer; while shown, pulling up past it or tapping it loads more.
	 */
	public void setPullLoadEnable(boolean enable)
	{
		mEnablePullLoad = enable;
		if (!enable)
		{
			mFooterContent.setVisibility(View.GONE);
			// Disabling also removes the tap handler, so a hidden footer cannot start a load.
			mFooterView.setOnClickListener(null);
		}
		else
		{
			// Enabling again clears any pending load flag and shows the normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Ends a refresh: the header folds away and shows the time of this refresh next time.
	 */
	public void stopRefresh()
	{
		if (mPullRefreshing)
		{
			mPullRefreshing = false;
			// The time shown is the hour and minute of this stop in local time, with no day.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
			mHeaderTimeLayout.setVisibility(View.VISIBLE);
			setHeaderState(STATE_NORMAL);
			// mPullRefreshing is already false at this point, so the header folds all the way to
			// 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore()
	{
		if (mPullLoading)
		{
			// No fold-back is needed here: the footer margin is reset on release and is not held
			// open while loading.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// A move that arrives without a down seen here still gets a starting point, so its first
		// delta is 0.
		if (mLastY == -1)
		{
			mLastY = ev.getRawY();
		}
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header comes first: while row 0 is visible, a pull down, or any move while
				// the header is open, resizes it even if the footer is on screen too. Example: a
				// finger moving 90 pixels down grows the header by 50.
				if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0))
				{
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
				else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0))
				{
					// Negating deltaY turns an upward finger move into a positive growth of the
					// footer margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// up or cancel: a pull past the full header refreshes, past the footer delta loads
				mLastY = -1;
				// Release also checks the header first, so a list short enough to show both ends
				// never loads from a pull.
				if (getFirstVisiblePosition() == 0)
				{
					// Example: with mHeaderHeight at 120, a release at 130 starts a refresh, while
					// a release at 110 just folds the header away.
					if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight)
					{
						mPullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (mListViewListener != null)
						{
							mListViewListener.onRefresh();
						}
					}
					// During a refresh this settles the header back to mHeaderHeight; otherwise it
					// folds to 0.
					resetHeaderHeight();
				}
				else if (getLastVisiblePosition() == getCount() - 1)
				{
					// The footer threshold counts only while load more is on, but the margin is
					// reset either way.
					if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta)
					{
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The event is always passed on, so ListView scrolling and clicks keep working alongside
		// the pulls.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore()
	{
		if (mPullLoading)
		{
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null)
		{
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight()
	{
		// The header row's shown height is its container's layout height, which is 0 when folded.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height)
	{
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so an upward drag cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta)
	{
		if (mHeaderAnimator != null)
		{
			mHeaderAnimator.cancel();
		}
		// The cast drops fractions on each move; a 1-pixel move gives 0.55, cut to 0, so slow
		// drags grow the header less than their sum.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing)
		{
			// During a refresh the loading state is kept whatever the height.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Pins the list at row 0, so the growth shows as the header opening and not as a scroll.
		setSelection(0);
	}

	/**
	 * Folds the header back: to its full height while refreshing, else away.
	 */
	private void resetHeaderHeight()
	{
		int height = getHeaderVisibleHeight();
		// There is nothing to animate when the header is folded, and a refreshing header at or
		// below full height is left as it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight))
		{
			return;
		}
		// Example: a release at 200 while refreshing animates the height from 200 down to
		// mHeaderHeight over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		if (mHeaderAnimator != null)
		{
			// Cancelling first stops an older animation from writing heights while the new one
			// runs.
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
		mHeaderAnimator.setDuration(SCROLL_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void setHeaderState(int state)
	{
		// Repeated states are skipped, so the arrow animation does not restart on every move.
		if (state == mHeaderState)
		{
			return;
		}
		mHeaderArrow.clearAnimation();
		if (state == STATE_LOADING)
		{
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
		else
		{
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY)
			{
				mHeaderArrow.startAnimation(mRotateUp);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			}
			else
			{
				// The arrow turns back only when leaving READY; when leaving LOADING it simply
				// shows upright, because clearAnimation has already reset it.
				if (mHeaderState == STATE_READY)
				{
					mHeaderArrow.startAnimation(mRotateDown);
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private int getFooterBottomMargin()
	{
		// The cast needs the footer content to sit inside a LinearLayout in the footer layout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta)
	{
		if (mFooterAnimator != null)
		{
			mFooterAnimator.cancel();
		}
		// Example: a margin of 80 plus a 90-pixel upward drag adds 50, giving 130; that passes a
		// 100-pixel delta, so the hint shows READY.
		int margin = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading)
		{
			// The state is left alone during a load, so the spinner stays while the footer is
			// stretched.
			setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight()
	{
		int margin = getFooterBottomMargin();
		if (margin == 0)
		{
			return;
		}
		if (mFooterAnimator != null)
		{
			mFooterAnimator.cancel();
		}
		mFooterAnimator = ValueAnimator.ofInt(margin, 0);
		mFooterAnimator.setDuration(SCROLL_DURATION);
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setFooterBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	private void setFooterState(int state)
	{
		// Called on every footer move with no check for an unchanged state; it only sets
		// visibility and text.
		if (state == STATE_LOADING)
		{
			mFooterHint.setVisibility(View.GONE);
			mFooterLoading.setVisibility(View.VISIBLE);
		}
		else
		{
			mFooterLoading.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Told when the list is pulled down past its header (refresh) or up past its footer, or the
	 * footer is tapped (load more).
	 */
	public interface IXListViewListener
	{
		/**
		 * Runs on the UI thread, inside the release touch event; call stopRefresh when the refresh
		 * is done.
		 */
		void onRefresh();

		/**
		 * Also called from the footer's click handler; call stopLoadMore when the load is done.
		 */
		void onLoadMore();
	}
}
