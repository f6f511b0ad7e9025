/*
 * Lets the user tick regular-project items for a clinic and carries the choice onward. initView
 * reads the clinic bean, the item list and a "from" code from the intent extras, then initUI hands
 * the item list to a checkbox adapter. On the order button, doOrder collects the ticked items
 * through getSelectedItem. With from equal to 3 it returns them to the caller as a result;
 * otherwise it opens OrderOKActivity with the clinic, the selection and the full list.
 */
package com.brameria.yayiuser.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.adapter.NormalPriceWithCheckBoxAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.widget.ForbidSildListView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NormalProjectActivity extends BaseActivity {

	private ClinicBean cBean;
	
	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;
	
	@ViewInject(R.id.mNormalPriceListView)
	private ForbidSildListView mNormalPriceListView;
	
	private NormalPriceWithCheckBoxAdapter mAdapter;
	
	private ArrayList<NormalBean> selectedItemList = new ArrayList<NormalBean>();
	
	private ArrayList<NormalBean> itemList;
	
	/**
	 * Stays -1 when no extras arrive; only the value 3 changes what doOrder does.
	 */
	private int from = -1;

	private DoctorBean dBean;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_normal);
		// Injection must follow setContentView so the annotated views exist and the bt_order click
		// reaches doOrder.
		ViewUtils.inject(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			cBean = (ClinicBean) extras.getSerializable("cBean");
			itemList = (ArrayList<NormalBean>) extras.getSerializable("itemList");
			from = extras.getInt("from", -1);
		}
		initTitle();
		initUI();
	}
/**
 * 标题栏
 */
	private void initTitle() {
		mTitleBar.setTitle("预约常规项目");
		mTitleBar.setLeftBack(this);
	}
	
	private void initUI() {
		// The adapter is created only when a clinic bean was passed; without one the list is left
		// with no adapter.
		if(cBean!=null){
			mAdapter = new NormalPriceWithCheckBoxAdapter(this);
			mAdapter.setItemList(itemList);
			mNormalPriceListView.setAdapter(mAdapter);
		}
	}
	/**
	 * 预约
	 * @param v
	 */
	@OnClick(R.id.bt_order)//自动适配，不用setonclicklisener控件
	public void doOrder(View v){
		selectedItemList = getSelectedItem();
		// An empty selection only shows a toast and keeps the screen open.
		if(selectedItemList.size() == 0){
			showToast("请选择预约项目");
		}else{
			if(from == 3){
				doBackResult();
			}else{
				doTurnToOrder();
			}
		}
	}
	/**
	 * Returns a fresh list of the adapter's items whose isChecked is true, in list order; when the
	 * adapter's list is null the result is an empty list.
	 */
	private ArrayList<NormalBean> getSelectedItem() {
		ArrayList<NormalBean> beanList = new ArrayList<NormalBean>();
		List<NormalBean> list = mAdapter.getItemList();
		if(list!=null){
			for(NormalBean bean : mAdapter.getItemList()){
				if(bean.isChecked==true){
					beanList.add(bean);
				}
			}
			return beanList;
		}
		return beanList;
	}
	private void doBackResult() {
		Bundle b = new Bundle();
		b.putSerializable("selectedItemList", this.selectedItemList);
		Intent it = new Intent();
		it.putExtras(b);
		setResult(Activity.RESULT_OK,it);
		finish();
	}

	
	private void doTurnToOrder(){
		Bundle b = new Bundle();
		b.putSerializable("cBean", cBean);
		b.putSerializable("selectedItemList", this.selectedItemList);
		b.putSerializable("itemList", this.itemList);
		// Marks the hand-off with from code 8, the value this screen always sends on.
		b.putInt("from", 8);
		UIManager.turnToAct(this ,OrderOKActivity.class, b);
	}
}
