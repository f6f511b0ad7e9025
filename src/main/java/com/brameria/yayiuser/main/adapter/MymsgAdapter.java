/*
 * Shows message rows from MymsgBean items. A title label is chosen from the type code, and the row
 * also shows the send time and the bean's title text.
 */
package com.brameria.yayiuser.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.ArrayListAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.MymsgBean;
import com.brameria.yayiuser.util.StringUtil;

public class MymsgAdapter extends ArrayListAdapter<MymsgBean> {
	/**
	 * These three fields are rebound on every getView call, so between calls they point at the
	 * views of the row bound last.
	 */
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_content;


	public MymsgAdapter(Activity context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mymsg_item,null);
			
		}
		MymsgBean mymsgBean = getItem(position);
		
		tv_title = ViewHolder.get(convertView, R.id.tv_mymsg_title);
		tv_date = ViewHolder.get(convertView, R.id.tv_mymsg_date);
		tv_content = ViewHolder.get(convertView, R.id.tv_mymsg_content);

		// A null or empty type counts as "0", the system-message label. "1" gives the appointment
		// label and "2" the referral label. Any other value leaves tv_title as it was, so a
		// recycled row keeps its old label.
		if (StringUtil.isNullOrEmpty(mymsgBean.type) || mymsgBean.type.equals("0")) {
			tv_title.setText("系统消息");
		}else if (mymsgBean.type.equals("1")) {
			tv_title.setText("预约消息");
		}else if (mymsgBean.type.equals("2")) {
			tv_title.setText("转诊消息");
		}

		tv_date.setText(mymsgBean.sendTime);
		// The content view shows the bean's title field, not a separate body field.
		tv_content.setText(mymsgBean.title);

		return convertView;
	}

}
