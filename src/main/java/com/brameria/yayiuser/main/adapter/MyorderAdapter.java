/*
 * Fills item_myorder rows from MyorderBean items. isFirstAppt "0" marks a first-visit order: its
 * item block is hidden and its type label is fixed. Any other value shows the appType label and
 * the appItem text. Both paths take the displayed name from the application's current UserInfo
 * rather than from the order, and both map orderStatus codes 0 to 7 to the same status labels.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.ArrayListAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.bean.MyorderBean;

public class MyorderAdapter extends ArrayListAdapter<MyorderBean> {

	public MyorderAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myorder,null);

		}
		MyorderBean myorderBean = getItem(position);
		TextView tv_order_type = ViewHolder.get(convertView, R.id.tv_order_type);
		TextView tv_order_time = ViewHolder.get(convertView, R.id.tv_order_time);
		TextView tv_order_name = ViewHolder.get(convertView, R.id.tv_order_name);
		TextView tv_order_num = ViewHolder.get(convertView, R.id.tv_order_num);
		TextView tv_order_status = ViewHolder.get(convertView, R.id.tv_order_status);
		TextView tv_order_item = ViewHolder.get(convertView, R.id.tv_order_item);
		LinearLayout ll_order_item= ViewHolder.get(convertView, R.id.ll_order_item);

		// A null isFirstAppt throws NullPointerException. Only the exact string "0" takes the
		// first-visit path.
		if (myorderBean.isFirstAppt.equals("0")) {
			//初诊
			ll_order_item.setVisibility(View.GONE);

			// If getUserInfo returns null, reading nickname below throws NullPointerException.
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			tv_order_type.setText("初诊");
			tv_order_time.setText(myorderBean.appTime);
			tv_order_name.setText(userInfo.nickname);
			tv_order_num.setText(myorderBean.orderNum);

			// A status outside 0 to 7 sets no text, so a recycled row keeps the status it showed
			// before.
			if(myorderBean.orderStatus==0){
				tv_order_status.setText("待付款");
			}else if(myorderBean.orderStatus==1){
				tv_order_status.setText("已付定金");
			}else if(myorderBean.orderStatus==2){
				tv_order_status.setText("已到诊所");
			}else if(myorderBean.orderStatus==3){
				tv_order_status.setText("已取消 ");
			}else if(myorderBean.orderStatus==4){
				tv_order_status.setText("已申请退款");
			}else if(myorderBean.orderStatus==5){
				tv_order_status.setText("已失效");
			}else if(myorderBean.orderStatus==6){
				tv_order_status.setText("订单已完成");
			}else if(myorderBean.orderStatus==7){
				tv_order_status.setText("分账完成");
			}
		}else{
			// Made visible here because a recycled first-visit row would still have it set to
			// GONE.
			ll_order_item.setVisibility(View.VISIBLE);
			// A null appType throws NullPointerException. Every value other than "0" gets the
			// expert-project label.
			if (myorderBean.appType.equals("0")) {
				tv_order_type.setText("常规项目");
			}else{
				tv_order_type.setText("专家项目");
			}
			tv_order_time.setText(myorderBean.appTime);
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			tv_order_name.setText(userInfo.nickname);
			tv_order_num.setText(myorderBean.orderNum);
			if(myorderBean.orderStatus==0){
				tv_order_status.setText("待付款");
			}else if(myorderBean.orderStatus==1){
				tv_order_status.setText("已付定金");
			}else if(myorderBean.orderStatus==2){
				tv_order_status.setText("已到诊所");
			}else if(myorderBean.orderStatus==3){
				tv_order_status.setText("已取消 ");
			}else if(myorderBean.orderStatus==4){
				tv_order_status.setText("已申请退款");
			}else if(myorderBean.orderStatus==5){
				tv_order_status.setText("已失效");
			}else if(myorderBean.orderStatus==6){
				tv_order_status.setText("订单已完成");
			}else if(myorderBean.orderStatus==7){
				tv_order_status.setText("分账完成");
			}
			// Set only in this branch. A first-visit row may keep old item text, but that text
			// stays hidden.
			tv_order_item.setText(myorderBean.appItem);

		}

		return convertView;
	}

}
