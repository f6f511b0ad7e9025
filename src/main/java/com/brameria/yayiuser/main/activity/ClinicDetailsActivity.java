/*
 * Shows one clinic passed in as a serialized ClinicBean, then fetches per-user data for it (price
 * items, the latest comment and favourite status) each time the screen resumes, until one fetch
 * succeeds. initView reads the extras, chooses which booking buttons are shown, fills the static
 * fields and creates empty adapters that the success callback of getData fills later. Favourite
 * toggling goes through two network calls that keep isCon and the button text in step. The doctor,
 * comment, map, image and booking screens are each opened with the clinic bean in a Bundle.
 */
package com.brameria.yayiuser.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.CommentListAdapter;
import com.brameria.yayiuser.main.adapter.NormalPriceAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.ClinicDetailBean;
import com.brameria.yayiuser.main.bean.CommentBean;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.widget.ForbidSildListView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.brameria.yayiuser.widget.MyViewPagerWithPageNum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊所详情
 * 
 */
public class ClinicDetailsActivity extends BaseActivity {

	@ViewInject(R.id.details_mTitleBar)
	private MyTitleBar details_mTitleBar;// 标题
	@ViewInject(R.id.detail_myViewPager)
	private MyViewPagerWithPageNum detail_myViewPager;// 诊所轮播图片
	@ViewInject(R.id.detail_cnilic_name)
	private TextView detail_cnilic_name;// 诊所名称
	@ViewInject(R.id.detail_cnilic_start)
	private RatingBar detail_cnilic_start;// 诊所评分
	@ViewInject(R.id.details_instruction)
	private TextView details_instruction;// 介绍
	@ViewInject(R.id.details_phone)
	private TextView details_phone;// 电话
	@ViewInject(R.id.details_runTime)
	private TextView details_runTime;// 营业时间
	@ViewInject(R.id.details_address)
	private TextView details_address;// 地址
	@ViewInject(R.id.mNormalPriceListView)
	private ForbidSildListView mNormalPriceListView;// 普通项目价格列表
	@ViewInject(R.id.mCommentListView)
	private ForbidSildListView mCommentListView;// 评论

