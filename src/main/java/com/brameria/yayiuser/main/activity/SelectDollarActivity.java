/*
 * Shows the user's coupons in a pull-to-refresh list and hands the tapped coupon back to the
 * activity that started this one. initView sets the title, then reads the "from" extra to set
 * isFirstAppt, wires the list and adapter, and finally requests the coupon list with that flag. A
 * successful response replaces or extends mCoupons depending on the shared page counter. The
 * failure callbacks step page back. A tap puts the chosen bean under "couponBean" in the result
 * intent and finishes.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.MyfirstcouponAdapter;
import com.brameria.yayiuser.main.bean.MycouponBean;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.brameria.yayiuser.widget.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 选择优惠券
 * */
public class SelectDollarActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	@ViewInject(R.id.xListView_keyong)
	XListView sort_xlistview;

	private MyfirstcouponAdapter adapter;
	protected ArrayList<MycouponBean> mCoupons;
	/**
	 * Zero means the next response replaces the list and higher values append to it. It is raised
	 * by onLoadMore and lowered again by the failure callbacks.
	 */
	private int page = 0;
	private int from;
	/**
	 * Sent with every coupon request. It becomes 1 only when started with from=3; from=4, any
	 * other value or no extras leave it 0.
	 */
	private int isFirstAppt=0;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.select_coupon);
		// Injection has to follow setContentView so the @ViewInject fields can find their views in
		// the inflated layout.
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		// initData must run before getCouponList because it sets isFirstAppt, which the request
		// reads.
		initTitle();
		initData();
		getCouponList();
	}

	private void initTitle() {
		mTitleBar.setTitle("选择优惠券");
		mTitleBar.setLeftBack(this);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			from = extras.getInt("from");
			switch (from) {
			case 3:
				isFirstAppt=1;
				break;
			case 4:
				isFirstAppt=0;
				break;

			default:
				break;
			}
		}

		// Loading more is switched off, so only pull-to-refresh reaches this class through the
		// list listener.
		sort_xlistview.setPullLoadEnable(false);
		sort_xlistview.setXListViewListener(this);
		adapter = new MyfirstcouponAdapter(this);
		sort_xlistview.setAdapter(adapter);
		sort_xlistview.setOnItemClickListener(this);
	}

	private void getCouponList() {
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// The request carries the user id, "0" and isFirstAppt; page is not part of it and only
		// decides in updateUI whether results replace or append.
		Request request = RequestMaker.getInstance().getMyCouponList(userInfo.uid, "0", isFirstAppt);
		getNetWorkDate(request, new SubBaseParser<MycouponBean>(MycouponBean.class), new OnCompleteListener<MycouponBean>(
				SelectDollarActivity.this) {
			public void onSucess(final MycouponBean result, String resultString) {
				// updateUI is run through the base class's doDealWithResult, which is also given
				// the list, the list view and the current page.
				doDealWithResult(new IOnDealResult() {
					public void doResult() {
						updateUI(result.couponlist);
					}
				}, result.couponlist, sort_xlistview, page);
			}

			@Override
			public void onCompleted(DataHull<MycouponBean> result) {
				// Both list indicators are stopped here so the header or footer spinner stops
				// before the base completion handling runs.
				sort_xlistview.stopRefresh();
				sort_xlistview.stopLoadMore();
				super.onCompleted(result);
			}

			@Override
			public void codeError(MycouponBean result) {
				// Undoes the increment from onLoadMore so a retry asks for the same page; the
				// guard keeps page from going below 0.
				if (page > 0) {
					page--;
				}
				super.codeError(result);
			}
			@Override
			public void onPostFail() {
				if (page > 0) {
					page--;
				}
				super.onPostFail();
			}
		});

	}

	@Override
	public void onRefresh() {
		page = 0;
		getCouponList();
	}

	@Override
	public void onLoadMore() {
		page++;
		getCouponList();
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	private void updateUI(ArrayList<MycouponBean> couponlist) {
		// Example: page 0 with 5 coupons sets mCoupons to the response's own list of 5, and a
		// later page 1 with 3 more appends to give 8. The append branch relies on a page-0 result
		// having set mCoupons first.
		if (page == 0) {
			mCoupons = couponlist;
		} else {
			mCoupons.addAll(couponlist);
		}
		adapter.setList(mCoupons);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps only coupons whose couponId is "1", in input order; an empty input gives an empty
	 * list.
	 */
	private ArrayList<MycouponBean> getFirstCoupons(ArrayList<MycouponBean> couponlist) {
		ArrayList<MycouponBean> firstCoupons = new ArrayList<MycouponBean>();
		for (MycouponBean mycouponBean : couponlist) {
			if (mycouponBean.couponId.equals("1")) {//couponId=1是首充卡券
				firstCoupons.add(mycouponBean);
			}
		}
		return firstCoupons;
	}

	/**
	 * Same filter as getFirstCoupons but for couponId "2".
	 */
	private ArrayList<MycouponBean> getOtherCoupons(ArrayList<MycouponBean> couponlist) {
		ArrayList<MycouponBean> otherCoupons = new ArrayList<MycouponBean>();
		for (MycouponBean mycouponBean : couponlist) {
			if (mycouponBean.couponId.equals("2")) {//couponId=2是其他卡券
				otherCoupons.add(mycouponBean);
			}
		}
		return otherCoupons;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from parent's adapter, so the position is resolved by whatever adapter
		// the list view wraps.
		MycouponBean couponBean =(MycouponBean) parent.getAdapter().getItem(position);
		// Reuses the launching intent, so its original extras such as "from" go back with the
		// result alongside "couponBean".
		Intent it=getIntent();
		Bundle b=new Bundle();
		b.putSerializable("couponBean", couponBean);
		it.putExtras(b);
		setResult(Activity.RESULT_OK, it);
		finish();
	}
}
