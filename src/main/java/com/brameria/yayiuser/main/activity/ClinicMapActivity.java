/*
 * Shows the clinics passed in the launching intent's extras under "bean" as markers on the map
 * view. Tapping a marker fills the clinic panel with that clinic's picture, name, address and
 * distance, and keeps the clinic in mBean. A tap on the panel then opens ClinicDetailsActivity
 * with mBean and the incoming isFirst value. When the extras carry type equal to UNCLICKABLE,
 * marker taps leave both the panel and mBean untouched.
 */
package com.brameria.yayiuser.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.view.MyMapView;
import com.brameria.yayiuser.util.DistanceUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 地图模式
 * 
 */
public class ClinicMapActivity extends BaseActivity {

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;

	/**
	 * 地图
	 */
	@ViewInject(R.id.clinic_map)
	private MyMapView clinic_map;

	/**
	 * 附近的诊所列表
	 */
	private ArrayList<ClinicBean> clinicList;

	/**
	 * 图钉的点击事件是否可以点击（1不可以）
	 */
	public static final int UNCLICKABLE = 1;
	/**
	 * Read from the "type" extra, or -1 when absent, and compared with UNCLICKABLE on every marker
	 * tap.
	 */
	private int type;
	/**
	 * 诊所信息
	 */
	@ViewInject(R.id.map_layout_clinic)
	private RelativeLayout map_layout_clinic;

	/**
	 * 头像
	 */
	@ViewInject(R.id.map_clinic_iv)
	private ImageView map_clinic_iv;

	/**
	 * 名字
	 */
	@ViewInject(R.id.map_clinic_name)
	private TextView map_clinic_name;

	/**
	 * 地址
	 */
	@ViewInject(R.id.map_clinic_adress)
	private TextView map_clinic_adress;

	/**
	 * 距离
	 */
	@ViewInject(R.id.map_clinic_distance)
	private TextView map_clinic_distance;

	/**
	 * 是第一次来到app吗（默认-1）
	 */
	private int isFirst = -1;
	/**
	 * 当前的诊所
	 */
	private ClinicBean mBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_clinic_map);
		ViewUtils.inject(this);
		// The map view is initialised only after ViewUtils.inject has set clinic_map.
		clinic_map.initMap(savedInstanceState);
	}

	@Override
	public void initView() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirst = extras.getInt("isFirst", -1);
			// Unchecked cast: the extra must be an ArrayList of ClinicBean. With no extras
			// clinicList stays null and is still handed to the map.
			clinicList = (ArrayList<ClinicBean>) extras
					.getSerializable("bean");
			type = extras.getInt("type",-1);
		}
		
		mTitleBar.setTitle("地图模式");
		mTitleBar.setLeftBack(this);
		initData();

	}

	private void initData() {

		// 加载地图模式
		clinic_map.initData(clinicList);
		// The listener is registered after the markers are loaded.
		clinic_map.setOnMarkerClickListener(onMarkerClickListener);
	}

	AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (type != UNCLICKABLE) {
				// Each marker's object is expected to be the ClinicBean it was drawn for.
				ClinicBean clickedBean = (ClinicBean) marker.getObject();
				mBean = clickedBean;
				updateUI(clickedBean);
			}
			// Returning false lets the map also run its default handling of the tap.
			return false;
		}
	};

	protected void updateUI(ClinicBean bean) {

		map_layout_clinic.setVisibility(View.VISIBLE);
		SoftApplication.softApplication.loadUrl4Clinic(map_clinic_iv, bean.avatar);
		map_clinic_adress.setText("诊所地址: " + bean.address);
		map_clinic_name.setText(bean.name);

		map_clinic_distance.setText(DistanceUtil.getDistance(bean.distance));
	}
	
	
	/**
	 * 查看诊所的信息详情
	 */
	@OnClick(R.id.map_layout_clinic)
	public void turnToDetail(View v) {
		Bundle b = new Bundle();
		// Until a marker has been tapped, mBean is null and null is put under "bean".
		b.putSerializable("bean", mBean);
		b.putInt("isFirst", isFirst);
		UIManager.turnToAct(this, ClinicDetailsActivity.class, b);
	}
	@Override
	public void onNetChanged(boolean networkStatusOld,
			boolean networkStatusNew) {
		
		
	}

}