	private ClinicBean cBean;// 诊所实体bean
	private NormalPriceAdapter mNormalAdapter;// 普通价格adapter
	private CommentListAdapter mCommentAdapter;// 评论适配器
	private ArrayList<String> images;// 轮播图片集合
	/**
	 * 1000 shows the single "预约初诊" button and makes clickFirstChoose open OrderOKFirstActivity;
	 * stays -1 when the extra is absent.
	 */
	private int isFirst = -1;// 是否首次选择
	/**
	 * 3 shows the single button, which hands the clinic back to the caller; 7 hides both button
	 * groups; -1 when absent.
	 */
	private int from = -1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_details);
		ViewUtils.inject(this);
	}

	@ViewInject(R.id.detail_clinic_commentNum)
	private TextView detail_clinic_commentNum;

	@ViewInject(R.id.bt_first_choose)
	private Button bt_first_choose;// 首次选择
	@ViewInject(R.id.notfirst_choose)
	private LinearLayout notfirst_choose;// 非首次选择

	@ViewInject(R.id.bt_order_special)
	private Button bt_order_special;// 专家预约
	@ViewInject(R.id.bt_order_normal)
	private Button bt_order_normal;// 普通预约
	
	@ViewInject(R.id.details_rl_address)
	private RelativeLayout details_rl_address;

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFirst = extras.getInt("isFirst", -1);
			cBean = (ClinicBean) extras.getSerializable("bean");
			
			from = extras.getInt("from", -1);
		}
		// isFirst is tested before from, so isFirst 1000 wins over from 3. The from == 7 test runs
		// afterwards and overrides either branch: isFirst 1000 with from 7 leaves no booking
		// button visible.
		if (isFirst == 1000) {
			bt_first_choose.setVisibility(View.VISIBLE);
			bt_first_choose.setText("预约初诊");
			bt_first_choose.setBackground(getResources().getDrawable(
					R.drawable.bt_blue_selector));
			notfirst_choose.setVisibility(View.GONE);
		} else if (from == 3) {
				bt_first_choose.setVisibility(View.VISIBLE);
				notfirst_choose.setVisibility(View.GONE);
		}else {
			bt_first_choose.setVisibility(View.GONE);
			notfirst_choose.setVisibility(View.VISIBLE);

		}
		if (from == 7) {
			bt_first_choose.setVisibility(View.GONE);
			notfirst_choose.setVisibility(View.GONE);
		}
		initTitle();
		initUI();
	}

	private void initTitle() {
		details_mTitleBar.setTitle("诊所详情");
		details_mTitleBar.setLeftBack(this);
	}

	private void initUI() {
		if (cBean != null) {
			detail_cnilic_name.setText(cBean.name);

			details_instruction.setText(cBean.descp);
			details_phone.setText(cBean.phone);
			details_runTime.setText(cBean.serviceTime);
			details_address.setText(cBean.address);
			// clinic_level arrives as a string and is parsed as a float; null gives zero stars.
			detail_cnilic_start.setRating(cBean.clinic_level == null ? 0f
					: Float.valueOf(cBean.clinic_level));
			// The adapters are created only inside this cBean != null block, which is the same
			// condition getData needs before it sends a request.
			initCycleImg();
			initNormalItem();
			initCommentUI();
		}
	}


	private void initCommentUI() {
		mCommentAdapter = new CommentListAdapter(this);
		mCommentListView.setAdapter(mCommentAdapter);

	}

	/**
	 * 初始化普通项目列表
	 */
	private void initNormalItem() {
		mNormalAdapter = new NormalPriceAdapter(this);
		mNormalPriceListView.setAdapter(mNormalAdapter);
	}

	/**
	 * 初始化轮播图
	 */
	private void initCycleImg() {
		// A new list is built on every call. A null imgs gives an empty pager, and "a.jpg,b.jpg"
		// splits into two pages.
		images = new ArrayList<String>();
		String imgs = cBean.imgs;
		if (imgs != null) {
			String[] split = imgs.split(",");
			for (String sp : split) {
				images.add(sp);
			}
		}
		detail_myViewPager.setData(images);
		
		detail_myViewPager.setOnClickItemListener(onClickItemListener);
	}

	/**
	 * viewpage轮播图监听
	 */
	MyViewPagerWithPageNum.OnClickItemListener onClickItemListener = new MyViewPagerWithPageNum.OnClickItemListener() {

		@Override
		public void onClickItem(int currentItem) {
			Bundle bundle = new Bundle();
			// The big-image screen gets the same URL list the pager shows, plus the index of the
			// tapped page.
			bundle.putSerializable("images", images);
			bundle.putInt("position", currentItem);
			UIManager.turnToAct(ClinicDetailsActivity.this,
					BigImgActivity.class, bundle);
		}
	};

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}

	@Override
	protected void onResume() {
		// 如果没有从网络上获取中状态，则再次获取一下。以确保修改后是最新的数据
		if (!hasGetStatus) {
			// hasGetStatus stays false until a fetch succeeds, so every resume retries; after one
			// success, later resumes do not refresh.
			getData();
		}
		super.onResume();
	}
	/**
	 * 查看普通项目价格
	 * 
	 * @param v
	 */
	@OnClick(R.id.details_normal_price)
	public void showNormalPrice(View v) {
		if (mNormalPriceListView.getVisibility() == View.VISIBLE) {
			mNormalPriceListView.setVisibility(View.GONE);
		}else {
			mNormalPriceListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查看诊所医生按钮点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.doctor)
	public void clickDoctor(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("cBean", cBean);
		// isFirst is forwarded unchanged.
		bundle.putInt("isFirst", isFirst);
		UIManager.turnToAct(this, DoctorInClinicActivity.class, bundle);
	}

	/**
	 * 查看面评论
	 * 
	 * @param v
	 */
	@OnClick(R.id.more)
	public void clickMore(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("cBean", cBean);
		UIManager.turnToAct(this, CommentListActivity.class,
				bundle);
	}

	/**
	 * 是否已收藏
	 */
	private boolean isCon = false;
	/**
	 * 是否已经更新成功
	 */
	protected boolean hasGetStatus = false;

	/**
	 * 关注
	 * 
	 * @param v
	 */
	@OnClick(R.id.detail_attention)
	public void doAttention(View v) {
		// isCon reflects the last server answer or toggle; before any success it is false, so a
		// tap sends an add-favourite request.
		if (checkLoginStatuas()) {
			if (isCon) {
				doDeleteAttention();// 取消收藏
			} else {
				doAttention(); // 收藏
			}
		}
	}

	/**
	 * 去向首次选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_first_choose)
	public void clickFirstChoose(View v) {
		if (checkLoginStatuas()) {
			// The isFirst branch takes precedence. With from == 3, the clinic goes back as a
			// RESULT_OK extra and the screen closes; ClinicListActivity forwards that result to
			// its own caller.
			if (isFirst == 1000) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("cBean", cBean);
				UIManager.turnToAct(this, OrderOKFirstActivity.class, bundle);
			}else if (from == 3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("cBean", cBean);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	/**
	 * 预约专家
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_order_special)
	public void clickOrderSpecial(View v) {
		if (checkLoginStatuas()) {
			// A logged-in user whose medicalRecord is 0 gets a toast instead of the expert screen.
			if (checkIsNeedFirst()) {
				showToast("请到首页点击初诊");
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("cBean", cBean);
				UIManager.turnToAct(this, ExpertActivity.class, bundle);
			}

		}

	}

	/**
	 * 预约不需要专家
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_order_normal)
	public void clickOrderNormal(View v) {
		if (checkLoginStatuas()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("cBean", cBean);
			// itemList is still null until getData succeeds, so a tap before then passes null.
			bundle.putSerializable("itemList", itemList);
			UIManager.turnToAct(this, NormalProjectActivity.class, bundle);
		}
	}

	/**
	 * 查看地圖
	 * 
	 * @param v
	 */
	@OnClick(R.id.details_rl_address)
	public void clickAddress(View v) {

		ArrayList<ClinicBean> clinicList = new ArrayList<ClinicBean>();
		clinicList.add(cBean);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", clinicList);
		// The map gets a one-element list holding this clinic.
		bundle.putInt("type", ClinicMapActivity.UNCLICKABLE);// 地图模式下，值为1。
		UIManager.turnToAct(this, ClinicMapActivity.class, bundle);

	}

	/**
	 * 检查是否做了首次判断
	 * 
	 * @return
	 */
	public boolean checkIsNeedFirst() {
		UserInfo uInfo = SoftApplication.softApplication.getUserInfo();
		// True only when user info exists and medicalRecord is 0; with no user info this returns
		// false.
		if (uInfo != null && uInfo.medicalRecord == 0) {
			// 未选择是否是首次
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Set from the clinicItem of the detail response; the price adapter and clickOrderNormal use
	 * the same list.
	 */
	protected ArrayList<NormalBean> itemList;

	/**
	 * 获取数据
	 */
	public void getData() {
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// No request is made without a logged-in user or a clinic, and hasGetStatus then stays
		// false.
		if (userInfo != null && cBean != null) {
			// uid and clinic id identify the request, so the answer is per user, which is what
			// favourite status needs.
			String uid = userInfo.uid;
			String clinic_id = cBean.id;
			Request request = RequestMaker.getInstance().getClinicDetail(uid,clinic_id);
			getNetWorkDate(request, new SubBaseParser<ClinicDetailBean>(ClinicDetailBean.class),
					new OnCompleteListener<ClinicDetailBean>(ClinicDetailsActivity.this) {

						@Override
						public void onSucess(ClinicDetailBean result, String resultString) {
							hasGetStatus = true;

							itemList = result.clinicItem;
							mNormalAdapter.setItemList(itemList);
							mNormalAdapter.notifyDataSetChanged();
							
							// The comment row is filled only when userComment exists and
							// countComment is not "0". Only that one comment is listed, while the
							// header shows the full count: countComment "5" shows "网友评论(5)" above
							// a single row.
							if (result.userComment!=null&&!"0".equals(result.userComment.countComment)) {
								List<CommentBean> commentList = new ArrayList<CommentBean>();
								commentList.add(result.userComment);
								mCommentAdapter.setItemList(commentList);
								mCommentAdapter.notifyDataSetChanged();

								detail_clinic_commentNum
										.setText("网友评论(" + result.userComment.countComment
												+ ")");
							}
							
							
							// Only an exact "已收藏" marks the clinic as a favourite; any other
							// value, null included, clears isCon.
							if ("已收藏".equals(result.isCon)) {
								// 当前已经收藏
								isCon = true;

							} else {
								isCon = false;
							}
							// The favourite button is made visible here, so it appears only after
							// the first successful fetch or toggle.
							updateAttentionButton();

						}
					
		
					});
		}
	}

	/*******************************************************************************
	 * *********************************关注***************************************
	 ******************************************************************************/
	/**
	 * 关注
	 */
	private void doAttention() {
		String uid = SoftApplication.softApplication.getUserInfo().uid;
		String clinic_id = cBean.id;
		// Add and delete both send collect_type 1 with this clinic id, so a delete targets the
		// same record an add created.
		int collect_type = 1;
		Request request = RequestMaker.getInstance().getInsertCollection(uid,
				collect_type, clinic_id, null);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(
				SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(
				ClinicDetailsActivity.this) {

			@Override
			public void onSucess(SubBaseResponse result, String resultString) {

				isCon = true;
				updateAttentionButton();
				showToast("收藏成功");
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void doDeleteAttention() {
		String uid = SoftApplication.softApplication.getUserInfo().uid;
		String clinic_id = cBean.id;
		int collect_type = 1;
		Request request = RequestMaker.getInstance().getDeleteCollection(uid,
				collect_type, clinic_id, null);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(
				SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(
				ClinicDetailsActivity.this) {

			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				isCon = false;
				updateAttentionButton();
				showToast("取消收藏成功");
				// Only removal sets RESULT_OK (with no data); adding a favourite leaves the result
				// unchanged.
				setResult(RESULT_OK);
			}

		});

	}

	/**
	 * 根据isCon更新关注按钮的状态
	 */
	protected void updateAttentionButton() {
		// Text always follows isCon: "取消收藏" offers removal when already a favourite, "收藏" offers
		// adding.
		detail_attention.setVisibility(View.VISIBLE);
		if (isCon) {
			detail_attention.setText("取消收藏");
		} else {
			detail_attention.setText("收藏");
		}
	}

	@ViewInject(R.id.detail_attention)
	private TextView detail_attention;// 收藏文字


}
