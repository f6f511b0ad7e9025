/*
 * Drop-down list of cities for filtering, with an "all cities" entry always at the top. The
 * constructor sizes and configures the popup, wires the list, then fills it from the city list
 * cached by SharedPrefHelper. When nothing is cached, it fetches the list from the network, caches
 * the raw response and fills the list then. showAsDropDown toggles the popup, and tapping a row
 * dismisses it and hands the chosen CityBean to the listener set with setOnCheckedListener.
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
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.main.adapter.CityAdapter;
import com.brameria.yayiuser.main.bean.CityBean;
import com.brameria.yayiuser.main.parser.CityParser;
import com.brameria.yayiuser.util.DensityUtil;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * 筛选城市弹出框
 */
public class CityPop extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context ct;
    private CityAdapter mAdapter;
    private ListView city_list;
    private ProgressBar city_pb;
    private OnPopCheckedListener listener;
    private CityBean cityBean;

    public CityPop(Context context) {
        super(context);
        this.ct = context;
        // 加载布局
        View contentView = View.inflate(context, R.layout.city_selected, null);
        setContentView(contentView);
        ViewUtils.inject(this, contentView);

        // 设置弹出窗体的高和宽
        setHeight(DensityUtil.dip2px(ct, 50) * 5 + DensityUtil.dip2px(ct, 20));
        // The height just above is five 50dp rows plus 20dp, 270dp in all, with each part
        // converted by DensityUtil.dip2px; longer lists scroll. The width spans the parent.
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        setAnimationStyle(R.style.pop_anim_scale_top);
        // 点击外面消失
        setOutsideTouchable(true);
        // 获得焦点
        setFocusable(true);
        // initView must run first, since initData fills the adapter or shows the progress bar that
        // initView creates.
        initView(contentView);
        initData();
    }

    private void initView(View contentView) {
        city_list = (ListView) contentView.findViewById(R.id.city_list);
        city_pb = (ProgressBar) contentView.findViewById(R.id.city_pb);
        mAdapter = new CityAdapter(ct);
        city_list.setAdapter(mAdapter);

        city_list.setOnItemClickListener(this);
    }

    private void initData() {
        cityBean = SharedPrefHelper.getInstance().getCityList();
        // A cached bean skips the request entirely, so the list is only fetched from the network
        // when the cache is empty.
        if (cityBean != null) {
            updateUI(cityBean.cityList);
        } else {
            city_pb.setVisibility(View.VISIBLE);
            getCityList();
        }
    }

    private void updateUI(List<CityBean> regions) {
        // Drops an existing "all cities" head before inserting a fresh one, so repeated calls on
        // the same list never stack two. Example: [A, B] becomes [all, A, B]; running again on
        // that list removes the head and re-inserts it, giving [all, A, B] again.
        if (regions != null && regions.size() > 0 && "所有城市".equals(regions.get(0).city)) {
            regions.remove(0);
        }
        // The sentinel has only its city field set, and the listener receives this bean when row 0
        // is tapped.
        CityBean cb = new CityBean();
        cb.city = "所有城市";
        // The list passed in is modified directly, not copied.
        regions.add(0, cb);
        mAdapter.setItemList(regions);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求城市列表
     */
    private void getCityList() {
        Request request = RequestMaker.getInstance().getCityList();
        SoftApplication.softApplication.requestNetWork(request, new OnCompleteListener<CityBean>(ct) {
            @Override
            public void onSucess(CityBean result, String resultString) {
                // The raw response string is what gets cached, so the next popup reads it back
                // through getCityList without a request.
                SharedPrefHelper.getInstance().setCityList(resultString);
                List<CityBean> regions = result.cityList;
                updateUI(regions);
            }

            public void onCompleted(DataHull<CityBean> result) {
                // Hidden in the completion callback, before the base completion handling runs,
                // rather than only in onSucess.
                city_pb.setVisibility(View.GONE);
                super.onCompleted(result);
            }
        }, new CityParser());
    }

    /**
     * 展示
     */
    @Override
    public void showAsDropDown(View anchor) {
        // A second call while the popup is showing closes it, so one anchor button both opens and
        // closes it.
        if (isShowing()) {
            dismiss();
        } else {
            super.showAsDropDown(anchor);
        }
    }

    public void setOnCheckedListener(OnPopCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before notifying, so the listener sees a closed popup; a listener must be set
        // before any row is tapped.
        dismiss();
        CityBean bean = (CityBean) parent.getAdapter().getItem(position);
        listener.onChecked(bean);

    }

    public interface OnPopCheckedListener {
        void onChecked(CityBean city);
    }
}
