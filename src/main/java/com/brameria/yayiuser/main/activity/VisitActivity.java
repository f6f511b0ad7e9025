/*
 * Lists doctors who visit other cities, filtered by city, treatment item, sort order and a typed
 * name, with pull-to-refresh. Changing the city or item filter, or submitting a search, stores the
 * new value, resets page to 0, clears doctorList and calls getData. Picking a sort stores it and
 * resets page, but calls getData without clearing the list. getData sends the user's city, the
 * chosen city, page, item, sort and name. A page-0 response replaces doctorList; any later page
 * appends. A progress panel hides the list until a request completes, and tapping a doctor opens
 * DoctorDetailsActivity.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.main.adapter.DoctorVisitAdapter;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorVisitBean;
import com.brameria.yayiuser.main.bean.ItemBean;
import com.brameria.yayiuser.main.parser.DoctorVisitParser;
import com.brameria.yayiuser.main.view.CityPop;
import com.brameria.yayiuser.main.view.ProjectPop;
import com.brameria.yayiuser.main.view.SortPop;
import com.brameria.yayiuser.widget.ClearEditText;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.XListView;
import com.brameria.yayiuser.widget.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家出诊
 * */
public class VisitActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {

	// 标题栏
	@ViewInject(R.id.expert_mTitleBar)
	private MyTitleBar expert_mTitleBar;
	// 筛选条件1
	@ViewInject(R.id.expert_cb1)
	CheckBox expert_cb1;
	// 筛选条件2
	@ViewInject(R.id.expert_cb2)
	CheckBox expert_cb2;
	// 筛选条件3
	@ViewInject(R.id.expert_cb3)
	private CheckBox expert_cb3;

	// 搜索框
	@ViewInject(R.id.search_edit)
	ClearEditText search_edit;

	// 医生列表
	@ViewInject(R.id.sort_xlistview)
	private XListView sort_xlistview;

	/**
	 * Progress panel shown in place of the list by showPro and swapped back by hidePro when a
	 * request completes.
	 */
	@ViewInject(R.id.sort_rl_pb)
	RelativeLayout sort_rl_pb;

	private ClinicBean cBean;
	private DoctorVisitAdapter mAdapter;

	/**
	 * Position in itemList sent as a string; it starts at "0", the star-rating option.
	 */
	private String sort = "0";
	// 第一条件的option弹框
	private CityPop cityPop;
	// 第二条件的option弹框
	private ProjectPop proPop;
	// 第三条件的option弹框
	private SortPop sortPop;
	/**
	 * cityId starts as the app's city id; item and name stay null until a project is picked or a
	 * search is submitted, and are sent as they are.
	 */
	private String cityId, item, name;
	/**
	 * Page sent with each request. 0 means the response replaces doctorList; failures step it back
	 * so a retry asks for the same page.
	 */
	private int page = 0;

