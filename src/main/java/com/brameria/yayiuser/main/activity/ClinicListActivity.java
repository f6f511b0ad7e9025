/*
 * Lists clinics page by page from a request built from the current location, the chosen city id,
 * the sort index and the search name. Changing the city, sort or search resets page to 0 and
 * refetches; pull-to-refresh also resets it, load-more raises it before fetching, and both error
 * callbacks step it back. A tapped clinic opens ClinicDetailsActivity for a result, and a
 * RESULT_OK from it is passed on to this screen's caller before this screen closes. The title's
 * right button sends the current list to the map screen.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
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
import com.brameria.yayiuser.main.view.SortPop;
import com.brameria.yayiuser.util.CommonUtil;
import com.brameria.yayiuser.widget.ClearEditText;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 诊所列表
 *
 */
public class ClinicListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener{

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;
	@ViewInject(R.id.sort_xlistview)
	XListView sort_xlistview;
	private ClinicAdapter mAdapter;
	/**
	 * Zero-based; page 0 replaces the list, and higher pages append to it.
	 */
	private int page = 0;
	private ArrayList<ClinicBean> clinicList=new ArrayList<ClinicBean>();
	/**
	 * The onActivityResult parameter shadows this name, so the check there qualifies it with the
	 * class.
	 */
	private static final int requestCode = 1002;
	private int isFirst =-1;
	 @ViewInject(R.id.clinic_cb1)
	 CheckBox clinic_cb1;
	 @ViewInject(R.id.clinic_cb2)
	 CheckBox clinic_cb2;
	 
	 @ViewInject(R.id.clinic_list)
	 private LinearLayout clinic_list;
	 @ViewInject(R.id.clinic_group)
	 private LinearLayout clinic_group;
	 
	 @ViewInject(R.id.search_edit)
	 ClearEditText search_edit;

	 @ViewInject(R.id.sort_rl_pb)
	 RelativeLayout sort_rl_pb;
	 
	 String name;
	 private CityPop cityPop;
	 private SortPop sortPop;
	 ArrayList<String> itemList=new ArrayList<String>();

	 private int from = -1;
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
		mTitleBar.setTitle("诊所列表");
		mTitleBar.setLeftBg(R.drawable.back);
		
		findViewById(R.id.rl_left).setOnClickListener(this);
		
		mTitleBar.setRightBg(R.drawable.map_icon);

		mTitleBar.setOnClickRightListener(clickRightListener);

		mAdapter = new ClinicAdapter(this);
		sort_xlistview.setAdapter(mAdapter);
		// Load-more starts off and is also switched off at the start of every fetch.
		sort_xlistview.setPullLoadEnable(false);
		sort_xlistview.setOnItemClickListener(this);
		sort_xlistview.setXListViewListener(this);


		
		itemList.add("按距离排序");
		itemList.add("智能排序");
		// City label and id start from the application's stored city; sort and name start null
		// until chosen.
		clinic_cb1.setText(softApplication.getCity());
		cityId = softApplication.getCityId();
	
