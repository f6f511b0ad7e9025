/*
 * Shows the doctors stationed at one clinic. initView reads the clinic passed in the launch extras
 * under "cBean", sets up the title and list, and then fetches the doctors using that clinic's id.
 * A successful response fills the adapter. Pull-to-refresh runs the same fetch again, and tapping
 * a row opens that doctor's details screen.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.DoctorAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 驻店医生列表
 */
public class DoctorInClinicActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.visitdoctor_mTitleBar)
	private MyTitleBar visitdoctor_mTitleBar;// 标题
	@ViewInject(R.id.visitdoctor_mListView)
	private XListView visitdoctor_mListView;

	/**
	 * Page index. Refresh sets it to 0 and load-more raises it by one. The error callbacks step it
	 * back by one, but only while it is above 0, so it never goes negative.
	 */
	private int page = 0;
	private DoctorAdapter mAdapter;
	private ClinicBean cBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_visitdoctorlist);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		// The extras may be missing. cBean then stays null, and initData shows a toast instead of
		// sending a request.
		cBean = bundle == null ? null : (ClinicBean) bundle.getSerializable("cBean");
		initTitle();
		initListView();
		initData();
	}

	private void initTitle() {
		visitdoctor_mTitleBar.setTitle("驻店医生列表");
		visitdoctor_mTitleBar.setLeftBack(this);
	}

	private void initListView() {
		visitdoctor_mListView.setPullLoadEnable(false);
		visitdoctor_mListView.setXListViewListener(this);
		visitdoctor_mListView.setOnItemClickListener(this);
		mAdapter = new DoctorAdapter(this);
		// The adapter is put into its in-clinic mode before it is attached to the list.
		mAdapter.setType(DoctorAdapter.DOCTOR_IN_CLINIC);
		visitdoctor_mListView.setAdapter(mAdapter);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		if (cBean == null) {
			showToast("诊所信息不正确");
		} else {

			// The request is built from the clinic id alone.
			Request request = RequestMaker.getInstance().getDoctorInClinic(cBean.id);
			getNetWorkDate(request, new SubBaseParser<DoctorBean>(DoctorBean.class), new OnCompleteListener<DoctorBean>(this) {

				@Override
				public void onSucess(DoctorBean result, String resultString) {
					// Each success replaces the whole adapter list with the response's
					// clinicDentistList; rows are never appended here.
					mAdapter.setItemList(result.clinicDentistList);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onCompleted(DataHull<DoctorBean> result) {
					// Ends the list's refresh and load-more states before the base completion
					// handling runs.
					visitdoctor_mListView.stopRefresh();
					visitdoctor_mListView.stopLoadMore();
					super.onCompleted(result);
				}

				@Override
				public void codeError(DoctorBean result) {
					if (page > 0) {
						page--; // 如果异常返回上一页码
					}
					super.codeError(result);
				}

				@Override
				public void onPostFail() {
					if (page > 0) {
						page--; // 如果异常返回上一页码
					}
					super.onPostFail();
				}

			});
		}
	}

	@Override
	public void onNetChanged(boolean oldNetstate, boolean newNetstate) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row's item must be a DoctorBean for this cast to hold.
		DoctorBean dBean = (DoctorBean) parent.getAdapter().getItem(position);
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		// The details screen receives the tapped doctor plus a fixed "from" value of 6.
		b.putInt("from", 6);
		UIManager.turnToAct(DoctorInClinicActivity.this, DoctorDetailsActivity.class, b);
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from page 0 and repeats the same clinic request.
		page = 0;
		initData();
	}

	@Override
	public void onLoadMore() {
		page++;
		initData();
	}

}
