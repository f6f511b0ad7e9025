/*
 * Lists the user's appointments with the status "成功预约" in a pull-to-refresh XListView, paging with
 * a zero-based counter. initView reads the uid, registers for ORDER_STATUS_CHANGED, sets up the
 * list and loads page 0; onRefresh resets the page to 0 and onLoadMore moves it forward before
 * each request. To cancel an item, the user confirms in a dialog, a cancel request is sent, and on
 * success an ORDER_STATUS_CHANGED broadcast goes out, which this class answers by reloading.
 * onDestroy removes the listener that initView added.
 */
package com.brameria.yayiuser.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 预约成功
 * 
 */
public class OrderSuccessUI extends BaseHolder implements XListView.IXListViewListener {

	@ViewInject(R.id.mListView)
	XListView mListView;

	private OrderingAdapter mAdapter;
	private String uid;
	/**
	 * Sent with every list request to choose which group of appointments comes back.
	 */
	private String status = "成功预约";
	/**
	 * Zero-based page index: 0 makes a result replace the list, and any higher value makes it
	 * append.
	 */
	private int page = 0;

	public OrderSuccessUI(Activity ct) {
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
		// Read once here and reused by both the list request and the cancel request.
		uid = SoftApplication.softApplication.getUserInfo().uid;
		CommonReceiver.getInstance().setIReceiverListener(orderChangeListener,
				CommonReceiver.ORDER_STATUS_CHANGED);
		initListView();
		getData();
	}

	// 初始化listview
	private void initListView() {
		// Pull-up loading starts disabled.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new OrderingAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter.setOnCallBack(callBack);
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the success path replace the list instead of appending to it.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request, and codeError and onPostFail undo the step if
		// the request fails.
		page += 1;
		getData();
	}

	private void getData() {
		Request request = RequestMaker.getInstance().getOrder(uid, status, page);
		mAct.getNetWorkDate(request, new SubBaseParser<MyorderBean>(
				MyorderBean.class),
				new OnCompleteListener<MyorderBean>(getActivity()) {
					@Override
					public void onSucess(final MyorderBean result,
							String resultString) {
						doDealWithResult(new IOnDealResult() {

							@Override
							public void doResult() {
								ArrayList<MyorderBean> itemList = result.appointmentList;
								// Example: after a pull-down refresh page is 0 and the adapter
								// list is replaced; after one load-more page is 1 and the new
								// items are appended.
								if (page == 0) {
									mAdapter.setItemList(itemList);
								} else {
									mAdapter.addItemList(itemList);
								}
								mAdapter.notifyDataSetChanged();
							}

						}, result.appointmentList, mListView, page);
					}

					@Override
					public void onCompleted(DataHull<MyorderBean> result) {
						// Stops both indicators, because either a refresh or a load-more may have
						// started this request.
						mListView.stopRefresh();
						mListView.stopLoadMore();
						super.onCompleted(result);
					}

					@Override
					public void codeError(MyorderBean result) {
						// Undoes the step from onLoadMore so the next attempt asks for the same
						// page, without going below 0; a failed load of page 1 returns the counter
						// to 0.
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

	// 创建回调接口对象
	OrderingAdapter.OnOrderAdapterCallBack callBack = new OrderingAdapter.OnOrderAdapterCallBack() {

		// Only cancel is handled on this page; pay and delete have empty bodies.
		@Override
		public void doPay(MyorderBean bean) {

		}

		@Override
		public void doCancle(MyorderBean bean) {
			// 显示取消提示
			showCancelDialog(bean);
		}

		@Override
		public void doDelete(MyorderBean bean) {

		}
	};

	@SuppressLint("NewApi")
	private void showCancelDialog(final MyorderBean bean) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity(), R.style.MyDialog);
		builder.setTitle("确定要取消预约吗");
		// The negative button has no listener, so it only closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				doCancleRequest(bean);
				dialog.dismiss();
			}
		});
		builder.show();

	}

	/**
	 * 请求取消
	 * */
	protected void doCancleRequest(MyorderBean bean) {
		// The progress dialog shown here is dismissed in onCompleted below.
		mAct.showProgressDialog();
		String id = bean.id;
		Request request = RequestMaker.getInstance().getCancleOrderRequest(uid,
				id);
		mAct.getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(
				SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(getActivity()) {
					@Override
					public void onSucess(SubBaseResponse result,
							String resultString) {
						showToast(result.msg);
						// This broadcast reloads the list: orderChangeListener here calls refresh,
						// and OrderedUI registers for the same action, so the cancelled item is
						// not removed by hand.
						CommonReceiver.getInstance().sendBroadCast(
								getActivity(), CommonReceiver.ORDER_STATUS_CHANGED);
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						mAct.dismissProgressDialog();
						super.onCompleted(result);
					}
				});

	}

	CommonReceiver.IReceiverListener orderChangeListener = new CommonReceiver.IReceiverListener() {

		@Override
		public void doAfterReceived(Intent intent) {
			refresh();
		}
	};

	/**
	 * Reloads with the current value of page.
	 */
	public void refresh() {
		getData();
	}

	@Override
	public void onDestroy() {
		// Removes the listener that initView added, using the same action constant.
		CommonReceiver.getInstance().removeListener(orderChangeListener, CommonReceiver.ORDER_STATUS_CHANGED);
	}
}