		initSearch();
		showPro();
		getData();
		
	}
	
	/**
	 * 显示加载框
	 */
	private void showPro() {
		sort_xlistview.setVisibility(View.GONE);
		sort_rl_pb.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * 隐藏加载框
	 */
	private void hidePro() {
		sort_xlistview.setVisibility(View.VISIBLE);	
		sort_rl_pb.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.clinic_cb1)
	public void doSelectArea(View view){
		if (cityPop==null) {
			cityPop=new CityPop(this);
		}
		cityPop.showAsDropDown(clinic_cb1);
		cityPop.setOnCheckedListener(checkedListener);
	}
	
	
	@OnClick(R.id.clinic_cb2)
	public void doSort(View view){
		if (sortPop==null) {
			sortPop=new SortPop(this);
		}
		sortPop.showAsDropDown(clinic_cb1);
		sortPop.updateUI(itemList);
		sortPop.setOnCheckedListener(sortCheckedListener);
	}
	
	
	/**
	 * 地图模式点击
	 */
	private MyTitleBar.OnClickRightListener clickRightListener = new MyTitleBar.OnClickRightListener() {

		@Override
		public void onTitleClickRight() {

			changeToMapMode();
		}
	};
	CityPop.OnPopCheckedListener checkedListener = new CityPop.OnPopCheckedListener() {

		@Override
		public void onChecked(CityBean bean) {
			clinic_cb1.setText(bean.city);
			cityId = bean.f_regionid;
			// The old rows are cleared and shown empty before the new city's first page is
			// requested.
			page = 0;
			clinicList.clear();
			updateUI();
			getData();
			
		}
	};
	String cityId;
	String sort;
	SortPop.OnSortPopCheckedListener sortCheckedListener = new SortPop.OnSortPopCheckedListener() {

		@Override
		public void onChecked(int position) {
			clinic_cb2.setText(itemList.get(position));
		 // The position is sent as the sort value: "按距离排序" sends "0" and "智能排序" sends "1". The
		 // list is not cleared here; the page 0 result replaces it when it arrives.
		 sort = String.valueOf(position);
			page = 0;
			getData();
		}
	};
	
	/**
	 * 切换到地图模式
	 */
	public void changeToMapMode() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", clinicList);
		UIManager.turnToAct(this, ClinicMapActivity.class, bundle);
	}
	
	/**
	 * 初始化搜索框
	 */
	private void initSearch() {
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Fires on the IME send action or an Enter key event; for IME actions the event
				// can be null, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					CommonUtil.closeSoftKeyboard(ClinicListActivity.this,
							search_edit);
					// The trimmed text becomes the name filter; an empty box sends an empty name.
					name=search_edit.getText().toString().trim();
					
					page = 0;
					clinicList.clear();
					updateUI();
					getData();
					
					return true;
				}
				return false;
			}
		});

	}
	/**
	 * 获取诊所列表数据
	 */
	private void getData() {
		sort_xlistview.setPullLoadEnable(false);
		// Location is read again on every fetch, so each page uses the position current at that
		// moment.
		String lng = String.valueOf(softApplication.getLongitude());
		String lat = String.valueOf(softApplication.getLatitude());
		Request request = RequestMaker.getInstance().getClinic(lng, lat,page,cityId,sort,name);
		getNetWorkDate(request, new SubBaseParser<ClinicBean>(ClinicBean.class),
				new OnCompleteListener<ClinicBean>(ClinicListActivity.this) {

					@Override
					public void onSucess(final ClinicBean result, String resultString) {

						doDealWithResult(new IOnDealResult() {

							@Override
							public void doResult() {
								// Page 0 takes the server's list object itself, and later pages
								// append to it. A refresh returns to page 0, and a load-more that
								// reaches page 1 adds its clinics after the first page.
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
						// Runs in the same listener as the success and error callbacks; it stops
						// both XListView spinners and swaps the progress view back for the list.
						sort_xlistview.stopRefresh();
						sort_xlistview.stopLoadMore();
						hidePro();
						super.onCompleted(result);
					}

					@Override
					public void codeError(ClinicBean json) {
						// Undoes the increment from onLoadMore.
						adjustPage(); // 保证出现异常时页码不变
						super.codeError(json);
					}

					@Override
					public void onPostFail() {
						adjustPage();
						super.onPostFail();
					}

					private void adjustPage() {
						// 此函数用来保证出现异常时页码不变，即重新请求之前的列表内容。
						if (page > 0) {
							page--;
						}
					}
				});

	}
	/**
	 * 更新界面
	 */
	protected void updateUI() {
		mAdapter.setItemList(clinicList);
		mAdapter.notifyDataSetChanged();

	}


	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	/**
	 * 列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The item is read through the list view's own adapter rather than mAdapter, so position
		// is resolved by whatever adapter the list view holds.
		ClinicBean bean = (ClinicBean) adapter.getItem(position);
		turnToDetail(bean);
	}

	/**
	 * 跳转
	 * 
	 * @param bean
	 */
	private void turnToDetail(ClinicBean bean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putInt("isFirst", isFirst);
		// isFirst and from decide which booking buttons the detail screen shows and what its
		// first-choice button does.
		bundle.putInt("from", from);

		UIManager.turnToActForresult(this, ClinicDetailsActivity.class,
				requestCode, bundle);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen sets RESULT_OK when a clinic is chosen in from == 3 mode (with the
		// clinic as extra) or when a favourite is removed (with no data). Either result is
		// forwarded and this list closes.
		if (requestCode == ClinicListActivity.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page, and that result replaces the list.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; codeError and onPostFail lower it again if the
		// load fails.
		page++;
		getData();
	}



}
