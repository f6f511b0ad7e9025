/*
 * Binds each MyorderBean in the adapter's list to a recycled item_ordering row. Each row has a
 * visit-type label, the appointment time, an optional dentist block, an optional clinic block and
 * a click handler that opens OrderingDetailActivity. getView reads only the bean at the given
 * position, and sets the views it touches again on each bind so an earlier row's values do not
 * linger. The dentist and clinic blocks show only when their ids are non-empty; the bean's nested
 * dentist or clinic object is then read without a null check.
 */
package com.brameria.yayiuser.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.activity.OrderingDetailActivity;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.util.StringUtil;

public class OrderingAdapter extends MyBaseAdapter<MyorderBean>
{
    
    private int mStatus = 0;
    
    private OnOrderAdapterCallBack callBack;
    
    public OrderingAdapter(Activity context)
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
    
    /**
     * NewApi lint is suppressed for the View.setBackground call, which exists only from API level
     * 16.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no row to recycle, so one is inflated; otherwise the
        // old row is refilled below.
        if (convertView == null)
        {
            convertView = View.inflate(ct, R.layout.item_ordering, null);
        }
        
        TextView ordering_type = ViewHolder.get(convertView, R.id.ordering_type);
        TextView ordering_time = ViewHolder.get(convertView, R.id.ordering_time);
        
        RelativeLayout doctor_layout = ViewHolder.get(convertView, R.id.doctor_layout);
        ImageView ordering_doctor_avatar = ViewHolder.get(convertView, R.id.ordering_doctor_avatar);
        TextView ordering_doctor_name = ViewHolder.get(convertView, R.id.ordering_doctor_name);
        TextView ordering_doctor_position = ViewHolder.get(convertView, R.id.ordering_doctor_position);
        RatingBar ordering_doctor_ratingbar = ViewHolder.get(convertView, R.id.ordering_doctor_ratingbar);
        
        RelativeLayout clinic_layout = ViewHolder.get(convertView, R.id.clinic_layout);
        ImageView ordering_clinic_avatar = ViewHolder.get(convertView, R.id.ordering_clinic_avatar);
        TextView ordering_cnilic_name = ViewHolder.get(convertView, R.id.ordering_cnilic_name);
        TextView tv_adress = ViewHolder.get(convertView, R.id.tv_adress);
        
        final MyorderBean myorderBean = getItemList().get(position);
        // isFirstAppt "0" takes the first-visit label with its drawable; any other value,
        // including null, falls through to the appType labels.
        if ("0".equals(myorderBean.isFirstAppt))
        {
            ordering_type.setText("初诊");
            ordering_type.setBackgroundResource(R.drawable.chuzhen_bg);
        }
        else
        {
            // Clears the first-visit drawable that a recycled row may still carry from an earlier
            // bind.
            ordering_type.setBackground(null);
            
            // appType "1" and "2" give the same label, and "3" gives the off-site label.
            if ("0".equals(myorderBean.appType))
            {
                ordering_type.setText("常规项目");
                
            }
            else if ("1".equals(myorderBean.appType))
            {
                ordering_type.setText("专家项目");
                
            }
            else if ("2".equals(myorderBean.appType))
            {
                ordering_type.setText("专家项目");
                
            }
            else if ("3".equals(myorderBean.appType))
            {
                ordering_type.setText("异地出诊");
            }
        }
        ordering_time.setText(myorderBean.appTime);
        
        // A non-empty dentistId requires myorderBean.dentist to be non-null, since its fields are
        // read directly in this branch.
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
            // A null dentist_level shows 0 stars; otherwise the string is parsed, so "4.5" gives
            // 4.5 and a non-numeric value makes Float.valueOf throw NumberFormatException.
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
            tv_adress.setText(myorderBean.clinic.address);
        }
        
        // A new listener is set on each bind so the click uses the bean at the row's current
        // position, not one captured by an earlier bind.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Bundle b = new Bundle();
                b.putString("id", myorderBean.id);
                // The transferred dentist wins when present: with transferedDentistId "12" and
                // dentistId "7" the detail screen gets "12"; with it null or empty, "7".
                b.putString("dentist_id",
                        StringUtil.isNullOrEmpty(myorderBean.transferedDentistId) ? myorderBean.dentistId
                                : myorderBean.transferedDentistId);
                UIManager.turnToAct(ct, OrderingDetailActivity.class, b);
            }
        });
        
        return convertView;
    }
    
    /**
     * Fills the fee text from orderStatus: 0 shows a tenth of price and 1 shows nine tenths, so
     * price "300" gives 30.0 and 270.0. Status 2 hides bt_pay, a null or empty price counts as 0,
     * and other statuses change nothing.
     */
    private void setPayStatus(MyorderBean myorderBean, TextView ordering_tv_fee, RelativeLayout pay_layout,
            TextView bt_pay)
    {
        switch (myorderBean.orderStatus)
        {
        case 0:// 未支付
            ordering_tv_fee.setText("需支付该项目10%预约押金     "
                    + (StringUtil.isNullOrEmpty(myorderBean.price) ? 0f : Float.valueOf(myorderBean.price)) / 10f + "￥");
            
            break;
        case 1://部分支付
            ordering_tv_fee.setText("已付款10%,可选择支付余款     "
                    + (StringUtil.isNullOrEmpty(myorderBean.price) ? 0f : Float.valueOf(myorderBean.price)) * 9 / 10f
                    + "￥");
            break;
        case 2:// 全额支付
            bt_pay.setVisibility(View.GONE);
            ordering_tv_fee.setText("已全额付款     ");
            break;
        
        }
    }
    
    /**
     * Actions the host supplies for cancelling, deleting and paying an order; each method receives
     * the row's bean.
     */
    public interface OnOrderAdapterCallBack
    {
        void doCancle(MyorderBean order);
        
        void doDelete(MyorderBean order);
        
        void doPay(MyorderBean order);
        
    }
}
