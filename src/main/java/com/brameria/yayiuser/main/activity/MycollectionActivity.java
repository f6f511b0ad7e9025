/*
 * Shows the user's collection screen as two tabs, each backed by its own MycollectionFragment and
 * stacked in one container, with a RadioGroup choosing which one is visible. initView creates both
 * fragments and clears whatever the fragment manager already holds. It then adds both with the
 * flag-1 tab hidden and wires the radio group. onCheckedChanged recolors the tab labels and
 * underline views and swaps visibility in a new transaction. initView depends on setContentLayout
 * having run first, because the injection there fills mTitleBar.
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
import com.brameria.yayiuser.main.fragment.MycollectionFragment;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 * 
 * @ClassName: MycollectionActivity
 * 
 */
@SuppressLint("NewApi")
public class MycollectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	/**
	 * Reassigned for every tab switch, because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction ft;
	/**
	 * Both tabs use the same fragment class and differ only in the flag set in initView.
	 */
	MycollectionFragment DoctorFragment;
	MycollectionFragment	HospitalFragment;
	private MyTitleBar.OnClickLeftListener onClickLeftListener = new MyTitleBar.OnClickLeftListener() {
		@Override
		public void onTitleClickLeft() {
			finish();
		}
	};
	private RadioGroup radioGroup;
	private RadioButton rb_doctor,rb_hospital;
	private View view_1,view_2;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mycollection);
		ViewUtils.inject(this);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	public void initView() {
		mTitleBar.setTitle("我的收藏");
		mTitleBar.setLeftBg(R.drawable.back);
		mTitleBar.setOnClickLeftListener(onClickLeftListener);
		// The flag given to each instance is read inside MycollectionFragment: 1 for the tab
		// hidden at start, 0 for the one shown first.
		HospitalFragment	= new MycollectionFragment();
		HospitalFragment.setFlag(1);
		DoctorFragment	= new MycollectionFragment();
		DoctorFragment.setFlag(0);
		// 获取fragmentManager管理器
		ft = this.getSupportFragmentManager()
				.beginTransaction();
		// A recreated screen drops the tabs it restored; the two made here take their place.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			ft.remove(f);
		}
		// Both fragments share fl_content, so hiding one is what lets the other show; the doctor
		// tab starts visible.
		ft.add(R.id.fl_content, DoctorFragment);
		ft.add(R.id.fl_content, HospitalFragment);
		ft.hide(HospitalFragment);
		ft.commit();
		// Nothing here calls onCheckedChanged, so until the first switch the tab colors come from
		// the layout.
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb_doctor=(RadioButton)findViewById(R.id.rb_doctor);
		rb_hospital=(RadioButton)findViewById(R.id.rb_hospital);
		radioGroup.setOnCheckedChangeListener(this);
		view_1=findViewById(R.id.view_1);
		view_2=findViewById(R.id.view_2);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb_doctor.getId()) {
			rb_doctor.setTextColor(this.getResources().getColor(R.color.red_light));
			rb_hospital.setTextColor(this.getResources().getColor(R.color.deepblue));
			view_1.setBackgroundColor(this.getResources().getColor(R.color.red_light));
			view_2.setBackgroundColor(this.getResources().getColor(R.color.white	));
			// A transaction is made only when the other tab is showing; re-selecting the visible
			// tab just repaints the colors.
			if (!HospitalFragment.isHidden()) {
				ft = this.getSupportFragmentManager()
						.beginTransaction();
				ft.show(DoctorFragment);
				ft.hide(HospitalFragment);
				ft.commit();
			}
		}else if(checkedId==rb_hospital.getId()){
			rb_hospital.setTextColor(this.getResources().getColor(R.color.red_light));
			rb_doctor.setTextColor(this.getResources().getColor(R.color.deepblue));
			view_2.setBackgroundColor(this.getResources().getColor(R.color.red_light));
			view_1.setBackgroundColor(this.getResources().getColor(R.color.white));
			if (!DoctorFragment.isHidden()) {
				ft = this.getSupportFragmentManager()
						.beginTransaction();
				ft.hide(DoctorFragment);
				ft.show(HospitalFragment);
				ft.commit();
			}
		}
	}


}