	/**
	 * After a page-0 response this holds the response's own list object, not a copy.
	 */
	private List<DoctorVisitBean> doctorList = new ArrayList<DoctorVisitBean>();
	/**
	 * Sort labels. The position picked in SortPop is both the index into this list and the sort
	 * value sent.
	 */
	ArrayList<String> itemList = new ArrayList<String>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_expert);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		expert_mTitleBar.setTitle("异地出诊");
		expert_mTitleBar.setLeftBack(this);

		mAdapter = new DoctorVisitAdapter(this);
		sort_xlistview.setAdapter(mAdapter);
		// Loading more is switched off, so only pull-to-refresh reaches onRefresh from the list.
		sort_xlistview.setPullLoadEnable(false);
		sort_xlistview.setOnItemClickListener(this);
		sort_xlistview.setXListViewListener(this);

		itemList.add("按星级排序");
		itemList.add("按诊疗人数排序");

		// initData must set cityId and showPro must show the panel before getData sends the first
		// request.
		initData();
		initSearch();
		showPro();
		getData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cBean = (ClinicBean) extras.getSerializable("cBean");
		}
		// The first query uses the app's current city both as the user city and as the dentist
		// city.
		expert_cb1.setText(softApplication.getCity());
		cityId = softApplication.getCityId();
	}

	@OnClick(R.id.expert_cb1)
	public void doSelectArea(View view) {
		// Each popup is built once on first click and reused; its listener is set again on every
		// show.
		if (cityPop == null) {
			cityPop = new CityPop(this);
		}
		cityPop.showAsDropDown(expert_cb1);
		cityPop.setOnCheckedListener(checkedListener);
	}

	@OnClick(R.id.expert_cb2)
	public void doSelectCatagory(View view) {
		if (proPop == null) {
			proPop = new ProjectPop(this);
		}
		proPop.showAsDropDown(expert_cb2);
		proPop.setOnCheckedListener(proCheckedListener);
	}

	@OnClick(R.id.expert_cb3)
	public void doSort(View view) {
		if (sortPop == null) {
			sortPop = new SortPop(this);
		}
		sortPop.showAsDropDown(expert_cb3);
		sortPop.updateUI(itemList);
		sortPop.setOnCheckedListener(sortCheckedListener);
	}

	private void initSearch() {
		search_edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Fires on the IME send action or an Enter key. event is null for IME actions,
				// hence the check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					name = search_edit.getText().toString().trim();
					page = 0;
					// Clearing and redrawing empties the visible list at once, before the new
					// search results arrive.
					doctorList.clear();// 清空集合
					updateUI();
					getData();
					flag = true;
				}
				return flag;
			}
		});
	}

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
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoctorVisitBean vBean = (DoctorVisitBean) parent.getAdapter().getItem(position);
		Bundle b = new Bundle();
		b.putSerializable("vBean", vBean);
		// Passes the tapped doctor under "vBean" together with "from" set to 5.
		b.putInt("from", 5);
		UIManager.turnToAct(this, DoctorDetailsActivity.class, b);
	}

	@Override
	public void onRefresh() {
		page = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	/**
	 * 第一条件的单击事件
	 */
	CityPop.OnPopCheckedListener checkedListener = new CityPop.OnPopCheckedListener() {
		@Override
		public void onChecked(CityBean bean) {
			expert_cb1.setText(bean.city);
			// Only the dentist city changes; getData still takes the user city from the app.
			cityId = bean.f_regionid;
			page = 0;
			doctorList.clear();// 清空集合
			updateUI();
			getData();
		}
	};
	/**
	 * 第二条件的单击事件
	 */
	ProjectPop.OnprojectPopCheckedListener proCheckedListener = new ProjectPop.OnprojectPopCheckedListener() {
		@Override
		public void onChecked(ItemBean bean) {
			expert_cb2.setText(bean.name);
			item = bean.name;
			page = 0;
			doctorList.clear();// 清空集合
			updateUI();
			getData();
		}
	};
	/**
	 * 第三条件的单击事件
	 */
	SortPop.OnSortPopCheckedListener sortCheckedListener = new SortPop.OnSortPopCheckedListener() {
		@Override
		public void onChecked(int id) {
			// Example: picking position 1 labels the box "按诊疗人数排序" and sends sort "1". The list is
			// not cleared first; the page-0 response replaces it.
			expert_cb3.setText(itemList.get(id));
			sort = id + "";
			page = 0;
			getData();
		}
	};
	
	private void getData() {
		// userCity always comes from the app, while dentistCity is the selection, so the two
		// differ after a city is picked.
		String userCity = softApplication.getCityId();
		String dentistCity = cityId;
		Request request = RequestMaker.getInstance().getVisitDoctors(userCity, dentistCity, page, item, sort, name);
		getNetWorkDate(request, new DoctorVisitParser(), new OnCompleteListener<DoctorVisitBean>(VisitActivity.this) {

			@Override
			public void onSucess(final DoctorVisitBean result, String resultString) {
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						// Example: page 0 with 10 dentists makes doctorList those 10, and page 1
						// with 4 more appends to give 14.
						if (page == 0) {
							doctorList = result.dentists;
						} else {
							doctorList.addAll(result.dentists);
						}
						updateUI();
					}
				}, result.dentists, sort_xlistview, page);
			}

			public void onCompleted(DataHull<DoctorVisitBean> result) {
				sort_xlistview.stopRefresh();
				sort_xlistview.stopLoadMore();
				// The list is revealed in onCompleted, so the progress panel goes away whatever
				// the outcome of the request.
				hidePro();
				super.onCompleted(result);
			};
			@Override
			public void codeError(DoctorVisitBean result) {
				// Undoes the increment from onLoadMore; the guard keeps page from going below 0.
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
}
