/*
 * Two-column region picker: the left list holds provinces and the right list holds the areas of
 * the chosen province. Provinces come from the list held by SoftApplication or, if that is null,
 * from a network request; its raw response is cached and the areas of the first province are then
 * loaded. Tapping a province highlights it and requests its areas, and areaId remembers the latest
 * requested id so replies to earlier taps are ignored. Tapping an area dismisses the popup and
 * passes that AreaBean to the listener.
 */
package com.brameria.yayiuser.main.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.main.adapter.AreaAdapter;
import com.brameria.yayiuser.main.bean.AreaBean;
import com.brameria.yayiuser.util.DensityUtil;
import com.brameria.yayiuser.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 筛选城市弹出框
 */
public class CityPop1 extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context ct;
    AreaAdapter mAdapter_province;
    AreaAdapter mAdapter_city;
    private ListView city_list;
    private OnPopCheckedListener listener;
    /**
     * Index of the last tapped province in the left list; it starts at 0 and is only written in
     * onItemClick.
     */
    int position_province = 0;// 省级序号
    @ViewInject(R.id.province_pb)
    private ProgressBar province_pb;
    @ViewInject(R.id.city_pb)
    private RelativeLayout city_pb;
    @ViewInject(R.id.lv_one)
    private ListView lv_one;
    @ViewInject(R.id.lv_two)
    private ListView lv_two;


    private List<AreaBean> proList;
    /**
     * Id passed to the newest getAreaList call; each reply compares its own captured id against
     * it.
     */
    private String areaId;// 最后请求区级的省

    public CityPop1(Context context) {
        super(context);
        this.ct = context;
        // 加载布局
        View contentView = View.inflate(context, R.layout.city_selected1111, null);
        setContentView(contentView);
        // Fills the @ViewInject fields, so lv_one, lv_two and both progress views exist before
        // initView uses them.
        ViewUtils.inject(this, contentView);

        // 设置弹出窗体的高和宽
        setHeight(DensityUtil.dip2px(ct, 50) * 5);
        // The height just above is five 50dp rows, 250dp, with no extra padding, unlike the
        // single-list popups.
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
        mAdapter_province = new AreaAdapter(ct);
        mAdapter_city = new AreaAdapter(ct);
        // The same adapter class serves both columns; setType tells each one which level it
        // renders.
        mAdapter_province.setType(AreaAdapter.PROVINCE);
        lv_one.setAdapter(mAdapter_province);
        mAdapter_city.setType(AreaAdapter.CITY);
        lv_two.setAdapter(mAdapter_city);
        // Both lists share this one listener, and onItemClick tells them apart by the parent's id.
        lv_one.setOnItemClickListener(this);
        lv_two.setOnItemClickListener(this);
    }

    private void initData() {
        proList = SoftApplication.softApplication.getAreaList();
        // When the province list is already held, only the left column is filled; the right column
        // stays empty until a province is tapped.
        if (proList != null) {
            updateProvinceUI(proList);
        } else {
            getProvinceList();
        }
    }

    private void updateProvinceUI(List<AreaBean> regions) {
        mAdapter_province.setItemList(regions);
        mAdapter_province.notifyDataSetChanged();
    }

    private void updateAreaUI(List<AreaBean> regions) {
        mAdapter_city.setItemList(regions);
        mAdapter_city.notifyDataSetChanged();
    }

    /**
     * 请求省级
     */
    private void getProvinceList() {
        province_pb.setVisibility(View.VISIBLE);
        Request request = RequestMaker.getInstance().getProvinceList();
        SoftApplication.softApplication.requestNetWork(request, new OnCompleteListener<AreaBean>(ct) {
            @Override
            public void onSucess(AreaBean result, String resultString) {
                // Caches the raw response string, then shows the provinces.
                SharedPrefHelper.getInstance().setAreaList(resultString);
                List<AreaBean> regions = result.regions;
                updateProvinceUI(regions);
                // Loads the areas of the first province at once, so the right column is not blank
                // after a fresh load; this expects the reply to hold at least one province.
                getAreaList(regions.get(0).fRegionid);
            }

            public void onCompleted(DataHull<AreaBean> result) {
                province_pb.setVisibility(View.GONE);
                super.onCompleted(result);
            }
        }, new SubBaseParser<>(AreaBean.class));
    }

    /**
     * 请求区级
     */
    private void getAreaList(String id) {
        // Set before the request goes out. Example: tap province A, then B before A's reply
        // arrives; areaId now holds B's id, so A's reply returns early and the column shows B's
        // areas.
        areaId = id;
        Request request = RequestMaker.getInstance().getAreaList(id);
        SoftApplication.softApplication.requestNetWork(request, new OnCompleteListener<AreaBean>(ct) {
            @Override
            public void onSucess(AreaBean result, String resultString) {
                // An earlier province's late reply is dropped.
                if (!TextUtils.equals(id, areaId)) {
                    return;
                }
                List<AreaBean> regions = result.regions;
                updateAreaUI(regions);
            }

            public void onCompleted(DataHull<AreaBean> result) {
                // Hidden for every completed area request, including replies dropped as stale.
                city_pb.setVisibility(View.GONE);
                super.onCompleted(result);
            }
        }, new SubBaseParser<>(AreaBean.class));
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

    public void setOnCheckedListener(OnPopCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the parent's own adapter, so the bean comes from whichever column was
        // tapped.
        AreaBean bean = (AreaBean) parent.getAdapter().getItem(position);
        LogUtil.log(bean.toString());
        switch (parent.getId()) {
            case R.id.lv_one:// 省级变化
                position_province = position;
                // Marks the tapped province so its adapter can draw it as selected after the
                // refresh.
                mAdapter_province.setChoosePosition(position);
                mAdapter_province.notifyDataSetChanged();
                // Every province click sends a new request; only the last one's reply replaces the
                // area list.
                getAreaList(bean.fRegionid);
                break;
            case R.id.lv_two:// 区级选定
                // Dismissed before the listener runs; setOnCheckedListener must have been called
                // before an area can be tapped.
                dismiss();
                listener.onChecked(bean);
                break;

            default:
                break;
        }
    }

    public interface OnPopCheckedListener {
        void onChecked(AreaBean city);
    }
}
