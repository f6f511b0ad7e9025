/*
 * Drives the home tab by inflating its layout, binding views, and filling the recommended clinics,
 * doctors and ads from a home request. Startup turns the spinner on and waits for a location. The
 * location callback calls getData, stores the city, then resolves the city's id by name, and
 * setCity with that id stores it and fetches again. Pull-to-refresh reruns getData and a silent
 * re-login that decides whether the first-visit banner shows. List taps open the clinic or doctor
 * details.
 */
package com.brameria.yayiuser.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brameria.yayiuser.Manager.BaseHolder;
import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.bean.BaseResponse;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.location.LocationInfo;
import com.brameria.yayiuser.login.activity.LoginActivity;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.activity.CityListActivity;
import com.brameria.yayiuser.main.activity.ClinicDetailsActivity;
import com.brameria.yayiuser.main.activity.ClinicListActivity;
import com.brameria.yayiuser.main.activity.DoctorDetailsActivity;
import com.brameria.yayiuser.main.activity.ExpertActivity;
import com.brameria.yayiuser.main.activity.MymsgActivity;
import com.brameria.yayiuser.main.activity.VisitActivity;
import com.brameria.yayiuser.main.adapter.ClinicAdapter;
import com.brameria.yayiuser.main.adapter.DoctorAdapter;
import com.brameria.yayiuser.main.bean.AreaBean;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.HomeBean;
import com.brameria.yayiuser.main.view.MySwipeView;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.ForbidSildListView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class HomeUI extends BaseHolder implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code passed when the title bar's left text opens CityListActivity for a result.
	 */
	public static final int REQUST_CITY = 1110;
	@ViewInject(R.id.mSwipeLayout)
	MySwipeView mSwipeLayout;

	@ViewInject(R.id.ll_headerLayout)
	LinearLayout ll_headerLayout;

	@ViewInject(R.id.mViewPager)
	MyViewPager mViewPager;
	@ViewInject(R.id.mClinicListView)
	ForbidSildListView mClinicListView;
	@ViewInject(R.id.mDoctorListView)
	ForbidSildListView mDoctorListView;
	@ViewInject(R.id.rl_firstNeed)
	RelativeLayout rl_firstNeed;
	@ViewInject(R.id.first_see)
	TextView first_see;
	@ViewInject(R.id.v_first_see)
	View v_first_see;


	/**
	 * Item counts sent with the home request: 4 images, 3 dentists and 3 clinics.
	 */
	private int img_size = 4;
	private int dentist_size = 3;
	private int clinic_size = 3;

	private ClinicAdapter mClinicAdapter;

	private DoctorAdapter mDoctorAdapter;
	protected List<ClinicBean> recomoendClinicList;
	protected List<DoctorBean> recomoendDoctorList;
	
	protected List<BaseResponse> baseList = new ArrayList<BaseResponse>();
	/**
	 * Title-bar left text shown until a location or a city choice replaces it; onResume reapplies
	 * it each time.
	 */
	private String locationCity = "正在定位";
	public HomeUI(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		// ViewUtils binds the @ViewInject fields and @OnClick methods to views in main_home;
		// initHeaderView repeats this for the header layout.
		View view = View.inflate(act, R.layout.main_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		LogUtil.log("[HomeUI]==initView");
		// The spinner is switched on before any request, and only onCompleted in getData switches
		// it off.
		mSwipeLayout.setRefreshing(true);
		// The callback registered here, not initView, triggers the first getData once a location
		// arrives.
		LocationInfo locationInfo = new LocationInfo(getActivity());
		locationInfo.setLocationedCallBack(locationCallback);
		initHeaderView();
		initListView();
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		LogUtil.log("[HomeUI]==onresume");
		// Title, city text, drawables and listeners are reapplied on every resume, so the latest
		// locationCity shows after returning to this screen.
		mMainTitleBar.setTitle("牙依馆");
		mMainTitleBar.setLeftText(locationCity);
		mMainTitleBar.setRightBg(R.drawable.msg_selector);
		mMainTitleBar.getLeftText().setCompoundDrawablesRelativeWithIntrinsicBounds(
				0, 0, R.drawable.arrow_down, 0);
		mMainTitleBar.getLeftText().setCompoundDrawablePadding(3);

		mMainTitleBar.setOnClickLeftListener(onClickLeftListener);
		mMainTitleBar.setOnClickRightListener(onClickRightListener);

		super.onResume();
 
	}
	
	/**
	 * Shows the first-visit banner when no user is stored or medicalRecord is 0, and hides it for
	 * 1. Any other value leaves the visibility as it was.
	 */
	public void checkIsNeedFirst(){
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		if(userInfo!=null){
			if(userInfo.medicalRecord==0){
				rl_firstNeed.setVisibility(View.VISIBLE);
			}else if(userInfo.medicalRecord==1){
				rl_firstNeed.setVisibility(View.GONE);
			}
			
		}else{
			rl_firstNeed.setVisibility(View.VISIBLE);
		}
	}
	private void initHeaderView() {

		// The header is inflated separately, added into ll_headerLayout, then injected so that its
		// fields and click targets get bound.
		View headerView = View.inflate(getActivity(), R.layout.home_header,
				null);
		ViewUtils.inject(this, headerView);
		ll_headerLayout.addView(headerView);
		
		// Match the underline width to the text's natural width
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		first_see.measure(w, h);
		int width = first_see.getMeasuredWidth();
		
		// The cast requires v_first_see to sit in a RelativeLayout. setLayoutParams is needed so
		// that the new width triggers a relayout.
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_first_see.getLayoutParams();
		params.width = width;
		v_first_see.setLayoutParams(params);
	}

	public void initListView() {
		// This object handles item clicks for both lists; onItemClick tells them apart by the
		// parent's view id.
		mSwipeLayout.setOnRefreshListener(this);
		
		mClinicAdapter = new ClinicAdapter(getActivity());
		mDoctorAdapter = new DoctorAdapter(getActivity());
		mClinicListView.setAdapter(mClinicAdapter);
		mDoctorListView.setAdapter(mDoctorAdapter);
		
		mClinicListView.setOnItemClickListener(this);
		mDoctorListView.setOnItemClickListener(this);
	}
	/**
	 * Returns false after opening LoginActivity when no user is stored, and true otherwise;
	 * callers go on only on true.
	 */
	public  boolean checkLoginStatuas(){
		boolean isLoagin=true;
		if (SoftApplication.softApplication.getUserInfo() == null) {
			UIManager.turnToAct(getActivity(), LoginActivity.class);
			isLoagin=false;
		}
		return isLoagin;
	}
	/**
	 * Logged-in users go to the clinic list with an isFirst value of 1000 in the bundle; others
	 * are sent to login.
	 */
	@OnClick(R.id.rl_firstNeed)
	public void turnToFirstSee(View v) {
		if (SoftApplication.softApplication.getUserInfo() != null) {
			Bundle b = new Bundle();
			b.putInt("isFirst", 1000);
			UIManager.turnToAct(getActivity(), ClinicListActivity.class,b);
		} else {
			UIManager.turnToAct(getActivity(), LoginActivity.class);
		}

	}

	/**
	 * The three header buttons and the two section labels each open a list screen with an empty
	 * bundle.
	 */
	@OnClick(R.id.home_header_rb1)
	public void turnToClinic(View v) {
		Bundle b = new Bundle();
	
		UIManager.turnToAct(getActivity(), ClinicListActivity.class,b);

	}

	@OnClick(R.id.home_header_rb2)
	public void turnToFamousExpert(View v) {
		Bundle b = new Bundle();
	
		UIManager.turnToAct(getActivity(), ExpertActivity.class,b);		
		
	}

	@OnClick(R.id.home_header_rb3)
	public void turnToOutVisit(View v) {
		Bundle b = new Bundle();
	
		UIManager.turnToAct(getActivity(), VisitActivity.class,b);
	}

	@OnClick(R.id.home_lable_clinic)
	public void turnToRecommendClinic(View v) {
		Bundle b = new Bundle();
		
		UIManager.turnToAct(getActivity(), ClinicListActivity.class,b);

	}

	@OnClick(R.id.home_lable_doctor)
	public void turnToRecommendDoctor(View v) {
		Bundle b = new Bundle();

		UIManager.turnToAct(getActivity(), ExpertActivity.class,b);

	}

	
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {

		@Override
		public void onTitleClickLeft() {
			UIManager.turnToActForresult(getActivity(), CityListActivity.class,
					REQUST_CITY,null);

		}
	};
	private MyTitleBar.OnClickRightListener onClickRightListener = new MyTitleBar.OnClickRightListener() {

		@Override
		public void onTitleClickRight() {

			// The message list opens only when checkLoginStatuas finds a user; otherwise
			// checkLoginStatuas has already redirected to login.
			if (checkLoginStatuas()) {
				UIManager.turnToAct(getActivity(), MymsgActivity.class);
			}

		}
	};
	
	LocationInfo.ILocationCallBack locationCallback = new LocationInfo.ILocationCallBack() {
		@Override
		public void locationed(AMapLocation amapLocation) {

			// getData runs before the city is stored, so this first request uses whatever cityId
			// the application already holds, or none.
			getData();
			locationCity=amapLocation.getCity();
			SoftApplication.softApplication.setLocationCity(locationCity);
			LogUtil.log("定位成功==="+amapLocation.getCity());
			// Looking up the id by name leads to setCity, which stores the id and fetches the home
			// data a second time.
			getIdByName(locationCity);
		}
	};
	/**
	 * An empty or null cityId sends the name to getIdByName, whose success calls back here with
	 * the region's id. A non-empty id updates the title, stores the city, restarts the spinner and
	 * refetches.
	 */
	public void setCity(String city,String cityId){
		 
		if(StringUtil.isNullOrEmpty(cityId)){
			getIdByName(city);
		}else{
			locationCity=city;
			mMainTitleBar.setLeftText(locationCity);
			SoftApplication.softApplication.setCity(city,cityId);
			mSwipeLayout.setRefreshing(true);
			getData();
		}
		
	}
	public void getData() {
		Request request;
		String lng = String.valueOf(SoftApplication.softApplication
				.getLongitude());
		String lat = String
				.valueOf(SoftApplication.softApplication.getLatitude());
		String cityId = SoftApplication.softApplication.getCityId();
		// A null or empty city id is sent as null, so the request carries no city; otherwise the
		// stored id is passed along.
		if (cityId == null || cityId.equals("")) {

			request = RequestMaker.getInstance().getHomeRequest(lng, lat,
					img_size, dentist_size, clinic_size, null);
		} else {
			request = RequestMaker.getInstance().getHomeRequest(lng, lat,
					img_size, dentist_size, clinic_size, cityId);

		}

		mAct.getNetWorkDate(request, new SubBaseParser<HomeBean>(HomeBean.class),
				new OnCompleteListener<HomeBean>(getActivity()) {

					@Override
					public void onSucess(HomeBean result, String resultString) {
							mClinicAdapter.setItemList(result.clinicItem);
							mClinicAdapter.notifyDataSetChanged();
							
							mDoctorAdapter.setItemList(result.dentistList);
							mDoctorAdapter.notifyDataSetChanged();
							mViewPager.setPostData(result.adsList);
						
						
					}

					@Override
					public void onCompleted(DataHull<HomeBean> result) {
						// Stops the spinner in onCompleted rather than in onSucess, then defers to
						// the default completion handling.
						mSwipeLayout.setRefreshing(false);
						super.onCompleted(result);
					}
				});

	}
	protected void getIdByName(String city) {
		Request request;
		// Resolves a city name to its region; a null region leaves the current city unchanged.
		request = RequestMaker.getInstance().getCity(city);
		mAct.getNetWorkDate(request, new SubBaseParser<AreaBean>(AreaBean.class),

		new OnCompleteListener<AreaBean>(getActivity()) {

			@Override
			public void onSucess(AreaBean result, String resultString) {

					if(result.region!=null){
						setCity(result.region.fLocalname, result.region.fRegionid);
					}

			}

		});
	}
	public void doGetIsFirstDone() {
		// Logs in again silently with the stored mobile and password; if either is missing,
		// nothing is sent.
		String username = SharedPrefHelper.getInstance().getMobile();
		String pwd = SharedPrefHelper.getInstance().getPwd();
		if (StringUtil.isNullOrEmpty(username)
				|| StringUtil.isNullOrEmpty(pwd)) {
			return;
		}

		Request request = RequestMaker.getInstance().getLoginRequest(username,
				pwd);
		mAct.getNetWorkDate(request,
				new SubBaseParser<UserInfo>(UserInfo.class),
				new OnCompleteListener<UserInfo>(getActivity()) {
					@Override
					public void onSucess(UserInfo result, String resultString) {
						// Stores the user in memory and the raw response in preferences, then
						// refreshes the first-visit banner from the new medicalRecord.
						SoftApplication.softApplication.setUserInfo(result.user);
						SharedPrefHelper.getInstance().setUserInfo(resultString);
						checkIsNeedFirst();
					}

				});
	}

	@Override
	public void onRefresh() {
		// A refresh refetches the home data and the login state; only getData's completion stops
		// the spinner.
		getData();
		doGetIsFirstDone();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent's id picks the list. Clinics travel under the key bean and doctors under
		// dBean, so the detail screens must read those keys.
		if (parent.getId() == R.id.mClinicListView) {
			ClinicBean cBean = (ClinicBean) parent.getAdapter().getItem(position);
			Bundle b = new Bundle();
			b.putSerializable("bean", cBean);
			UIManager.turnToAct(getActivity(), ClinicDetailsActivity.class, b);
		}else if(parent.getId() == R.id.mDoctorListView){
			
			
			DoctorBean dBean = (DoctorBean) parent.getAdapter().getItem(position);
			Bundle b = new Bundle();
			b.putSerializable("dBean", dBean);
			LogUtil.log("dBean=========="+dBean.toString());
			UIManager.turnToAct(getActivity(), DoctorDetailsActivity.class, b);
		}

	}
}
