/*
 * Shows the user's coupons in a pull-to-refresh list loaded by a single request with no page
 * number. Refresh and load-more both repeat that request and replace the whole list with the
 * reply.
 */
package com.brameria.yayiuser.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseFragment;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.MycouponAdapter;
import com.brameria.yayiuser.main.bean.MycouponBean;
import com.brameria.yayiuser.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券
 */
public class MycouponFragment extends BaseFragment implements XListView.IXListViewListener {

	XListView xListView;
	private Request request;

	MycouponAdapter adapter;
	private List<MycouponBean> beansCoupon = new ArrayList<MycouponBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return findView(inflater);
	}

	public View findView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_xlistview_no_title, null);
		xListView = (XListView) view.findViewById(R.id.xListView);

		setAdapter();
		initData();
		return view;
	}

	public void initData() {
		getCouponList();
	}

	private void getCouponList() {
		showProgressDialog("");
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// Sends only the user id and a fixed "1", with no page, so load-more cannot ask for
		// anything beyond what refresh gets.
		request = RequestMaker.getInstance().getMyCouponList(userInfo.uid, "1");
		getNetWorkDate(request, new SubBaseParser<MycouponBean>(MycouponBean.class), new OnCompleteListener<MycouponBean>(getActivity()) {

			@Override
			public void onSucess(MycouponBean result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						// Replaces rather than appends, so a repeated load does not duplicate
						// rows.
						beansCoupon = result.couponlist;
						// Load-more is offered once 10 or more coupons arrive, and setAdapter is
						// the only place that turns it off.
						if (beansCoupon.size() >= 10) {
							xListView.setPullLoadEnable(true);
						}
						adapter.setList(beansCoupon);
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}

			@Override
			public void onCompleted(DataHull<MycouponBean> result) {
				// Both pull indicators and the dialog stop on every outcome, errors included.
				xListView.stopLoadMore();
				xListView.stopRefresh();
				dismissProgressDialog();
			}
		});
	}

	private void setAdapter() {
		adapter = new MycouponAdapter(getActivity());
		// Pulls start disabled and reach this fragment through the listener set below.
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		getCouponList();
	}

	@Override
	public void onLoadMore() {
		// Issues the same request as refresh, and the reply replaces the list instead of adding a
		// page.
		getCouponList();
	}
}
