/*
 * Binds each MyorderBean to an item_ordering row showing appointment state, visit kind, price, an
 * optional dentist and clinic with star ratings, and cancel, delete and pay buttons. getView sets
 * visibility in layers. First-visit and appType checks give pay_layout a default, the appStatus
 * switch overrides it for most states, and setPayStatus fills the fee line for the confirmed
 * states. Button clicks go to the OnOrderAdapterCallBack set through setOnCallBack, and until one
 * is set, clicks do nothing. Views are set again on each bind because rows are recycled.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.util.StringUtil;

public class OrderingAdapter_0120 extends MyBaseAdapter<MyorderBean>
{

	private int mStatus = 0;

	/**
	 * Stays null until setOnCallBack is called; each click handler checks it before calling.
	 */
	private OnOrderAdapterCallBack callBack;

	public OrderingAdapter_0120(Activity context)
	{
		super(context);

	}

	public void setStatus(int status)
	{
		mStatus = status;

	}

	public void setOnCallBack(OnOrderAdapterCallBack callBack)
	{
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means there is no row to recycle, so one is inflated; otherwise the
		// recycled row is refilled below.
		if (convertView == null)
		{
			convertView = View.inflate(ct, R.layout.item_ordering, null);
		}

		TextView ordering_state = ViewHolder.get(convertView, R.id.ordering_state);
		RelativeLayout doctor_layout = ViewHolder.get(convertView, R.id.doctor_layout);
		ImageView ordering_doctor_avatar = ViewHolder.get(convertView, R.id.ordering_doctor_avatar);
		TextView ordering_doctor_name = ViewHolder.get(convertView, R.id.ordering_doctor_name);
		TextView ordering_doctor_position = ViewHolder.get(convertView, R.id.ordering_doctor_position);
		RatingBar ordering_doctor_ratingbar = ViewHolder.get(convertView, R.id.ordering_doctor_ratingbar);

		RelativeLayout clinic_layout = ViewHolder.get(convertView, R.id.clinic_layout);
		ImageView ordering_clinic_avatar = ViewHolder.get(convertView, R.id.ordering_clinic_avatar);
		TextView ordering_cnilic_name = ViewHolder.get(convertView, R.id.ordering_cnilic_name);
		RatingBar ordering_cnilic_ratingstart = ViewHolder.get(convertView, R.id.ordering_cnilic_ratingstart);

		TextView ordering_tv_isfirst = ViewHolder.get(convertView, R.id.ordering_tv_isfirst);
		TextView ordering_tv_notfirst = ViewHolder.get(convertView, R.id.ordering_tv_notfirst);

		TextView ordering_preject_status = ViewHolder.get(convertView, R.id.ordering_preject_status);
		TextView bt_concel = ViewHolder.get(convertView, R.id.bt_concel);
		TextView bt_delete = ViewHolder.get(convertView, R.id.bt_delete);

		RelativeLayout pay_layout = ViewHolder.get(convertView, R.id.pay_layout);
		TextView ordering_tv_fee = ViewHolder.get(convertView, R.id.ordering_tv_fee);
		TextView bt_pay = ViewHolder.get(convertView, R.id.bt_pay);

		// Only the bean at this position is read, and it is final so the button listeners below
		// can capture it.
		final MyorderBean myorderBean = getItemList().get(position);
		// A first visit ("0") shows only the first-visit line and hides status and payment; any
		// other value shows the project line with its price.
		if ("0".equals(myorderBean.isFirstAppt))
		{
			ordering_tv_isfirst.setVisibility(View.VISIBLE);
			ordering_tv_notfirst.setVisibility(View.GONE);
			ordering_preject_status.setVisibility(View.GONE);
			pay_layout.setVisibility(View.GONE);

		}
		else
		{
			ordering_tv_isfirst.setVisibility(View.GONE);
			ordering_tv_notfirst.setVisibility(View.VISIBLE);
			ordering_preject_status.setVisibility(View.VISIBLE);
			// This pay_layout choice is only a default: the appStatus switch below hides it again
			// for every state except 3 and 8.
			if (!"3".equals(myorderBean.appType))
			{
				pay_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				pay_layout.setVisibility(View.GONE);
			}

			// Colours the item name and the price separately; price "300" is parsed and shown as
			// "300.0￥", and a null or empty price as "0.0￥".
			ordering_tv_notfirst.setText(Html.fromHtml("<font color='#2F4C62'>" + myorderBean.appItem + "</font>" + "<font color='#FF861F'>"
					+ (StringUtil.isNullOrEmpty(myorderBean.price) ? 0f : Float.valueOf(myorderBean.price)) + "￥" + "</font>"));

		}

		// A non-empty dentistId means myorderBean.dentist is read without a null check, so the
		// bean must carry it.
		if (StringUtil.isNullOrEmpty(myorderBean.dentistId))
		{
			doctor_layout.setVisibility(View.GONE);
		}
		else
		{
			doctor_layout.setVisibility(View.VISIBLE);
			SoftApplication.softApplication.loadUrl4Clinic(ordering_doctor_avatar, myorderBean.dentist.avatar);
			ordering_doctor_name.setText(myorderBean.dentist.realname);
			ordering_doctor_position.setText(myorderBean.dentist.technicalTitle);
			ordering_doctor_ratingbar.setRating((myorderBean.dentist.dentist_level == null) ? 0 : Float.valueOf(myorderBean.dentist.dentist_level));
		}

		if (StringUtil.isNullOrEmpty(myorderBean.clinicId))
		{
			clinic_layout.setVisibility(View.GONE);

		}
		else
		{
			clinic_layout.setVisibility(View.VISIBLE);
			SoftApplication.softApplication.loadUrl4Clinic(ordering_clinic_avatar, myorderBean.clinic.avatar);
			ordering_cnilic_name.setText(myorderBean.clinic.name);
			String clinic_level = myorderBean.clinic.clinic_level;
			// A null clinic_level gives 0 stars; a non-null value is parsed, so "3" gives 3.0, and
			// a non-numeric one makes Float.valueOf throw NumberFormatException.
			if (clinic_level == null)
			{
				ordering_cnilic_ratingstart.setRating(0);

			}
			else
			{
				ordering_cnilic_ratingstart.setRating(Float.valueOf(myorderBean.clinic.clinic_level));
			}

		}

		// Cancel is offered in every state except 10, the cancelled state, so failed states show
		// it too.
		if (myorderBean.appStatus == 10)
		{
			bt_concel.setVisibility(View.GONE);
		}
		else
		{
			bt_concel.setVisibility(View.VISIBLE);
		}

		// appStatus sets the header text, the delete button and the status line. The failed and
		// cancelled states (2, 4, 7, 9, 10) show delete. The pending states (0, 1, 5, 6) hide both
		// pay and delete. States 3 and 8 keep pay_layout as set above and hand the fee text to
		// setPayStatus.
		switch (myorderBean.appStatus)
		{
		case 0:// 正在预约
			ordering_state.setText("正在预约");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("预约中");

			break;
		case 1:// 诊所(医生)已同意,待医生(诊所)同意
			ordering_state.setText("正在预约");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("诊所(医生)已同意,待医生(诊所)同意");
			break;
		case 2:// 预约失败
			ordering_state.setText("预约失败");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.VISIBLE);
			ordering_preject_status.setText("医生不同意 ");
			break;
		case 3:// 预约成功
			ordering_state.setText("预约成功");
			// orderStatus 0:未支付 1:部分支付 2:全额支付
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("预约成功");
			// pay_layout stays as the first-visit and appType checks left it, so a first visit or
			// appType "3" shows no fee line even here.
			setPayStatus(myorderBean, ordering_tv_fee, pay_layout, bt_pay);
			break;
		case 4:// 预约失败
			ordering_state.setText("预约失败");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.VISIBLE);
			ordering_preject_status.setText("医生不同意 ");

			break;
		case 5:// 正在预约
			ordering_state.setText("正在预约");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("转诊中");

			break;
		case 6:// 正在预约
			ordering_state.setText("正在预约");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("转诊医生已同意,待用户同意  ");
			break;
		case 7:// 预约失败                  转诊失败
			ordering_state.setText("预约失败");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.VISIBLE);
			ordering_preject_status.setText("转诊医生不同意(转诊失败)  ");
			break;
		case 8:// 转诊成功
			ordering_state.setText("转诊成功");
			// orderStatus 0:未支付 1:部分支付 2:全额支付
			bt_delete.setVisibility(View.GONE);
			ordering_preject_status.setText("用户已同意转诊");
			// Same payment handling as state 3, applied once the user has accepted a transfer.
			setPayStatus(myorderBean, ordering_tv_fee, pay_layout, bt_pay);
			break;
		case 9:// 预约失败
			ordering_state.setText("预约失败");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.VISIBLE);
			ordering_preject_status.setText("用户不同意转诊(转诊失败)");

			break;
		case 10:// 预约取消
			ordering_state.setText("预约取消");
			pay_layout.setVisibility(View.GONE);
			bt_delete.setVisibility(View.VISIBLE);
			ordering_preject_status.setText("用户已取消预约");
			break;

		}

		// Listeners are replaced on every bind so each button acts on the bean now shown, not one
		// from an earlier position.
		bt_concel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callBack!=null)
				{
					callBack.doCancle(myorderBean);
				}
			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (callBack!=null)
				{
					callBack.doDelete(myorderBean);
				}

			}
		});
		bt_pay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (callBack!=null)
				{
					callBack.doPay(myorderBean);
				}

			}
		});
		return convertView;
	}

	/**
	 * Fee text depends on orderStatus: 0 shows a 10% deposit and 1 shows the 90% balance. For
	 * price "300", that is 30.0 and 270.0. A null or empty price counts as 0. Statuses 0 and 1
	 * show bt_pay and 2 hides it. Other statuses leave the row unchanged.
	 */
	private void setPayStatus(MyorderBean myorderBean, TextView ordering_tv_fee, RelativeLayout pay_layout, TextView bt_pay)
	{
		switch (myorderBean.orderStatus)
		{
		case 0:// 未支付
			// Visibility is set explicitly because a recycled row may have had bt_pay hidden by a
			// fully paid order.
			bt_pay.setVisibility(View.VISIBLE);
			ordering_tv_fee.setText("需支付该项目10%预约押金     " + (StringUtil.isNullOrEmpty(myorderBean.price) ? 0f : Float.valueOf(myorderBean.price)) / 10f + "￥");

			break;
		case 1://部分支付
			bt_pay.setVisibility(View.VISIBLE);
			ordering_tv_fee.setText("已付款10%,可选择支付余款     " + (StringUtil.isNullOrEmpty(myorderBean.price) ? 0f : Float.valueOf(myorderBean.price)) * 9f / 10f + "￥");

			break;
		case 2:// 全额支付
			bt_pay.setVisibility(View.GONE);
			ordering_tv_fee.setText("已全额付款     ");
			break;

		}
	}

	/**
	 * Host-side actions for the row buttons; each receives the bean of the clicked row.
	 */
	public interface OnOrderAdapterCallBack
	{
		public void doCancle(MyorderBean order);

		public void doDelete(MyorderBean order);

		public void doPay(MyorderBean order);
	}

}
