/*
 * Fills item_mycoupon rows from MyoverdueCouponBean items. Every row is drawn with the gray guoqi
 * drawables and gray text, and no used-flag check is made. couponId "1" shows the time-only block,
 * and any other id shows the amount and the time.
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
import com.brameria.yayiuser.main.bean.MyoverdueCouponBean;

public class MyoverduecouponAdapter extends ArrayListAdapter<MyoverdueCouponBean> {

	public MyoverduecouponAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycoupon,null);

		}
		MyoverdueCouponBean myoverdueCouponBean = getList().get(position);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_start_date = ViewHolder.get(convertView, R.id.tv_start_date);
		TextView tv_start = ViewHolder.get(convertView, R.id.tv_start);
		LinearLayout ll_mycoupon = ViewHolder.get(convertView, R.id.ll_mycoupon);
		LinearLayout ll_myfirstcoupon = ViewHolder.get(convertView, R.id.ll_myfirstcoupon);
		LinearLayout ll_can_used=ViewHolder.get(convertView, R.id.ll_can_used);
		// Forced to white on every bind, so a recycled row never carries another background.
		ll_can_used.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		// A null couponId throws NullPointerException. Each path sets both blocks' visibility, so
		// exactly one block shows per row.
		if(myoverdueCouponBean.couponId.equals("1")){
			ll_myfirstcoupon.setVisibility(View.VISIBLE);
			ll_mycoupon.setVisibility(View.GONE);
			ll_myfirstcoupon.setBackgroundResource(R.drawable.guoqi_chuzhen);
			// The first-visit block shows only the time, because tv_price lives in the block
			// hidden on this path.
			tv_start.setText(myoverdueCouponBean.getTime);
			tv_start.setTextColor(mContext.getResources().getColor(R.color.gray_3D3D3D));
		}else{
			ll_myfirstcoupon.setVisibility(View.GONE);
			ll_mycoupon.setVisibility(View.VISIBLE);
			ll_mycoupon.setBackgroundResource(R.drawable.guoqi_youhui);
			tv_price.setText(myoverdueCouponBean.money);
			tv_start_date.setText(myoverdueCouponBean.getTime);
			tv_start_date.setTextColor(mContext.getResources().getColor(R.color.gray_3D3D3D));
		}


		return convertView;
	}

}
