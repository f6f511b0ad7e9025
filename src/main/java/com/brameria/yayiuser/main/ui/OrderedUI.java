/*
 * Lists the user's appointment history, with the status "预约历史", in a pull-to-refresh XListView,
 * using the same zero-based paging as the success list. initView reads the uid, registers for
 * ORDER_STATUS_CHANGED, sets up the list and loads page 0; a broadcast triggers a reload through
 * refresh. Cancel and delete both ask for confirmation through MyAlertDialog before sending their
 * request. A successful cancel only shows the server's message, and a successful delete removes
 * the item from the adapter's list on the spot instead of reloading. onDestroy removes the
 * listener that initView added.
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
 * 历史预约
 * 
 */
public class OrderedUI extends BaseHolder implements XListView.IXListViewListener {

	@ViewInject(R.id.mListView)
	XListView mListView;

	private OrderingAdapter mAdapter;
	private String uid;
	/**
	 * Sent with every list request to choose which group of appointments comes back.
	 */
	private String status = "预约历史";
	/**
	 * Zero-based page index: 0 makes a result replace the list, and any higher value makes it
	 * append.
	 */
	private int page = 0;
	private int RequestCode = 1;

	public OrderedUI(Activity ct) {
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
		// Read once here and reused by the list and cancel requests; the delete request does not
		// use it.
		uid = SoftApplication.softApplication.getUserInfo().uid;
		CommonReceiver.getInstance().setIReceiverListener(orderChangeListener,
				CommonReceiver.ORDER_STATUS_CHANGED);
		initListView();
		getData();
	}

	private void initListView() {
		// Pull-up loading starts disabled.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mAdapter = new OrderingAdapter(getActivity());
		mAdapter.setOnCallBack(callBack);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the success path replace the list instead of appending to it.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request, and the failure callbacks undo the step.
		page += 1;
		getData();
	}

	public void getData() {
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
								// Example: a refresh sets page to 0, so the adapter list is
								// replaced; a load-more sets page to 1, so the new items are
								// appended.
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
						// Stops both indicators, because either gesture may have started this
						// request.
						mListView.stopRefresh();
						mListView.stopLoadMore();
						super.onCompleted(result);
					}

					@Override
					public void codeError(MyorderBean result) {
						// Undoes the step from onLoadMore so a retry asks for the same page, and
						// never goes below 0; a failed page 1 returns the counter to 0.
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

	OrderingAdapter.OnOrderAdapterCallBack callBack = new OrderingAdapter.OnOrderAdapterCallBack() {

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
			// Delete always goes through a confirmation dialog first.
			showDeleteDialog(bean);
		}
	};

	@SuppressLint("NewApi")
	private void showCancelDialog(final MyorderBean bean) {
		new MyAlertDialog(getActivity()).showDialog("确定要取消预约吗",
				new MyAlertDialog.OnclickOkListener() {
					@Override
					public void clickOk(Dialog dialog) {
						// The request is started first, then the dialog that clickOk received is
						// closed.
						doCancleRequest(bean);
						dialog.dismiss();
					}
				});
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
						// Unlike in OrderSuccessUI, no ORDER_STATUS_CHANGED broadcast is sent
						// here, and the list is not changed by this step.
						showToast(result.msg);
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						mAct.dismissProgressDialog();
						super.onCompleted(result);
					}
				});

	}

	@SuppressLint("NewApi")
	private void showDeleteDialog(final MyorderBean bean) {
		new MyAlertDialog(getActivity()).showDialog("确定要删除预约吗",
				new MyAlertDialog.OnclickOkListener() {
					@Override
					public void clickOk(Dialog dialog) {
						doDeleteRequest(bean);
						dialog.dismiss();
					}
				});
	}

	protected void doDeleteRequest(MyorderBean bean) {
		mAct.showProgressDialog();
		String id = bean.id;
		Request request = RequestMaker.getInstance()
				.getDeleteOrderRequest(id);
		mAct.getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(
				SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(getActivity()) {
					@Override
					public void onSucess(SubBaseResponse result,
							String resultString) {
						// Removes this same bean from the list the adapter returns and redraws,
						// instead of fetching the page again.
						mAdapter.getItemList().remove(bean);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						// Runs on completion, closing the progress dialog opened by
						// doDeleteRequest.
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

	public void refresh() {
		// Reloads with the current value of page.
		getData();
	}

	@Override
	public void onDestroy() {
		// Removes the listener that initView added, using the same action constant.
		CommonReceiver.getInstance().removeListener(orderChangeListener, CommonReceiver.ORDER_STATUS_CHANGED);
	}
}
