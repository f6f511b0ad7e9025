/*
 * Fills a list of area entries, each row showing the entry's local name in a recycled item layout.
 * Callers set the level type and the chosen position before the list redraws. Only at the province
 * level is the chosen row drawn pressed, so one adapter can serve several levels while
 * highlighting at just one of them.
 */
package com.brameria.yayiuser.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.adapter.MyBaseAdapter;
import com.brameria.yayiuser.framework.adapter.ViewHolder;
import com.brameria.yayiuser.main.bean.AreaBean;

public class AreaAdapter extends MyBaseAdapter<AreaBean> {
	public static final int PROVINCE = 0;
	public static final int CITY = 1;
	public static final int COLLEGE = 2;
	/**
	 * Level of the list. getView compares it with PROVINCE to decide whether any row may be
	 * highlighted.
	 */
	private int mType = PROVINCE;
	private int mParentPosition = 0;
	private int mGrandParentPosition = 0;
	/**
	 * Row drawn pressed. It defaults to 0, so the first province is highlighted until a caller
	 * picks another.
	 */
	private int mChoosePosition = 0;
	
	public AreaAdapter(Context ct) {
		super(ct);
	}

    public void setType(int type){
        mType = type;
    }
    
    public void setParentPosition(int position) {
    	mParentPosition = position;
	}

    public void setGrandParentPosition(int position) {
    	mGrandParentPosition = position;
	}
    
    public void setChoosePosition(int position) {
    	mChoosePosition = position;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.school_select_item, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		// Pressed state is set on both branches because a recycled row may still carry the pressed
		// state of the position it showed before.
		if (position == mChoosePosition &&  mType == AreaAdapter.PROVINCE) {
			tv_name.setPressed(true);
		} else {
			tv_name.setPressed(false);
		}
		
		tv_name.setText(getItemList().get(position).fLocalname);

		return convertView;
	}
	
	@Override
	public int getCount() {
		// A null item list counts as empty, so the list shows no rows instead of throwing.
		return getItemList() != null ? getItemList().size() : 0;
	}

	private ISelectedCallBack callBack;
	public void setCallBack(ISelectedCallBack callBack) {
		this.callBack = callBack;
	}
	public interface ISelectedCallBack{
		public void onClickShare(int position);
	}
}
