/*
 * Loads the user's coupons in two chained requests. Usable coupons fill a ListView nested in the
 * XListView's header, then overdue coupons fill the XListView itself. The second request starts
 * from the first one's onCompleted, and only the end of the second stops the pull-refresh and
 * closes the dialog. Refresh and load-more both run the whole chain again.
 */
package com.brameria.yayiuser.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseFragment;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.MyfirstcouponAdapter;
import com.brameria.yayiuser.main.adapter.MyoverduecouponAdapter;
import com.brameria.yayiuser.main.bean.MycouponBean;
import com.brameria.yayiuser.main.bean.MyoverdueCouponBean;
import com.brameria.yayiuser.widget.XListView;

/**
 * 可使用的优惠券: MycouponActivity's first tab. The coupons usable now are in the list's header, the
 * overdue ones are the list under it. Both lists are fetched whole, as in MycouponFragment.
 */
public class MyfirstcouponFragment extends BaseFragment implements XListView.IXListViewListener {

	/** Coupon kinds asked of OPT_GET_COUPON: "0" usable now, "2" overdue ("1", used, is MycouponFragment's). */
	private static final String USABLE = "0";
	private static final String OVERDUE = "2";

	/**
	 * The outer list. It holds the overdue coupons and carries the usable list in its header.
	 */
	XListView xListView;

	MyfirstcouponAdapter usableAdapter;
	MyoverduecouponAdapter overdueAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_xlistview_no_title, null);
		xListView = (XListView) view.findViewById(R.id.xListView);
		View header = inflater.inflate(R.layout.listview_myfirstcoupon_header, null);
		// The usable coupons sit in this ListView inside the header, not in xListView's own
		// adapter.
		ListView usableList = (ListView) header.findViewById(R.id.xListView_keyong);
		usableAdapter = new MyfirstcouponAdapter(getActivity());
		usableList.setAdapter(usableAdapter);
		// The header goes in before the adapter is set.
		xListView.addHeaderView(header);
		overdueAdapter = new MyoverduecouponAdapter(getActivity());
		// The adapter is set after the header because older Android versions reject addHeaderView
		// once an adapter is set.
		xListView.setAdapter(overdueAdapter);
		xListView.setXListViewListener(this);
		getCouponList();
		return view;
	}

	/** The usable coupons, then the overdue ones; the progress dialog spans both. */
	private void getCouponList() {
		// One dialog spans both requests. getOverdueList closes it, not this listener.
		showProgressDialog("");
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// The uid comes from the stored UserInfo on each call, so a refresh uses the current user.
		Request request = RequestMaker.getInstance().getMyCouponList(userInfo.uid, USABLE);
		getNetWorkDate(request, new SubBaseParser<MycouponBean>(MycouponBean.class), new OnCompleteListener<MycouponBean>(getActivity()) {

			@Override
			public void onSucess(MycouponBean result, String resultString) {
				usableAdapter.setList(result.couponlist);
				usableAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCompleted(DataHull<MycouponBean> result) {
				// super.onCompleted runs first, so this request's own result is handled before the
				// overdue request starts.
				super.onCompleted(result);
				// The call is chained from onCompleted rather than onSucess, so the second request
				// does not depend on the first one's success path.
				getOverdueList();
			}
		});
	}

	private void getOverdueList() {
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		Request request = RequestMaker.getInstance().getMyCouponList(userInfo.uid, OVERDUE);
		getNetWorkDate(request, new SubBaseParser<MyoverdueCouponBean>(MyoverdueCouponBean.class), new OnCompleteListener<MyoverdueCouponBean>(getActivity()) {

			@Override
			public void onSucess(MyoverdueCouponBean result, String resultString) {
				overdueAdapter.setList(result.overdueCouponList);
				overdueAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCompleted(DataHull<MyoverdueCouponBean> result) {
				// The refresh indicator stops here, at the end of the chain, so it stays up
				// through both requests.
				xListView.stopRefresh();
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads both lists from the start.
		getCouponList();
	}

	/**
	 * Load-more reloads both lists from the start, the same as onRefresh.
	 */
	@Override
	public void onLoadMore() {
		// Load-more stays off: the lists come whole.
		getCouponList();
	}
}
