/*
 * Drop-down with two fixed sort options, star rating and distance, that reports the tapped row's
 * index rather than its text. Nothing is loaded: initData builds the list, and the public updateUI
 * can replace it.
 */
package com.brameria.yayiuser.main.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.main.adapter.SortPopAdapter;
import com.brameria.yayiuser.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选排序
 */
public class SortPop extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context ct;
	private SortPopAdapter mAdapter;
	private ListView city_list;
	private ProgressBar city_pb;
	private OnSortPopCheckedListener listener;
	private List<String> itemList;

	public SortPop(Context context) {
		super(context);
		this.ct = context;
		// 加载布局
		View contentView = View.inflate(context, R.layout.city_selected, null);
		setContentView(contentView);

		// 设置弹出窗体的高和宽
		setHeight(DensityUtil.dip2px(ct, 50) * 2 + DensityUtil.dip2px(ct, 20));
		// The height just above is two 50dp rows plus 20dp, 120dp before DensityUtil.dip2px
		// conversion, sized for the two options.
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		setAnimationStyle(R.style.pop_anim_scale_top);
		// 点击外面消失
		setOutsideTouchable(true);
		// 获得焦点
		setFocusable(true);
		initView(contentView);
		initData();
	}

	private void initView(View contentView) {
		city_list = (ListView) contentView.findViewById(R.id.city_list);
		city_pb = (ProgressBar) contentView.findViewById(R.id.city_pb);
		mAdapter = new SortPopAdapter(ct);
		city_list.setAdapter(mAdapter);

		city_list.setOnItemClickListener(this);
	}

	private void initData() {
		itemList = new ArrayList<>();
		// This order fixes the reported index: 0 means sort by star rating and 1 means sort by
		// distance.
		itemList.add("按星级排序");
		itemList.add("按距离排序");
		updateUI(itemList);
	}

	/**
	 * Replacing the items changes what each reported index means, because onItemClick passes only
	 * the position.
	 */
	public void updateUI(List<String> items) {
		mAdapter.setItemList(items);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 展示
	 */
	@Override
	public void showAsDropDown(View anchor) {
		// Calling again while the popup is showing closes it, so the anchor acts as a toggle.
		if (isShowing()) {
			dismiss();
		} else {
			super.showAsDropDown(anchor);
		}
	}

	public void setOnCheckedListener(OnSortPopCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes before reporting; with no listener set, a tap only closes the popup.
		dismiss();
		if (listener != null) {
			listener.onChecked(position);
		}

	}

	public interface OnSortPopCheckedListener {
		void onChecked(int position);
	}
}
