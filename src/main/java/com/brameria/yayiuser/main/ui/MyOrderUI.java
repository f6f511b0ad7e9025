/*
 * Shows three appointment lists in a LazyViewPager and keeps a row of radio-button tabs and their
 * underline images in step with the page that is showing. initView builds the three child holders
 * in index order, gives them to the inner PagerAdapter, and registers a listener for the ORDER_ING
 * broadcast, which onDestroy removes again. The adapter runs each child's onCreate only once,
 * tracked by class name in hUI, and re-adds that child's root view whenever the pager instantiates
 * its position. Tab clicks, the public check methods and the broadcast all end in showLine plus
 * setCurrentItem with the same index.
 */
package com.brameria.yayiuser.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.yayiuser.Manager.BaseHolder;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.widget.LazyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的预约
 * 
 */
public class MyOrderUI extends BaseHolder {

	@ViewInject(R.id.myOrder_container)
	LazyViewPager myOrder_container;

	@ViewInject(R.id.myOrder_rb1)
	RadioButton myOrder_rb1;
	@ViewInject(R.id.myOrder_rb2)
	RadioButton myOrder_rb2;
	@ViewInject(R.id.myOrder_rb3)
	RadioButton myOrder_rb3;
	@ViewInject(R.id.order_line1)
	ImageView order_line1;
	@ViewInject(R.id.order_line2)
	ImageView order_line2;
	@ViewInject(R.id.order_line3)
	ImageView order_line3;
	@ViewInject(R.id.myOrder_tabs)
	RadioGroup myOrder_tabs;
	OrderUIAdapter orderUIAdapter;

	/**
	 * The order of this list fixes the page indices: 0 is OrderingUI, 1 is OrderSuccessUI and 2 is
	 * OrderedUI, and showLine and the click handlers use the same numbers.
	 */
	List<BaseHolder> listUI = new ArrayList<BaseHolder>();
	/**
	 * Keyed by the holder's class name, so it records which children have already had onCreate
	 * run; the three children are of different classes, so each one is created at most once.
	 */
	HashMap<String, BaseHolder> hUI = new HashMap<String, BaseHolder>();// 用来管理显示的界面

	public MyOrderUI(Activity ct) {
		super(ct);
	}

	@Override
	public View createView() {
		View view = View.inflate(act, R.layout.main_myorder, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		OrderingUI orderingUI = new OrderingUI(getActivity());
		OrderSuccessUI orderSuccessUI = new OrderSuccessUI(getActivity());
		OrderedUI orderedUI = new OrderedUI(getActivity());
		listUI.add(orderingUI);
		listUI.add(orderSuccessUI);
		listUI.add(orderedUI);
		orderUIAdapter = new OrderUIAdapter();
		myOrder_container.setAdapter(orderUIAdapter);
		myOrder_container.setCurrentItem(0);
		// Registered with ORDER_ING; onDestroy removes it with the same action constant, so the
		// two calls must stay paired.
		CommonReceiver.getInstance().setIReceiverListener(orderingListener,
				CommonReceiver.ORDER_ING);
	}

	@Override
	public void onResume() {

		mMainTitleBar.setTitle("我的预约");
		// Both side buttons of the title bar are hidden again on every resume, not only the first
		// time.
		mMainTitleBar.setLeftVisible(View.GONE);
		mMainTitleBar.setRightVisible(View.GONE);
		super.onResume();
	}

	@OnClick(R.id.myOrder_rb1)
	public void doOrdering(View v) {
		showLine(0);
		myOrder_container.setCurrentItem(0);

	}

	@OnClick(R.id.myOrder_rb2)
	public void doOrderSuccess(View v) {
		showLine(1);
		myOrder_container.setCurrentItem(1);
	}

	@OnClick(R.id.myOrder_rb3)
	public void doOrdered(View v) {
		showLine(2);
		myOrder_container.setCurrentItem(2);
	}

	/**
	 * Hides all three underlines first, then shows only the one for position and checks its radio
	 * button; a position outside 0..2 leaves every line hidden and changes no button.
	 */
	private void showLine(int position) {
		order_line1.setVisibility(View.INVISIBLE);
		order_line2.setVisibility(View.INVISIBLE);
		order_line3.setVisibility(View.INVISIBLE);
		if (position == 0) {
			order_line1.setVisibility(View.VISIBLE);
			myOrder_rb1.setChecked(true);
		}
		if (position == 1) {
			order_line2.setVisibility(View.VISIBLE);
			myOrder_rb2.setChecked(true);
		}
		if (position == 2) {
			order_line3.setVisibility(View.VISIBLE);
			myOrder_rb3.setChecked(true);
		}
	}

	class OrderUIAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listUI.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			showLine(position);

			BaseHolder holder = listUI.get(position);
			// Only the first instantiation of a holder calls onCreate; later ones reuse that
			// holder and add its existing root view again.
			if (!hUI.containsKey(holder.getClass().getName())) {
				hUI.put(holder.getClass().getName(), holder);
				holder.onCreate();
			}

			container.addView(holder.getRootView());

			// The root view itself is the page key, which is why isViewFromObject compares by
			// identity and destroyItem casts the object back to a View.
			return holder.getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	}

	/**
	 * Moves both the tab state and the pager to index 1; the handler is passed null because it
	 * never reads its View argument.
	 */
	public void checkOrderSucess() {
		LogUtil.log("MYORDERUI========================================跳转到成功界面");
		myOrder_rb2.setChecked(true);
		doOrderSuccess(null);
	}

	/**
	 * On the ORDER_ING broadcast it checks the first tab and moves the pager back to page 0.
	 */
	CommonReceiver.IReceiverListener orderingListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			// 接收到生成预约的广播，切换到第一个页面
			LogUtil.log("MYORDERUI========================================接收到生成预约的广播");
			myOrder_rb1.setChecked(true);
			doOrdering(null);

		}
	};

	/**
	 * Same pattern as checkOrderSucess, for page 2.
	 */
	public void checkToOrderEd() {
		myOrder_rb3.setChecked(true);
		doOrdered(null);
	}

	@Override
	public void onDestroy() {
		CommonReceiver.getInstance().removeListener(orderingListener, CommonReceiver.ORDER_ING);
	}
}
