/*
 * Shows the signed-in user's appointment orders in a pull-to-refresh list and lets the user cancel
 * one. initView reads the user id, subscribes to order-change broadcasts, wires up the adapter and
 * loads page 0. Refresh and load-more change page before getData fetches it, and the result either
 * replaces or extends the adapter's list. A cancel from a row goes through a confirm dialog to a
 * cancel request, and when that request succeeds the item is removed locally. onDestroy
 * unsubscribes the broadcast listener registered in initView.
 */
package com.brameria.yayiuser.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brameria.yayiuser.Manager.BaseHolder;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.OrderingAdapter;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 预约单
 * 
 *
 */
public class OrderingUI extends BaseHolder implements XListView.IXListViewListener {
	private String uid;
	/**
	 * Fixed status filter sent with every order request, so only orders in this state are listed.
	 */
	private String status = "正在预约";
	/**
	 * Zero-based page index shared by getData and its callbacks; page 0 replaces the adapter's
	 * list, and any higher page appends to it.
	 */
	private int page = 0;
	@ViewInject(R.id.mListView)
	XListView mListView;
	private OrderingAdapter mAdapter;
	/**
	 * Cancel requests from a row go through a confirmation dialog before anything is sent to the
	 * server.
	 */
	OrderingAdapter.OnOrderAdapterCallBack callBack = new OrderingAdapter.OnOrderAdapterCallBack() {

		@Override
		public void doPay(MyorderBean bean) {

		}

		@Override
		public void doCancle(MyorderBean bean) {
			showCancelDialog(bean);
		}

		@Override
		public void doDelete(MyorderBean myorderBean) {
		}
	};

	public OrderingUI(Activity ct) {
		super(ct);
	}

	@Override
	public View createView() {
		View view = View.inflate(act, R.layout.myorder, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		// uid is read once here and reused by every list and cancel request.
		uid = SoftApplication.softApplication.getUserInfo().uid;
		// The listener is registered under the key ORDER_STATUS_CHANGED, and onDestroy removes it by the same
		// key, so the two values must stay equal.
		CommonReceiver.getInstance().setIReceiverListener(orderChangeListener,
				CommonReceiver.ORDER_STATUS_CHANGED);
		initListView();
		getData();
	}

	private void initListView() {
		// Load-more starts disabled here.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new OrderingAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter.setOnCallBack(callBack);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page advances before fetching; if the fetch fails, codeError or onPostFail step it
		// back, so page 2 becomes 3 for the request and returns to 2.
		page++;
		getData();
	}

	private void getData() {
		Request request = RequestMaker.getInstance().getOrder(uid, status, page);
		mAct.getNetWorkDate(request, new SubBaseParser<MyorderBean>(
				MyorderBean.class), new OnCompleteListener<MyorderBean>(
				getActivity()) {

			@Override
			public void onSucess(final MyorderBean result, String resultString) {
				doDealWithResult(new IOnDealResult() {

					@Override
					public void doResult() {
						ArrayList<MyorderBean> itemList = result.appointmentList;
						// page is read when the response arrives, which is what decides between
						// replacing and appending the list.
						if (page == 0) {
							mAdapter.setItemList(itemList);
						} else {
							mAdapter.addItemList(itemList);
						}
						mAdapter.notifyDataSetChanged();
					}
				}, result.appointmentList, mListView, page);
			}

			// Stops both indicators because either gesture may have started this fetch.
			public void onCompleted(DataHull<MyorderBean> result) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				super.onCompleted(result);
			};

			@Override
			public void codeError(MyorderBean result) {
				// Undoes the increment from onLoadMore so the next load-more retries the same
				// page; page 0 is never taken below zero.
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

	@SuppressLint("NewApi")
	private void showCancelDialog(final MyorderBean bean) {
		new MyAlertDialog(getActivity()).showDialog("确定要取消预约吗",
				new MyAlertDialog.OnclickOkListener() {
					@Override
					public void clickOk(Dialog dialog) {
						doCancleRequest(bean);
						dialog.dismiss();
					}
				});
	}

	protected void doCancleRequest(final MyorderBean bean) {

		// The progress dialog shown here is dismissed in onCompleted below.
		mAct.showProgressDialog();
		String id = bean.id;
		// 取消预约
		Request request = RequestMaker.getInstance().getCancleOrderRequest(uid,
				id);
		mAct.getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(
				SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(getActivity()) {

					@Override
					public void onSucess(SubBaseResponse result,
							String resultString) {
						showToast(result.msg);
						// Removes the cancelled item from the adapter's own list instead of
						// refetching the page.
						mAdapter.getItemList().remove(bean);
						mAdapter.notifyDataSetChanged();
					}

					public void onCompleted(DataHull<SubBaseResponse> result) {
						mAct.dismissProgressDialog();
						super.onCompleted(result);
					};

				});
	}

	/**
	 * 订单变更广播监听，收到后刷新列表
	 */
	CommonReceiver.IReceiverListener orderChangeListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			// Any order-status-change broadcast triggers a refetch.
			refresh();
		}
	};

	/**
	 * Refetches using the current page value; it does not reset page to 0 the way onRefresh does.
	 */
	public void refresh() {
		getData();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in initView, using the same listener and key.
		CommonReceiver.getInstance().removeListener(orderChangeListener, CommonReceiver.ORDER_STATUS_CHANGED);
	}

}
