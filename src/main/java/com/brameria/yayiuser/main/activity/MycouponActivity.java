/*
 * Shows the user's coupons as two tabs, MyfirstcouponFragment and MycouponFragment, stacked in one
 * container and switched by a RadioGroup. initView creates both fragments and removes any
 * fragments the manager already holds. It then adds both with MycouponFragment hidden and wires
 * the radio group. onCheckedChanged recolors the labels and the two underline views and flips
 * visibility in a new transaction. mTitleBar is filled by the injection in setContentLayout, so
 * that must run before initView.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.yayiuser.R;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.main.fragment.MycouponFragment;
import com.brameria.yayiuser.main.fragment.MyfirstcouponFragment;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 * 
 * @ClassName: MycouponActivity
 * 
 */
@SuppressLint("NewApi")
public class MycouponActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {
		@Override
		public void onTitleClickLeft() {
			finish();
		}
	};
	private RadioGroup radioGroup;
	/**
	 * Each tab switch begins a new transaction here, since a committed one cannot be reused.
	 */
	private FragmentTransaction ft;
	private MycouponFragment CouponFragment;
	private MyfirstcouponFragment FirstCouponFragment;
	private RadioButton rb_coupon,rb_firstcoupon;
	private View view_1,view_2;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mycoupon);
		ViewUtils.inject(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	public void initView() {
		mTitleBar.setTitle("我的优惠券");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
		CouponFragment = new MycouponFragment();
		FirstCouponFragment = new MyfirstcouponFragment();
		// 获取fragmentManager管理器
		ft = this.getSupportFragmentManager()
				.beginTransaction();
		// A recreated screen drops the tabs it restored; the two made here take their place.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			ft.remove(f);
		}
		// Both go into fl_content; the first-coupon tab is the one shown at start because the
		// other is hidden before commit.
		ft.add(R.id.fl_content, FirstCouponFragment);
		ft.add(R.id.fl_content, CouponFragment);
		ft.hide(CouponFragment);
		ft.commit();
		// The listener is attached after the transaction, and no tab is selected in code, so the
		// initial colors come from the layout.
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb_firstcoupon=(RadioButton)findViewById(R.id.rb_firstcoupon);
		rb_coupon=(RadioButton)findViewById(R.id.rb_coupon);
		radioGroup.setOnCheckedChangeListener(this);
		view_1=findViewById(R.id.view_1);
		view_2=findViewById(R.id.view_2);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb_firstcoupon.getId()) {
			rb_firstcoupon.setTextColor(this.getResources().getColor(R.color.red_light));
			rb_coupon.setTextColor(this.getResources().getColor(R.color.deepblue));
			view_1.setBackgroundColor(this.getResources().getColor(R.color.red_light));
			view_2.setBackgroundColor(this.getResources().getColor(R.color.white	));
			// Skips the transaction when the first-coupon tab is already visible, so only a real
			// switch touches the fragments.
			if (!CouponFragment.isHidden()) {
				ft = this.getSupportFragmentManager()
						.beginTransaction();
				ft.show(FirstCouponFragment);
				ft.hide(CouponFragment);
				ft.commit();
			}
		}else if(checkedId==rb_coupon.getId()){
			rb_coupon.setTextColor(this.getResources().getColor(R.color.red_light));
			rb_firstcoupon.setTextColor(this.getResources().getColor(R.color.deepblue));
			view_2.setBackgroundColor(this.getResources().getColor(R.color.red_light));
			view_1.setBackgroundColor(this.getResources().getColor(R.color.white));
			// Mirrors the branch above: fragments are swapped only if the first-coupon tab is
			// still showing.
			if (!FirstCouponFragment.isHidden()) {
				ft = this.getSupportFragmentManager()
						.beginTransaction();
				ft.hide(FirstCouponFragment);
				ft.show(CouponFragment);
				ft.commit();
			}
		}
	}

}
