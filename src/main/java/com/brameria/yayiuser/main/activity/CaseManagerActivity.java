/*
 * Lists the signed-in user's medical records in a pull-to-refresh list, one page per request. A
 * shared page counter drives getData: refresh resets it to 0, load-more increments it, and failure
 * callbacks step it back. Page 0 replaces the list and later pages append to it. When opened with
 * "from" equal to 3, tapping a record returns it to the caller as the activity result.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.MycasemanagerAdapter;
import com.brameria.yayiuser.main.bean.CaseManagerBean;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CaseManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xListView;
	private MycasemanagerAdapter adapter;
	/**
	 * Zero-based page index, sent to the server as a string.
	 */
	private int page = 0;
	private Request request;
	private List<CaseManagerBean> list;
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	/**
	 * Stays -1 unless extras exist. Bundle.getInt returns 0 when "from" is missing.
	 */
	private int mFrom = -1;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_case_manager);
		ViewUtils.inject(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setTitle("病历管理");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setXListViewListener(this);
		adapter = new MycasemanagerAdapter(CaseManagerActivity.this);
		// Load-more starts disabled and is switched on only after the list reaches PAGE_SIZE
		// entries.
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(this);
		initData();
		getData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFrom = bundle.getInt("from");
		}
	}
	private void getData() {
		showProgressDialog("");
		// userInfo is dereferenced directly, so this screen expects a signed-in user.
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		request = RequestMaker.getInstance().getCaseManager(userInfo.uid, page + "");
		getNetWorkDate(request, new SubBaseParser<CaseManagerBean>(CaseManagerBean.class), new OnCompleteListener<CaseManagerBean>(CaseManagerActivity.this) {

			@Override
			public void onSucess(CaseManagerBean result, String resultString) {
				if (result != null) {
					if (0 == result.errCode) {
						// Example: page 0 returns 10 records and page 1 returns 5, giving a list
						// of 15. An empty page only shows a toast and leaves the list as it was.
						if (result.MedicalRecordList.size() > 0) {
							if (page == 0) {
								list = result.MedicalRecordList;
							} else {
								list.addAll(result.MedicalRecordList);
							}
							// Nothing in this class turns load-more off again once it is on.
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
			public void onCompleted(DataHull<CaseManagerBean> result) {
				// Both pull indicators and the dialog stop on every outcome, errors included.
				xListView.stopLoadMore();
				xListView.stopRefresh();
				dismissProgressDialog();
			}

			// A page that did not come back is asked for again by the next load-more.
			@Override
			public void codeError(CaseManagerBean result) {
				if (page > 0) {
					page = page - 1;
				}
				super.codeError(result);
			}

			@Override
			public void onPostFail() {
				// The page > 0 guard keeps a failed refresh at page 0. Example: load-more moves
				// page from 1 to 2, the post fails, and page goes back to 1.
				if (page > 0) {
					page = page - 1;
				}
				super.onPostFail();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		}
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the next success replace the list instead of appending to it.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the value 3 selects a record; for any other value a tap does nothing. The item
		// comes from parent.getAdapter(), so the list's own adapter resolves the position.
		if (mFrom==3) {
			CaseManagerBean caseBean=(CaseManagerBean) parent.getAdapter().getItem(position);
			Intent it = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("caseBean", caseBean);
			it.putExtras(b);
			// The caller receives the record under the "caseBean" key along with RESULT_OK.
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}
}
