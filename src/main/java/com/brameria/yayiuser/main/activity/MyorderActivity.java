/*
 * Lists the current user's orders page by page in a pull-to-refresh XListView. A tap opens
 * OrderDetailActivity with the order id, and a long press deletes the order on the server after a
 * warning. initData requests the page held in page, sent as a string for the logged-in uid. Page 0
 * replaces the list, and later pages are appended. onRefresh resets the counter and onLoadMore
 * advances it before fetching, while codeError and onPostFail step it back on failure. A row is
 * removed only when the delete call returns errCode 0.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.MyorderAdapter;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.widget.CustomDialog;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的订单
 * 
 * @ClassName: MyorderActivity
 * 
 */
@SuppressLint("NewApi")
public class MyorderActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	/**
	 * The adapter holds the same list that initData builds; deletes remove rows from it directly.
	 */
	private MyorderAdapter adapter;
	private XListView xListView;
	/**
	 * Accumulates every page since the last refresh; it is replaced when page 0 arrives.
	 */
	private List<MyorderBean> list;
	private UserInfo userInfo;
	/**
	 * Used by both the list fetch and the delete, and overwritten by whichever starts last.
	 */
	private Request request;
	/**
	 * Order pages count from 0: page 0 replaces the list and any later page appends.
	 */
	private int page = 0;
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {
		@Override
		public void onTitleClickLeft() {
			finish();
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_myorder);
		ViewUtils.inject(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	public void initView() {
		mTitleBar.setTitle("我的订单");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		adapter = new MyorderAdapter(this);
		// Load-more is enabled by initData only once the list reaches PAGE_SIZE rows.
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(adapter);
		// The first fetch requests page 0, before the click handlers are attached.
		initData();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks at position 0 or past the list size are ignored; with 15 orders,
				// positions 1 to 15 open a detail.
				if (position > 0 && position <= adapter.getList().size()) {
					MyorderBean bean = (MyorderBean) parent.getAdapter().getItem(position);
					Bundle bundle = new Bundle();
					// Only the order id is passed on, in a Bundle handed to UIManager.turnToAct.
					bundle.putString("id", bean.id);
					UIManager.turnToAct(MyorderActivity.this, OrderDetailActivity.class, bundle);
				}
			}
		});
		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A long press uses the same position range as a tap; a null item shows no dialog.
				if (position > 0 && position <= adapter.getList().size()) {
					final MyorderBean bean = (MyorderBean) parent.getAdapter().getItem(position);
					if (bean != null) {
						final CustomDialog dialog = new CustomDialog(MyorderActivity.this, R.layout.dialog_message,
								R.style.CustomDialogTheme);
						TextView message = (TextView) dialog.findViewById(R.id.message);
						// The shared dialog layout's body text is hidden, so the title carries the
						// warning that deleting the order also deletes its appointment.
						message.setVisibility(View.GONE);
						Button bt_confrim = (Button) dialog.findViewById(R.id.bt_confrim);
						TextView tv_btn_title = (TextView) dialog.findViewById(R.id.tv_btn_title);
						tv_btn_title.setText("若是删除订单，对应的预约也会删除 ");
						bt_confrim.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								deleteMyorder(bean);
							}
						});
						Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
						bt_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	private void deleteMyorder(MyorderBean bean) {
		// The progress dialog is closed in onCompleted whether or not the delete succeeds.
		showProgressDialog("");
		request = RequestMaker.getInstance().getDeleteOrderRequest(bean.id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {
					@Override
					public void onSucess(SubBaseResponse result, String resultString) {
						// A null result shows the generic server error, and a non-zero errCode
						// shows the server's message; in both cases the row stays.
						if (result != null) {
							if (result.errCode == 0) {
								// The row goes once the server has deleted it.
								adapter.getList().remove(bean);
								adapter.notifyDataSetChanged();
								showToast("删除成功");
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Shows progress and requests page page for the current uid; the callbacks merge the result
	 * into the list and the adapter.
	 */
	private void initData() {
		showProgressDialog("");
		// Looked up on each fetch so the request always uses the currently logged-in user's uid.
		userInfo = SoftApplication.softApplication.getUserInfo();
		// The page number goes to the request as a decimal string, for example "2".
		request = RequestMaker.getInstance().getMyorderList(userInfo.uid, page+"");
		getNetWorkDate(request, new SubBaseParser<MyorderBean>(MyorderBean.class),
				new OnCompleteListener<MyorderBean>(this) {
					@Override
					public void onSucess(MyorderBean result, String resultString) {
						if (result != null) {
							if (result.errCode == 0) {
								// An empty page changes neither the list nor the adapter and only
								// shows a toast.
								if (result.orderList.size() > 0) {
									// Example: right after a refresh page is 0 and the result
									// replaces the list; after one load-more it is 1 and the rows
									// are appended.
									if (page == 0) {
										list = result.orderList;
									} else {
										list.addAll(result.orderList);
									}
									// Nothing in this class disables load-more after it has been
									// enabled.
									if (list.size() >= PAGE_SIZE) {
										xListView.setPullLoadEnable(true);
									}
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								} else {
									showToast("暂无更多数据");
								}

							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}

					@Override
					public void onCompleted(DataHull<MyorderBean> result) {
						// Both pull indicators and the dialog stop on every outcome, errors included.
						xListView.stopLoadMore();
						xListView.stopRefresh();
						dismissProgressDialog();
					}

					// A page that did not come back is asked for again by the next load-more.
					@Override
					public void codeError(MyorderBean result) {
						// Example: a load-more moved page from 1 to 2 and the server returned an
						// error code, so it goes back to 1; page 0 is never decremented.
						if (page > 0) {
							page = page - 1;
						}
						super.codeError(result);
					}

					@Override
					public void onPostFail() {
						// On a failed post the counter steps back with the same floor of 0.
						if (page > 0) {
							page = page - 1;
						}
						super.onPostFail();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the next result replace the whole list.
		page = 0;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; the failure callbacks undo the step.
		page++;
		initData();
	}

}
