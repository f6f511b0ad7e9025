/*
 * Drop-down list of dental treatment items for filtering, built on the same layout and list ids as
 * the city popup. The constructor sizes the popup and wires the list. It then shows the items
 * cached by SharedPrefHelper if the cache holds at least one; otherwise it requests them, caches
 * the raw response and shows the result. showAsDropDown toggles the popup, and a tapped row
 * dismisses it and is passed to the listener when one is set.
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
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.main.adapter.ProjectAdapter;
import com.brameria.yayiuser.main.bean.ItemBean;
import com.brameria.yayiuser.util.DensityUtil;

import java.util.List;

/**
 * 筛选口腔医疗项目弹出框
 */
public class ProjectPop extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context ct;
	private ProjectAdapter mAdapter;
	private ListView city_list;
	private ProgressBar city_pb;
	private OnprojectPopCheckedListener listener;

	public ProjectPop(Context context) {
		super(context);
		this.ct = context;
		// 加载布局
		View contentView = View.inflate(context, R.layout.city_selected, null);
		setContentView(contentView);

		// 设置弹出窗体的高和宽
		setHeight(DensityUtil.dip2px(ct, 50) * 5 + DensityUtil.dip2px(ct, 20));
		// The height just above is five 50dp rows plus 20dp, 270dp before DensityUtil.dip2px
		// conversion, the same as CityPop.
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
		// Looked up by hand because this class does not run ViewUtils injection; the ids come from
		// the shared city layout.
		city_list = (ListView) contentView.findViewById(R.id.city_list);
		city_pb = (ProgressBar) contentView.findViewById(R.id.city_pb);
		mAdapter = new ProjectAdapter(ct);
		city_list.setAdapter(mAdapter);

		city_list.setOnItemClickListener(this);
	}

	private void initData() {
		ItemBean iBean = SharedPrefHelper.getInstance().getItemList();
		// An empty or missing cached list counts as no cache, so a stored empty response leads to
		// a fresh request.
		if (iBean != null&&iBean.items!=null&&iBean.items.size()>0){
			updateUI(iBean.items);
		}else {
			city_pb.setVisibility(View.VISIBLE);
			getProjectList();
		}
	}

	/**
	 * 请求口腔医疗项目列表
	 */
	private void getProjectList() {
		Request request = RequestMaker.getInstance().getItemList();
		SoftApplication.softApplication.requestNetWork(request,
				new OnCompleteListener<ItemBean>(ct) {
					@Override
					public void onSucess(ItemBean result, String resultString) {
						// Stores the raw response so the next popup can skip the request, as long
						// as the response held items.
						SharedPrefHelper.getInstance().setItemList(resultString);
						List<ItemBean> items = result.items;
						updateUI(items);
					}

					public void onCompleted(DataHull<ItemBean> result) {
						// Hides the bar in the completion callback, before the base class's own
						// completion handling.
						city_pb.setVisibility(View.GONE);
						super.onCompleted(result);
					}
				}, new SubBaseParser<>(ItemBean.class));
	}

	/**
	 * Unlike CityPop, no "all" entry is added, so positions map straight onto the fetched items.
	 */
	private void updateUI(List<ItemBean> items) {
		mAdapter.setItemList(items);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 展示
	 */
	@Override
	public void showAsDropDown(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			super.showAsDropDown(anchor);
		}
	}

	public void setOnCheckedListener(OnprojectPopCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemBean item = (ItemBean) parent.getAdapter().getItem(position);
		// Closes before reporting; with no listener set, a tap only closes the popup.
		dismiss();
		if (listener!=null){
			listener.onChecked(item);
		}
		

	}

	public interface OnprojectPopCheckedListener {
		void onChecked(ItemBean item);
	}
}
