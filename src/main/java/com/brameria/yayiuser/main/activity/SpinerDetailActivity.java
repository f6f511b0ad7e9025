/*
 * Shows the web page of the PhotoBean passed under "bean", inside a swipe-to-refresh layout.
 * initView reads the bean, then initData configures the WebView, turns the spinner on and loads
 * mBean.url. onPageFinished turns the spinner off, and each swipe reloads the same URL.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.bean.PhotoBean;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SpinerDetailActivity extends BaseActivity implements OnRefreshListener {

	@ViewInject(R.id.webView)
	WebView webView;
	@ViewInject(R.id.mSwipeLayout)
	SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	/**
	 * Filled from the "bean" extra in initView. loadUrl reads its url, so it has to be set before
	 * initData runs.
	 */
	private PhotoBean mBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.spiner_detail);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("详情页");
		mTitleBar.setLeftBack(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBean = (PhotoBean)extras.getSerializable("bean");
		}
		
		initData();
	}

	private void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				mSwipeLayout.setRefreshing(false);
				super.onPageFinished(view, url);
			}
		});
		// The spinner shows from the first load until onPageFinished clears it; a swipe sets it
		// again through the layout itself.
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setOnRefreshListener(this);
		loadUrl();
	}

	public void loadUrl(){
		webView.loadUrl(mBean.url);
	}
	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	public void onRefresh() {
		loadUrl();
	}
}
