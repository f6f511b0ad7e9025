/*
 * Shows a paged list of clinics from the getClinic request, filtered by a city picked in CityPop,
 * a typed search name and an optional sort flag, with pull-to-refresh. Every request also sends
 * the application's current longitude and latitude. The page field is the shared cursor: filter
 * changes and refresh reset it to 0, load-more increments it, and failed requests roll it back.
 * Tapping a clinic opens ClinicDetailsActivity for a result; an OK result is passed up unchanged
 * and this screen finishes. The map button hands the current list to ClinicMapActivity.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.ClinicAdapter;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.view.CityPop;
import com.brameria.yayiuser.widget.ClearEditText;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 我的档案
 * 
 * 
 */
public class MyRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;

	@ViewInject(R.id.clinic_group)
	private LinearLayout clinic_group;

	@ViewInject(R.id.clinic_list)
	private LinearLayout clinic_list;

	private CityPop cityPop;
	private ArrayList<ClinicBean> clinicList;
	private ClinicAdapter mAdapter;
	/**
	 * Page 0 replaces the list in the success callback; any higher page appends to it.
	 */
	private int page = 0;
	/**
	 * isFirst and from default to -1 when the intent has no extras and are only forwarded to the
	 * detail screen.
	 */
	private int isFirst = -1;
	private int from = -1;
	/**
	 * The onActivityResult parameter has the same name, so that method reads this constant through
	 * the class name.
	 */
	private static final int requestCode = 1002;

	@ViewInject(R.id.search_edit)
	ClearEditText search_edit;
	@ViewInject(R.id.sort_xlistview)
	XListView sort_xlistview;
	@ViewInject(R.id.clinic_cb1)
	CheckBox clinic_cb1;
	@ViewInject(R.id.clinic_cb2)
	CheckBox clinic_cb2;
	@ViewInject(R.id.sort_rl_pb)
	RelativeLayout sort_rl_pb;

	/**
	 * Sent with every clinic request; they start null and change only through the city popup, the
	 * search box and the sort checkbox.
	 */
	String cityId;
	String name;
	String sort;

	private MyTitleBar.OnClickRightListener clickRightListener = new MyTitleBar.OnClickRightListener() {

		@Override
		public void onTitleClickRight() {
			// 显示地图
			changeToMapMode();
		}
	};
	/**
	 * Clears the list and refreshes the adapter before fetching, so rows from the old city
	 * disappear at once instead of waiting for the response.
	 */
	CityPop.OnPopCheckedListener checkedListener = new CityPop.OnPopCheckedListener() {

		@Override
		public void onChecked(CityBean bean) {
			clinic_cb1.setText(bean.city);
			cityId = bean.f_regionid;
			page = 0;
			if (clinicList != null) {
				clinicList.clear();
			}
			updateUI();
			getData();
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_clinic);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirst = extras.getInt("isFirst", -1);
			from = extras.getInt("from", -1);
		}
		// 设置标题栏
		mTitleBar.setTitle("诊所列表");
		mTitleBar.setLeftBack(this);
		mTitleBar.setRightBg(R.drawable.map_icon);
		mTitleBar.setOnClickRightListener(clickRightListener);

		mAdapter = new ClinicAdapter(this);
		sort_xlistview.setAdapter(mAdapter);
		// Pull-up loading starts disabled; onLoadMore is reached only if something enables it
		// later.
		sort_xlistview.setPullLoadEnable(false);
		sort_xlistview.setOnItemClickListener(this);
		sort_xlistview.setXListViewListener(this);

		initSearch();
		// The list stays hidden behind the progress layout until onCompleted calls hidePro.
		showPro();
		getData();
	}

	private void showPro() {
		sort_xlistview.setVisibility(View.GONE);
		sort_rl_pb.setVisibility(View.VISIBLE);
	}

	private void hidePro() {
		sort_xlistview.setVisibility(View.VISIBLE);
		sort_rl_pb.setVisibility(View.GONE);
	}

	@OnClick(R.id.clinic_cb1)
	public void doSelectArea(View v) {
		// The popup is created on first tap and reused afterwards, with its listener set again on
		// every show.
		if (cityPop == null) {
			cityPop = new CityPop(MyRecordActivity.this);
		}
		cityPop.showAsDropDown(clinic_cb1);
		cityPop.setOnCheckedListener(checkedListener);
	}

	@OnClick(R.id.clinic_cb2)
	public void doSort(View v) {
		// Checked sends sort "1", unchecked sends null. Unlike the city and search paths, the list
		// is not cleared first; the page-0 response replaces it.
		if (clinic_cb2.isChecked()) {
			sort = "1";
		} else {
			sort = null;
		}
		page = 0;
		getData();
	}

	public void changeToMapMode() {
		Bundle b = new Bundle();
		// The list is null if no response has arrived yet.
		b.putSerializable("bean", clinicList);
		UIManager.turnToAct(MyRecordActivity.this, ClinicMapActivity.class, b);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClinicBean bean = (ClinicBean) parent.getAdapter().getItem(position);
		turnToDetail(bean);
	}

	private void turnToDetail(ClinicBean bean) {
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		b.putInt("isFirst", isFirst);
		b.putInt("from", from);
		UIManager.turnToActForresult(MyRecordActivity.this, ClinicDetailsActivity.class, requestCode, b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the detail screen is passed up with the same data Intent, and this
		// screen closes.
		if (requestCode == MyRecordActivity.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 搜索
	 */
	private void initSearch() {
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Either the keyboard's send action or an Enter key event starts a search;
				// returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					name = search_edit.getText().toString().trim();
					page = 0;
					if (clinicList != null) {
						clinicList.clear();
					}
					updateUI();
					getData();
					flag = true;
				}

				return flag;
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		String lng = String.valueOf(softApplication.getLongitude());
		String lat = String.valueOf(softApplication.getLatitude());
		Request request = RequestMaker.getInstance().getClinic(lng, lat, page, cityId, sort, name);
		getNetWorkDate(request, new SubBaseParser<ClinicBean>(ClinicBean.class), new OnCompleteListener<ClinicBean>(this) {

			@Override
			public void onSucess(ClinicBean result, String resultString) {
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// Example: after pages 0 and 1, a load-more sets page to 2, and that
						// response's clinics are appended after the existing ones.
						if (page == 0) {
							clinicList = result.clinicList;
						} else {
							clinicList.addAll(result.clinicList);
						}
						updateUI();
					}
				}, result.clinicList, sort_xlistview, page);
			}

			@Override
			public void onCompleted(DataHull<ClinicBean> result) {
				// Both list indicators stop and the progress layout hides whether the request
				// worked or not.
				sort_xlistview.stopRefresh();
				sort_xlistview.stopLoadMore();
				hidePro();
				super.onCompleted(result);
			}

			@Override
			public void codeError(ClinicBean result) {
				// A failed load-more undoes its increment, so a failed page 3 sets page back to 2
				// and the next load-more asks for 3 again; page 0 stays 0.
				if (page > 0) {
					page = page - 1;
				}
				super.codeError(result);
			}

			@Override
			public void onPostFail() {
				if (page > 0) {
					page = page - 1;
				}
				super.onPostFail();
			}
		});
	}

	/**
	 * 更新列表
	 */
	protected void updateUI() {
		mAdapter.setItemList(clinicList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 0 and keeps the current city, search and sort filters.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request; if the request fails, the failure callbacks step it
		// back.
		page++;
		getData();
	}

}
