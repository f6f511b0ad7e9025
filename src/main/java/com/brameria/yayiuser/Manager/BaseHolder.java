/*
 * Base of the pages that UIManager swaps into the main screen's container. A page's view is built
 * once, by createView and then initView, and kept in rootView. Toasts and paged-list handling go
 * to the hosting BaseActivity.
 */
package com.brameria.yayiuser.Manager;

import android.app.Activity;
import android.view.View;

import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.activity.MainActivity;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;

import java.util.List;

/**
 * A page of the main screen: onCreate builds its view once (createView, then initView);
 * onResume runs each time it is shown.
 */
public abstract class BaseHolder {

	protected Activity act;
	protected BaseActivity mAct;
	/** The main screen's title bar, which each page sets up in onResume. */
	protected MyTitleBar mMainTitleBar;
	private View rootView;

	public BaseHolder(Activity activity) {
		act = activity;
		// The cast requires the host to be a BaseActivity; any other activity throws
		// ClassCastException here.
		mAct = (BaseActivity) activity;
		if (activity instanceof MainActivity) {
			mMainTitleBar = ((MainActivity) activity).mTitleBar;
		}
	}

	public Activity getActivity() {
		return act;
	}

	public void onCreate() {
		rootView = createView();
		// rootView is assigned before initView runs, so initView can already use getRootView.
		initView();
	}

	public View getRootView() {
		return rootView;
	}

	public abstract View createView();

	public abstract void initView();

	public interface IOnDealResult extends BaseActivity.IOnDealResult {
	}

	public void doDealWithResult(IOnDealResult deal, List<?> list, XListView xListView, int page) {
		mAct.doDealWithResult(deal, list, xListView, page);
	}

	public void showToast(String msg) {
		mAct.showToast(msg);
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
