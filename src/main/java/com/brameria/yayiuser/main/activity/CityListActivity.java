/*
 * A city picker. initView builds a header holding the located city, attaches the adapter and
 * fetches the list, and the CityParser result fills the adapter. Both the header button and a tap
 * on a row end in backWithCity, which returns the name and id and finishes the activity.
 * CityListAdapter draws a group heading by comparing each row's initial with the row above it.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.parser.CityParser;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择城市: every city grouped by its pinyin initial, the located city on top. A pick goes back
 * to the caller as "cityName" and "cityId" with RESULT_OK.
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	@ViewInject(R.id.country_lvcountry)
	ListView country_lvcountry;
	private Button bt_location_city;
	private CityListAdapter mAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_citylist);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitle("选择城市");
		mTitleBar.setLeftBack(this);

		// The located city heads the list; it is not a list item, its button takes the tap.
		View header = View.inflate(this, R.layout.latest_city_item, null);
		bt_location_city = (Button) header.findViewById(R.id.bt_location_city);
		// The located city is read once when the screen opens, and the header button does not
		// change afterwards.
		final String locationCity = softApplication.getLocationCity();
		bt_location_city.setText(StringUtil.isNullOrEmpty(locationCity) ? "正在定位" : locationCity);
		bt_location_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the button shows "正在定位" there is no city, so a tap does nothing.
				if (!StringUtil.isNullOrEmpty(locationCity)) {
					// The id comes from the loaded list by exact name match; backWithCity sends
					// whatever findCityId returns.
					backWithCity(locationCity, findCityId(locationCity));
				}
			}
		});
		// Passing false makes the header non-selectable, so onItemClick is not called for it and
		// only the button reacts.
		country_lvcountry.addHeaderView(header, null, false);

		mAdapter = new CityListAdapter(this);
		country_lvcountry.setAdapter(mAdapter);
		country_lvcountry.setOnItemClickListener(this);
		getCityList();
	}

	/**
	 * 请求城市列表
	 */
	private void getCityList() {
		showProgressDialog("正在加载");
		Request request = RequestMaker.getInstance().getCityList();
		getNetWorkDate(request, new CityParser(), new OnCompleteListener<CityBean>(this) {

			@Override
			public void onSucess(CityBean result, String resultString) {
				// The adapter shows cities in the order the server sends them; nothing here sorts
				// them.
				mAdapter.setItemList(result.cityList);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCompleted(DataHull<CityBean> result) {
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}

	/**
	 * The id of the listed city of that name; empty when it is not listed, and the home page then
	 * looks the id up by name.
	 */
	private String findCityId(String city) {
		for (CityBean bean : mAdapter.getItemList()) {
			// The name must match exactly, and the first listed city with that name wins.
			if (city.equals(bean.city)) {
				return bean.f_regionid;
			}
		}
		return "";
	}

	private void backWithCity(String cityName, String cityId) {
		Intent intent = new Intent();
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityId", cityId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header shifts the positions, so the item comes from the list's own adapter.
		CityBean bean = (CityBean) parent.getAdapter().getItem(position);
		// The wrapping adapter gives null for a position outside the city rows, and such a tap is
		// ignored.
		if (bean != null) {
			backWithCity(bean.city, bean.f_regionid);
		}
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	/**
	 * The initial a city is grouped under: the first letter of its pinyin.
	 */
	private static String initialOf(CityBean bean) {
		// A city with no pinyin is grouped under "#".
		if (StringUtil.isNullOrEmpty(bean.py)) {
			return "#";
		}
		// The letter is uppercased so that "beijing" and "Baoding" both go under "B".
		return bean.py.substring(0, 1).toUpperCase();
	}

	/**
	 * City rows; the first row of each initial shows the initial above the name.
	 */
	class CityListAdapter extends MyBaseAdapter<CityBean> {

		public CityListAdapter(Context ct) {
			super(ct);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. The catalog's visibility is set in both branches, so a reused row
			// never keeps an old heading.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.item_city, null);
			}
			TextView catalog = ViewHolder.get(convertView, R.id.catalog);
			TextView title = ViewHolder.get(convertView, R.id.title);
			CityBean bean = getItem(position);
			String initial = initialOf(bean);
			// Example: py "beijing", "baoding", "chengdu". Row 0 shows B, row 1 hides its heading,
			// and row 2 shows C. Same-initial cities get one heading only when they come next to
			// each other.
			if (position == 0 || !initial.equals(initialOf(getItem(position - 1)))) {
				catalog.setVisibility(View.VISIBLE);
				catalog.setText(initial);
			} else {
				catalog.setVisibility(View.GONE);
			}
			title.setText(bean.city);
			return convertView;
		}
	}
}
