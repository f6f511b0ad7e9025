/*
 * ListView with a pull-down-to-refresh header and a pull-up-to-load footer, both reported through
 * IRefreshListener. Each one sits at zero height inside a wrapper row. Touch moves change its
 * height by half the finger's travel. On release, a height beyond 60 dp starts the refresh or load
 * and snaps the view to 60 dp; otherwise it collapses. The caller ends each one with stopRefresh
 * or stopLoad, which clear the busy flags. The class registers itself as its own scroll listener
 * to track totalItemCount and forwards both callbacks to any listener set from outside.
 */
package com.brameria.yayiuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.util.DensityUtil;
import com.brameria.yayiuser.util.LogUtil;

public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener
{	
	//正常header显示高度
	private static final int MAX_HEADER_HEIGHT = DensityUtil.dip2px(SoftApplication.softApplication, 60);
	//正常的footer的高度
	private static final int MAX_FOOTER_HEIGHT = DensityUtil.dip2px(SoftApplication.softApplication, 60);
	
	private LinearLayout headerView;
	private LinearLayout footerView;
	//曾经按下的纵坐标
	private float lastY;
	private float lastX;
	private final static int ANIMATION_REFRESH = 0;
	/**
	 * These two flags stop repeated listener calls until stopLoad or stopRefresh resets them.
	 */
	private boolean isOnLoading = false;
	private boolean isOnRefreshing = false;
	private boolean isRefreshAble = true;
	private boolean isLoadAble = true;
	private IRefreshListener refreshListener;// 刷新加载接口
	private AbsListView.OnScrollListener onScrollListener;
	/**
	 * Both are reset at the end of every onTouchEvent, so they only describe the current move
	 * event.
	 */
	private boolean isDown = false, isUp = false;
	private TextView tv_load;//"加载更多"文字
	private ImageView loading_img;//header加载图片
	
	private RotateAnimation animation;
	private float moveX;
	private float downX;
	private float moveY;
	private float downY;
	
	/**
	 * Taken from onScroll, whose count includes the header and footer rows, so the last position
	 * is the footer wrapper.
	 */
	private int totalItemCount = 0;
	
	/**
	 * Halves the finger travel; for example, a 40 px move changes the header by 20 px.
	 */
	private float scale=0.5f;
	private Context ct;

	public MyRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ct = context;
		initView();
	}
	
	private void initView()
	{
		initHeaderView();
		initFooterView();
		// Calls super directly because the override below only stores an outside listener instead
		// of registering it.
		super.setOnScrollListener(this);
	}
	
	private void initHeaderView()
	{
		//headerView外的空布局
		LinearLayout header = new LinearLayout(ct);
		header.setGravity(Gravity.BOTTOM);
		// The inner header starts at height 0, so it is hidden until a pull raises its height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		headerView = (LinearLayout) View.inflate(ct, R.layout.header, null);
		header.addView(headerView, lp);
		loading_img = (ImageView) headerView.findViewById(R.id.loading_img);
		addHeaderView(header);
	}
	
	private void initFooterView()
	{
		LinearLayout footer = new LinearLayout(ct);
		footer.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		footerView = (LinearLayout) View.inflate(ct, R.layout.footer, null);
		footer.addView(footerView, lp);
		tv_load = (TextView) footerView.findViewById(R.id.tv_load);
		addFooterView(footer);
	}
	
	private void updateHeaderHeight(int h)
	{
		if(h<0)
		{
			h=0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = h;
		headerView.setLayoutParams(lp);
		// Keeps the list at its first row while the header resizes.
		setSelection(0);
	}
	
	private void updateFooterHeight(int h)
	{
		if(h<0)
		{
			h=0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
		lp.height = h;
		footerView.setLayoutParams(lp);
	}
	
	private int getHeaderVisibleHeight()
	{
		// getHeight returns the height from the last layout pass, so right after
		// updateHeaderHeight it still reports the old value until the next layout.
		return headerView.getHeight();
	}
	
	private int getFooterVisibleHeight()
	{
		return footerView.getHeight();
	}
	
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		// This class stays the registered listener and passes both scroll callbacks on to the
		// stored one.
		onScrollListener = listener;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		LogUtil.log("--------onScrollStateChanged");
		if(null != onScrollListener)
		{
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount)
	{
		LogUtil.log("--------onScroll");
		totalItemCount = totalCount;
		if(null != onScrollListener)
		{
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		final float chazhi = 0;
		int firstVisiablePosition = getFirstVisiblePosition();
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				moveY = ev.getRawY();
				float diffY = moveY - lastY;
				lastY = ev.getRawY();
				if (diffY > 0)
				{
					isDown = true;
				}
				else if (diffY < 0)
				{
					isUp = true;
				}
				// The header reacts when the first row is showing and the header is already open
				// or the finger moves down; for example, header 0 and diffY 30 give a height of
				// 15.
				if (isRefreshAble
						&& firstVisiablePosition == 0
						&& (getHeaderVisibleHeight() > chazhi || diffY > chazhi))
				{
					LogUtil.log("header高度======"+(getHeaderVisibleHeight() + (int) (scale * diffY))+"正常高度==="+MAX_HEADER_HEIGHT);
					LogUtil.log("header高度增加======"+(int)(scale * diffY));
					// 刷新中不允许上推收起header
					if (!(isOnRefreshing && diffY < 0))
					{
						updateHeaderHeight(getHeaderVisibleHeight() + (int) (scale * diffY));
					}
					
					// When not refreshing, each move step turns the icon 10 degrees forward on a
					// pull down and back on a push up; type -1 makes it a single 10 ms step.
					if (!isOnRefreshing && getHeaderVisibleHeight() > 0 && diffY > 0)
					{
						startAnimation(10, -1);
					}
					if (!isOnRefreshing && getHeaderVisibleHeight() > 0 && diffY < 0)
					{
						startAnimation(-10, -1);
					}
				}
				
				// diffY is negative when moving up, so subtracting half of it grows the footer;
				// for example, diffY -40 adds 20.
				if (isLoadAble
						&& isUp
						&& getLastVisiblePosition() == totalItemCount - 1
						&& diffY < 0)
				{
					LogUtil.log("上拉加载===高度:"+getFooterVisibleHeight());
					updateFooterHeight(getFooterVisibleHeight() - (int) ( scale * diffY));// 减少，需要变成加法。
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				LogUtil.log("header抬起高度======"+getHeaderVisibleHeight()+"正常高度==="+MAX_HEADER_HEIGHT);
				// Releasing (or a cancelled gesture) above 60 dp starts a refresh and snaps the
				// header to 60 dp. Below that, the header closes unless a refresh is running.
				if (getHeaderVisibleHeight() > MAX_HEADER_HEIGHT)
				{
					startRefresh();
					updateHeaderHeight(MAX_HEADER_HEIGHT);
				}
				else
				{
					if (!isOnRefreshing && getHeaderVisibleHeight() > 0)
					{
						updateHeaderHeight(0);
					}
				}

				// Same rule for the footer: past 60 dp it starts loading and holds at 60 dp,
				// otherwise it closes unless a load is running.
				if (getFooterVisibleHeight() > MAX_FOOTER_HEIGHT)
				{
					startLoad();
					updateFooterHeight(MAX_FOOTER_HEIGHT);
				}
				else
				{
					if (!isOnLoading && getFooterVisibleHeight() > 0)
					{
						updateFooterHeight(0);
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// A down only sets the starting y, so the first move measures its travel from the
				// touch point.
				lastY = ev.getRawY();
				break;
		}
		isDown = false;
		isUp = false;
		LogUtil.log("over==lastX::" + lastX + "lastY::" + lastY);
		// Every event also reaches ListView, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Sums every step's turn so each new rotation starts where the last ended; it resets to 0 at
	 * 360 or more, for example after 36 forward steps of 10.
	 */
	private float lastDegrees = 0;// 上一次的旋转中的角度

	
	
	public void startAnimation(float toDegrees, int type)
	{
		LogUtil.log("开始执行动画=======");
		synchronized (this)
		{
			animation = new RotateAnimation(lastDegrees, lastDegrees + toDegrees, Animation.RELATIVE_TO_SELF,
					0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Type 0 would spin forever in 100 ms steps; the callers here pass -1.
			if (type == ANIMATION_REFRESH)
			{
				animation.setDuration(100);
				animation.setRepeatCount(Integer.MAX_VALUE);
			}
			else
			{
				animation.setDuration(10);
			}
			animation.setFillAfter(true);
			loading_img.startAnimation(animation);
			lastDegrees += toDegrees;
			if (lastDegrees >= 360)
			{
				lastDegrees = 0;
			}
		}
	}
	
	/**
	 * Refresh spin: 50000 turns over 600000 ms, one turn every 12 ms, kept until stopAnimation
	 * clears it.
	 */
	public void startAnimation()
	{
		synchronized (this)
		{
			animation = new RotateAnimation(0, 360*50000, Animation.RELATIVE_TO_SELF,
					0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			animation.setDuration(600000);
			animation.setFillAfter(true);
			loading_img.startAnimation(animation);
			
		}
	}
	
	private void stopAnimation()
	{
		loading_img.clearAnimation();
	}
	
	
	private void startRefresh()
	{
		if (!isOnRefreshing)
		{
			isOnRefreshing = true;
			startAnimation();
			if (refreshListener != null)
			{
				refreshListener.onRefreshing();
			}
		}
		// Scrolls to the top even when a refresh is already running.
		setSelection(0);
	}

	private void startLoad()
	{
		if (!isOnLoading)
		{
			isOnLoading = true;
			tv_load.setText("加载中...");
			if (refreshListener != null)
			{
				refreshListener.onLoading();
			}
		}
	}
	
	public interface IRefreshListener
	{
		void onRefreshing();

		void onLoading();
	}

	public void setIRefreshListener(IRefreshListener listener)
	{
		refreshListener = listener;
	}

	public void stopRefresh()
	{
		// Must be called by the owner once refreshing is done; until then the header stays open
		// and releases do not collapse it.
		isOnRefreshing = false;
		updateHeaderHeight(0);
		stopAnimation();
	}

	public void stopLoad()
	{
		// Resets the footer text and height so the next pull up can start another load.
		isOnLoading = false;
		tv_load.setText("加载更多");
		updateFooterHeight(0);
	}
}
