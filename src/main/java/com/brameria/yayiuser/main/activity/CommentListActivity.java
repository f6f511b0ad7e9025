/*
 * Shows the paged review list of either a clinic (extra "cBean") or a dentist (extra "dBean"), and
 * the clinic wins when both are present. Pull-to-refresh sets page to 0 and load-more increments
 * it before each request. Page 0 replaces the list and later pages append to it. When a request
 * fails with a code error or a failed post, the counter steps back, so the next load-more asks for
 * the same page again.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.CommentListAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.CommentBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的列表
 */
public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.commentlist_mTitleBar)
	private MyTitleBar commentlist_mTitleBar;

	@Override
	public void onNetChanged(boolean networkStatusOld,
			boolean networkStatusNew) {

	}

	/**
	 * 当前的页数
	 */
	private int page = 0;
	@ViewInject(R.id.commentlist)
	private XListView commentlist;

	private CommentListAdapter mAdapter;

	/**
	 * Replaced by the server's own list object on the first page, which later pages then append
	 * to.
	 */
	private List<CommentBean> userCommentList = new ArrayList<CommentBean>();
	/**
	 * 诊所的javaBean
	 */
	private ClinicBean cBean;
	/**
	 * 医生的javaBean
	 */
	private DoctorBean dBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.commentlist);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		commentlist_mTitleBar.setTitle("评论");
		commentlist_mTitleBar.setLeftBack(this);
		initListView();
		initData();
	}

	private void initListView() {
		// Load-more starts disabled.
		commentlist.setPullLoadEnable(false);
		commentlist.setXListViewListener(this);
		mAdapter = new CommentListAdapter(this);
		commentlist.setAdapter(mAdapter);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// With no extras, cBean and dBean stay null and no request is made.
		if (extras != null) {
			cBean = (ClinicBean) extras.getSerializable("cBean");
			dBean = (DoctorBean) extras.getSerializable("dBean");
			getData();
		}
	}

	/**
	 * 得到评论的列表
	 */
	public void getData() {
		// If neither bean is set, request stays null and is still passed to getNetWorkDate.
		Request request = null;
		if (cBean != null) {
			String clinic_id = cBean.id;
			request = RequestMaker.getInstance().getCommentList4Clinic(
					clinic_id, page);
		} else if (dBean != null) {
			String dentist_id = dBean.id;
			request = RequestMaker.getInstance().getCommentList4Doctor(
					dentist_id, page);

		}

		getNetWorkDate(request, new SubBaseParser(CommentBean.class),
				new OnCompleteListener<CommentBean>(this) {

					@Override
					public void onSucess(final CommentBean result,
							String resultString) {
						doDealWithResult(new IOnDealResult() {

							@Override
							public void doResult() {
								// Example: refresh, then two load-mores fetch pages 0, 1 and 2,
								// and the adapter shows all three concatenated in that order.
								if (page == 0) {
									userCommentList = result.userCommentList;
								} else {
									userCommentList.addAll(result.userCommentList);
								}
								updateUI();
							}
						}, result.userCommentList, commentlist, page);
					}

					@Override
					public void onCompleted(DataHull<CommentBean> result) {
						// Both indicators are stopped because either a refresh or a load-more may
						// have started this request.
						commentlist.stopRefresh();
						commentlist.stopLoadMore();
						super.onCompleted(result);
					}

					@Override
					public void codeError(CommentBean result) {
						// Example: load-more moves page from 2 to 3, and after this failure it is
						// back at 2, so the next load-more retries 3. The guard keeps a failed
						// page 0 at 0.
						if (page > 0) {
							page--;
						}
						super.codeError(result);
					}

					@Override
					public void onPostFail() {
						// Same rollback as for a code error, so a lost request does not skip a
						// page.
						if (page > 0) {
							page--;
						}
						super.onPostFail();
					}
				});
	}

	private void updateUI() {
		// The adapter receives the same list reference each time, and then the view redraws it.
		mAdapter.setItemList(userCommentList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the request and is stepped back only by the failure callbacks.
		++page;
		getData();
	}

}
