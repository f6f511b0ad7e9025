/*
 * Fills rows of the shared item_mycoupon layout from MycouponBean items, reusing a recycled row
 * whenever the list passes one in. Each row holds two alternative blocks: ll_myfirstcoupon, which
 * shows only the time, and ll_mycoupon, which shows the amount and the time. couponId decides
 * which block a drawn coupon uses.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.ArrayListAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.MycouponBean;

/**
 * Coupon list adapter. Only coupons whose used flag equals "1" get content set, and they are drawn
 * with the gray guoqi drawables and gray text; any other coupon's row shows neither layout.
 */
public class MycouponAdapter extends ArrayListAdapter<MycouponBean> {

	public MycouponAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null root, the inflated row gets no layout params from the list it is placed
			// in.
			convertView = inflater.inflate(R.layout.item_mycoupon,null);

		}
		MycouponBean mycouponBean = getList().get(position);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_start_date = ViewHolder.get(convertView, R.id.tv_start_date);
		TextView tv_start = ViewHolder.get(convertView, R.id.tv_start);
		LinearLayout ll_mycoupon = ViewHolder.get(convertView, R.id.ll_mycoupon);
		LinearLayout ll_myfirstcoupon = ViewHolder.get(convertView, R.id.ll_myfirstcoupon);
		LinearLayout ll_can_used=ViewHolder.get(convertView, R.id.ll_can_used);
		// This runs on every row before the branch, so each row's ll_can_used background is white
		// whichever path follows.
		ll_can_used.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		// A null used field throws NullPointerException here. Comparing with "1".equals(...) would
		// not throw.
		if (mycouponBean.used.equals("1")) {

			// couponId "1" picks the time-only block. Both visibilities are set on each path, so a
			// recycled row never keeps the other block showing.
			if(mycouponBean.couponId.equals("1")){
				ll_myfirstcoupon.setVisibility(View.VISIBLE);
				ll_mycoupon.setVisibility(View.GONE);
				ll_myfirstcoupon.setBackgroundResource(R.drawable.guoqi_chuzhen);
				tv_start.setText(mycouponBean.getTime);
				tv_start.setTextColor(mContext.getResources().getColor(R.color.gray_3D3D3D));
			}else{
				ll_myfirstcoupon.setVisibility(View.GONE);
				ll_mycoupon.setVisibility(View.VISIBLE);
				ll_mycoupon.setBackgroundResource(R.drawable.guoqi_youhui);
				tv_price.setText(mycouponBean.money);
				tv_start_date.setText(mycouponBean.getTime);
				tv_start_date.setTextColor(mContext.getResources().getColor(R.color.gray_3D3D3D));
			}

		} else {
			// A recycled row shows nothing of the coupon it last held.
			ll_myfirstcoupon.setVisibility(View.GONE);
			ll_mycoupon.setVisibility(View.GONE);
		}

		return convertView;
	}

}
