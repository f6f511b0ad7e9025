/*
 * Lists well-known dentists. The list can be narrowed by city, treatment item, sort order and a
 * searched name, and is loaded page by page. initView sets up the list, takes the starting city
 * from the application, and hides the list behind a progress area before calling getData. Each
 * filter change stores its value in a field, resets page to 0 and calls getData, which sends the
 * device location with every current filter. On success, page 0 replaces doctorList and later
 * pages are appended to it. Tapping a row opens the doctor's details together with the clinic
 * passed in.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.brameria.yayiuser.main.adapter.DoctorAdapter;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.ItemBean;
import com.brameria.yayiuser.main.view.CityPop;
import com.brameria.yayiuser.main.view.ProjectPop;
import com.brameria.yayiuser.main.view.SortPop;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.ClearEditText;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 知名专家
 * 
 */
public class ExpertActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.expert_mTitleBar)
	private MyTitleBar expert_mTitleBar;

	@ViewInject(R.id.sort_xlistview)
	private XListView sort_xlistview;// 专家列表
	/**
	 * Progress area that covers the list until the first request completes.
	 */
	@ViewInject(R.id.sort_rl_pb)
	RelativeLayout sort_rl_pb;

	@ViewInject(R.id.expert_cb1)
	CheckBox expert_cb1;// 头部地区
	@ViewInject(R.id.expert_cb2)
	CheckBox expert_cb2;// 头部项目
	@ViewInject(R.id.expert_cb3)
	private CheckBox expert_cb3;// 头部排序
	@ViewInject(R.id.search_edit)
	ClearEditText search_edit; // 搜索医生

	private CityPop cityPop; // 选择城市
	private ProjectPop proPop; // 项目
	private SortPop sortPop;

	/**
	 * The filter fields below stay null until the user picks or types a value, and getData passes
	 * them into the request exactly as they are.
	 */
	private String cityId; // 城市id
	private String item; // 项目名称
	private String sort; // 排序
	private String name; // 搜索医生

	private int page = 0;
	/**
	 * Rows handed to the adapter. A page-0 success swaps this reference for the response's list
	 * instead of refilling it.
	 */
	private List<DoctorBean> doctorList = new ArrayList<DoctorBean>(); // 数据
	private DoctorAdapter mAdapter;
	private ClinicBean cBean;
	/**
	 * Labels for the sort popup. The chosen position's text becomes the third header label, and
	 * the position becomes the sort value: "按星级排序" sends "0" and "按诊疗人数排序" sends "1".
	 */
	ArrayList<String> itemList = new ArrayList<String>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_expert);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		expert_mTitleBar.setTitle("知名专家");
		expert_mTitleBar.setLeftBack(this);
		mAdapter = new DoctorAdapter(this);
		sort_xlistview.setAdapter(mAdapter);
		sort_xlistview.setPullLoadEnable(false);
		sort_xlistview.setOnItemClickListener(this);
		sort_xlistview.setXListViewListener(this);
		itemList.add("按星级排序");
		itemList.add("按诊疗人数排序");
		// Order matters here. initData sets cityId before getData builds the first request, and
		// showPro hides the list until onCompleted calls hidePro.
		initData();
		initSearch();
		showPro();
		getData();

	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cBean = (ClinicBean) bundle.getSerializable("cBean");
		}
		expert_cb1.setText(softApplication.getCity());
		// The first request uses the application's current city id until the user picks another
		// city.
		cityId = softApplication.getCityId();

	}

	/**
	 * 选择城市
	 * 
	 * @param view
	 */
	@OnClick(R.id.expert_cb1)
	public void doSelectArea(View view) {
		if (cityPop == null) {
			cityPop = new CityPop(this);
		}
		cityPop.showAsDropDown(expert_cb1);
		// The same listener object is attached every time the popup opens, so a reused popup keeps
		// reporting here.
		cityPop.setOnCheckedListener(checkedListener);
	}

	CityPop.OnPopCheckedListener checkedListener = new CityPop.OnPopCheckedListener() {

		@Override
		public void onChecked(CityBean bean) {
			expert_cb1.setText(bean.city);
			expert_cb1.setChecked(false);
			cityId = bean.f_regionid;
			page = 0;
			// The list is cleared and the adapter refreshed before the request goes out, so the
			// old city's rows disappear at once.
			doctorList.clear();
			updateUI();
			getData();
		}
	};

	/**
	 * 选择项目分类
	 * 
	 * @param view
	 */
	@OnClick(R.id.expert_cb2)
	public void doSelectCatagory(View view) {
		if (proPop == null) {
			proPop = new ProjectPop(this);
		}
		proPop.showAsDropDown(expert_cb2);
		proPop.setOnCheckedListener(proCheckedListener);
	}

	ProjectPop.OnprojectPopCheckedListener proCheckedListener = new ProjectPop.OnprojectPopCheckedListener() {

		@Override
		public void onChecked(ItemBean iBean) {
			expert_cb2.setText(iBean.name);
			expert_cb2.setChecked(false);
			item = iBean.name;
			page = 0;
			// Choosing an item also clears the list right away, and it unlocks the sort header.
			doctorList.clear();
			updateUI();
			getData();
		}
	};

	/**
	 * 排序
	 * 
	 * @param view
	 */
	@OnClick(R.id.expert_cb3)
	public void doSort(View view) {
		// Sorting needs an item first. With no item chosen, a toast asks for one and no popup
		// opens.
		if (StringUtil.isNullOrEmpty(item)) {
			showToast("请选择项目种类");
		} else {
			if (sortPop == null) {
				sortPop = new SortPop(this);
			}
			sortPop.showAsDropDown(expert_cb3);
			// The popup's labels are set each time it is shown, after it is created or reused.
			sortPop.updateUI(itemList);
			sortPop.setOnCheckedListener(sortCheckedListener);
		}
	}

	/**
	 * 选择排序方式的监听
	 */
	SortPop.OnSortPopCheckedListener sortCheckedListener = new SortPop.OnSortPopCheckedListener() {
		@Override
		public void onChecked(int position) {
			expert_cb3.setText(itemList.get(position));
			// Unlike the city and item listeners, this one leaves doctorList as it is; the old
			// rows stay until the page-0 response replaces them.
			sort = position + "";
			page = 0;
			expert_cb3.setChecked(false);
			getData();
		}
	};

	private void initSearch() {
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the IME send action and the Enter key start a search. event can be null for
				// IME actions, so it is checked before use. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The trimmed text becomes the name filter and is sent together with the
					// current city, item and sort.
					name = search_edit.getText().toString().trim();
					page = 0;
					doctorList.clear();
					updateUI();
					getData();
					return true;

				}
				return false;
			}
		});
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	private void getData() {
		// Location is read from the application and sent as strings alongside the filters.
		String longitude = String.valueOf(softApplication.getLongitude());
		String latitude = String.valueOf(softApplication.getLatitude());
		Request request = RequestMaker.getInstance().getExpert(longitude, latitude, page, cityId, item, sort, name);
		getNetWorkDate(request, new SubBaseParser<DoctorBean>(DoctorBean.class), new OnCompleteListener<DoctorBean>(this) {

			@Override
			public void onSucess(DoctorBean result, String resultString) {

				doDealWithResult(new BaseActivity.IOnDealResult() {
					@Override
					public void doResult() {
						// Example: the first request with page 0 replaces the list. After
						// onLoadMore sets page to 1, the next result is appended after those rows.
						if (page == 0) {
							doctorList = result.DentistList;
						} else {
							doctorList.addAll(result.DentistList);
						}
						updateUI();
					}
				}, result.DentistList, sort_xlistview, page);

			}

			@Override
			public void onCompleted(DataHull<DoctorBean> result) {
				// Runs after every completed request. It ends the list's refresh and load-more
				// states and swaps the progress area back for the list.
				sort_xlistview.stopRefresh();
				sort_xlistview.stopLoadMore();
				hidePro();
				super.onCompleted(result);
			}

			@Override
			public void codeError(DoctorBean result) {
				// Example: if loading page 2 fails, page goes back to 1, so the next load-more
				// asks for page 2 again.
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

	/**
	 * 刷新UI
	 */
	private void updateUI() {
		mAdapter.setItemList(doctorList);
		mAdapter.notifyDataSetChanged();
	}

	private void showPro() {
		sort_xlistview.setVisibility(View.GONE);
		sort_rl_pb.setVisibility(View.VISIBLE);
	}

	private void hidePro() {
		sort_xlistview.setVisibility(View.VISIBLE);
		sort_rl_pb.setVisibility(View.GONE);
	}

	@Override
	public void onNetChanged(boolean oldNetstate, boolean newNetstate) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoctorBean dBean = (DoctorBean) parent.getAdapter().getItem(position);
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		// cBean is null when the screen was opened without extras, and it is passed on as it is.
		b.putSerializable("cBean", cBean);
		UIManager.turnToAct(ExpertActivity.this, DoctorDetailsActivity.class, b);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 0 but keeps every current filter.
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

}
