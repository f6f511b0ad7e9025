/*
 * Loads one appointment's detail from the server and shows its clinic, dentist, transfer dentist,
 * case notes, status and fees. initView reads the id and dentist_id extras, shows a loading panel
 * and calls getData. On success, the reply is stored in mDetailBean and updateUI fills every view.
 * updateUI and setPayStatus choose a button mode through setBtShowType, and the two click handlers
 * read that stored mode to decide whether to pay, cancel, delete, answer a transfer or complete
 * the order. Each action asks for confirmation in a dialog before sending its request. The screen
 * fetches again when an order-status broadcast arrives or when request code 7 returns RESULT_OK.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.main.adapter.CaseManagerAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.MyOrderDetailBean;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyGridView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 预约详情页面
 */
public class OrderingDetailActivity extends BaseActivity {
	/**
	 * Group codes returned by appStatus(MyorderBean); setPayStatus compares against HISTORY to
	 * keep finished appointments out of the cancel and complete modes.
	 */
	public static final int ORDERING = 100;
	public static final int SUCCESS = 200;
	public static final int HISTORY = 300;

	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;

	/**
	 * Both come from the launching Intent's extras and are passed to getOrderDetails; they stay
	 * null if the Intent carries no extras.
	 */
	private String id;
	private String dentist_id;
	
	@ViewInject(R.id.caseUI)
	private View caseUI;
	@ViewInject(R.id.clinic_layout)
	private RelativeLayout clinic_layout;
	@ViewInject(R.id.ordering_clinic_avatar)
	private ImageView ordering_clinic_avatar;
	@ViewInject(R.id.ordering_cnilic_name)
	private TextView ordering_cnilic_name;
	@ViewInject(R.id.tv_ordering_adress)
	private TextView tv_ordering_adress;

	@ViewInject(R.id.doctor_layout)
	private RelativeLayout doctor_layout;
	@ViewInject(R.id.ordering_doctor_avatar)
	private ImageView ordering_doctor_avatar;
	@ViewInject(R.id.ordering_doctor_name)
	private TextView ordering_doctor_name;
	@ViewInject(R.id.ordering_doctor_position)
	private TextView ordering_doctor_position;
	@ViewInject(R.id.ordering_doctor_ratingbar)
	private RatingBar ordering_doctor_ratingbar;

	@ViewInject(R.id.transfer_layout)
	private LinearLayout transfer_layout;
	@ViewInject(R.id.ordering_transfer_avatar)
	private ImageView ordering_transfer_avatar;
	@ViewInject(R.id.ordering_transfer_name)
	private TextView ordering_transfer_name;
	@ViewInject(R.id.ordering_transfer_position)
	private TextView ordering_transfer_position;
	@ViewInject(R.id.ordering_transfer_ratingbar)
	private RatingBar ordering_transfer_ratingbar;

	@ViewInject(R.id.ordering_details_orderItem)
	private TextView ordering_details_orderItem;
	@ViewInject(R.id.ordering_details_status)
	private TextView ordering_details_status;
	@ViewInject(R.id.ordering_details_type)
	private TextView ordering_details_type;
	@ViewInject(R.id.ordering_details_ordertime)
	private TextView ordering_details_ordertime;
	@ViewInject(R.id.ordering_details_gotime)
	private TextView ordering_details_gotime;
	@ViewInject(R.id.ordering_details_price)
	private TextView ordering_details_price;

	@ViewInject(R.id.bt_cancel)
	private Button bt_cancel;
	@ViewInject(R.id.bt_ok)
	private Button bt_ok;
	@ViewInject(R.id.orderFee_layout)
	private RelativeLayout orderFee_layout;
	@ViewInject(R.id.ordering_tv_fee)
	private TextView ordering_tv_fee;
	@ViewInject(R.id.price_layout)
	private RelativeLayout price_layout;
	@ViewInject(R.id.ordering_details_priceType)
	private TextView ordering_details_priceType;
	@ViewInject(R.id.ordering_rl_orderItem)
	private RelativeLayout ordering_rl_orderItem;
	@ViewInject(R.id.ll_transfer)
	private LinearLayout ll_transfer;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.rl_pb)
	private RelativeLayout rl_pb;
	
	/**
	 * Current button mode, 0 to 4, written only by setBtShowType; doRefruse and doAgree branch on
	 * it, so it must match the labels that setBtShowType put on the buttons.
	 */
	private int bt_showType = 0;

	/**
	 * Assigned in updateUI from appType: "50" for type 0 and "300" for types 1 and 2; other types
	 * leave the previous value.
	 */
	private String orderPrice;

	@Override
	public void setContentLayout() {
		// The layout must be set before ViewUtils.inject, because the @ViewInject fields and
		// @OnClick handlers are bound to views of this layout.
		setContentView(R.layout.activity_details_ordering);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// initData must run before getData, since the request is built from id and dentist_id;
		// showPro hides the content until a reply arrives.
		initData();
		initTitle();
		showPro();
		getData();
		// Broadcasts under key ORDER_STATUS_CHANGED reload this screen. The listener is removed in onDestroy.
		CommonReceiver.getInstance().setIReceiverListener(orderChangeListener, CommonReceiver.ORDER_STATUS_CHANGED);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id = extras.getString("id");
			dentist_id = extras.getString("dentist_id");
		}
	}

	private void initTitle() {
		mTitleBar.setTitle("预约详情");
		mTitleBar.setLeftBack(this);
	}

	/**
	 * Server reply for this appointment, null until the first getData succeeds. The click handlers
	 * and every action request read from it.
	 */
	protected MyOrderDetailBean mDetailBean;

	@OnClick(R.id.doctor_layout)
	public void doTurntoDoctor(View v) {
		// All three navigation handlers pass the chosen bean together with from = 7; this one and
		// the transfer handler open the same doctor screen with different dentists.
		DoctorBean dBean = mDetailBean.oldDentist;
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		b.putInt("from", 7);
		UIManager.turnToAct(this, DoctorDetailsActivity.class, b);
	}

	@OnClick(R.id.clinic_layout)
	public void doTurntoClinic(View v) {
		ClinicBean cBean = mDetailBean.clinic;
		Bundle b = new Bundle();
		b.putSerializable("bean", cBean);
		b.putInt("from", 7);
		UIManager.turnToAct(this, ClinicDetailsActivity.class, b);
	}

	@OnClick(R.id.transfer_layout)
	public void doTurnToTransferDoctor(View v) {
		DoctorBean dBean = mDetailBean.newDentist;
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		b.putInt("from", 7);
		UIManager.turnToAct(this, DoctorDetailsActivity.class, b);
	}

	/** 取消预约 */
	@OnClick(R.id.bt_cancel)
	public void doRefruse(View v) {
		// Modes 0 and 1 both cancel, mode 2 deletes, and mode 3 declines the transfer with
		// AGREE_NOT. Mode 4 hides this button.
		if (bt_showType == 0 || bt_showType == 1) {// 显示取消预约,
			showCancelDialog(mDetailBean.appointment);
		} else if (bt_showType == 2) {// 显示删除预约
			showDeleteDialog(mDetailBean.appointment);
		} else if (bt_showType == 3) {// 取消转诊
			showAgreeChangeorNotDialog(MsgDetailActivity.AGREE_NOT);
		}
	}

	/** 支付-同意转诊 */
	@OnClick(R.id.bt_ok)
	public void doAgree(View v) {
		// Modes 1 and 2 hide bt_ok, so only modes 0, 3 and 4 lead to an action here.
		if (bt_showType == 0) {
			doPay();
		} else if (bt_showType == 3) {// 同意转诊
			showAgreeChangeorNotDialog(MsgDetailActivity.AGREE);
		} else if (bt_showType == 4) {// 完成订单
			showConfirmThisOrderDialog();
		}
	}

	/** 更新UI界面 */
	private void updateUI() {
		MyorderBean myorderBean = mDetailBean.appointment;
		DoctorBean newDentist = mDetailBean.newDentist;
		DoctorBean oldDentist = mDetailBean.oldDentist;
		ClinicBean clinicBean = mDetailBean.clinic;
		
		// Both price rows are shown again first, because an earlier reply for a first visit or
		// type 3 may have hidden them.
		price_layout.setVisibility(View.VISIBLE);
		ordering_rl_orderItem.setVisibility(View.VISIBLE);
		
		/*
		 * 添加病例UI更新
		 */
		updateCaseUI(myorderBean.sickDescp, myorderBean.sickImgs);

		ordering_details_ordertime.setText(myorderBean.appTime);
		ordering_details_orderItem.setText(myorderBean.appItem);
		ordering_details_gotime.setText(myorderBean.treatment_time);
		
		// Shows the original dentist's fee. For example, "120" shows ¥120, while null or "0" shows
		// ¥0; when oldDentist is null the text is left as it was.
		if(oldDentist != null){
			if(oldDentist.diagnoseFee != null && !oldDentist.diagnoseFee.equals("0")){
				ordering_details_price.setText("¥" + oldDentist.diagnoseFee);
			}else{
				ordering_details_price.setText("¥" + 0);
			}
		}
		
		//::判断是初诊，还是常规项目，还是专家项目，诊所没有空闲时间  
		if ("0".equals(myorderBean.isFirstAppt)) {
			setBtShowType(1);// 显示取消预约
			
			ordering_details_type.setText("初诊");
			//底下价格隐藏
			price_layout.setVisibility(View.GONE);
			ordering_rl_orderItem.setVisibility(View.GONE);
			
			
		}  else if("0".equals(myorderBean.appType)){//常规
			orderPrice = "50";
			ordering_details_type.setText("常规项目");
			ordering_details_priceType.setText("项目参考价");
		}else if("1".equals(myorderBean.appType)){//专家项目
			orderPrice = "300";
			ordering_details_type.setText("专家项目");
			ordering_details_priceType.setText("专家出诊费");
			ordering_details_price.setText("¥" + (StringUtil.isNullOrEmpty(oldDentist.diagnoseFee) ? "0" : oldDentist.diagnoseFee));
		}else if("2".equals(myorderBean.appType)){
			orderPrice = "300";
			ordering_details_type.setText("专家项目");
			ordering_details_priceType.setText("专家出诊费");
			ordering_details_price.setText("¥" + (StringUtil.isNullOrEmpty(oldDentist.diagnoseFee) ? "0" : oldDentist.diagnoseFee));
		}else if("3".equals(myorderBean.appType)){//诊所没有空闲时间  异地出诊
			ordering_details_type.setText("异地出诊");
			
			//底下价格隐藏
			price_layout.setVisibility(View.GONE);
			ordering_rl_orderItem.setVisibility(View.GONE);
			setBtShowType(1);
		}
		

		// The clinic card is shown only when the appointment has a clinicId, and it then reads the
		// avatar, name and address from the clinic bean.
		if (StringUtil.isNullOrEmpty(myorderBean.clinicId)) {
			clinic_layout.setVisibility(View.GONE);
		} else {
			clinic_layout.setVisibility(View.VISIBLE);

			SoftApplication.softApplication.loadUrl4Clinic(ordering_clinic_avatar, clinicBean.avatar);
			ordering_cnilic_name.setText(clinicBean.name);
			tv_ordering_adress.setText(clinicBean.address);
		}

		// The dentist card follows dentistId in the same way and fills from oldDentist. A null
		// dentist_level gives a rating of 0; otherwise the string is parsed as a float.
		if (StringUtil.isNullOrEmpty(myorderBean.dentistId)) {
			doctor_layout.setVisibility(View.GONE);
		} else {
			doctor_layout.setVisibility(View.VISIBLE);

			SoftApplication.softApplication.loadUrl4Clinic(ordering_doctor_avatar, oldDentist.avatar);
			ordering_doctor_name.setText(oldDentist.realname);
			ordering_doctor_position.setText(oldDentist.technicalTitle);
			ordering_doctor_ratingbar.setRating(oldDentist.dentist_level == null ? 0 : Float.valueOf(oldDentist.dentist_level));
		}

		// The transfer card needs both status 6 and a newDentist in the reply; in any other case
		// it is hidden.
		if (myorderBean.appStatus == 6 && newDentist != null) {
			transfer_layout.setVisibility(View.VISIBLE);
			SoftApplication.softApplication.loadUrl4Clinic(ordering_transfer_avatar, newDentist.avatar);
			ordering_transfer_name.setText(newDentist.realname);
			ordering_transfer_position.setText(newDentist.technicalTitle);
			ordering_transfer_ratingbar.setRating(newDentist.dentist_level == null ? 0 : Float.valueOf(newDentist.dentist_level));
		} else {
			transfer_layout.setVisibility(View.GONE);
		}

		// This switch runs after the type branches, so its mode replaces theirs. For example, a
		// first visit with status 2 ends in mode 2 (delete). Case 3 keeps mode 1 for a first visit
		// or appType 3, and otherwise picks mode 0 so the deposit can be paid.
		switch (myorderBean.appStatus) {
		case 0:// 下单成功
			setBtShowType(1);// 显示取消预约
			ordering_details_status.setText("正在预约");
			break;
		case 1:// 正在预约
			setBtShowType(1);// 显示取消预约
			ordering_details_status.setText("正在预约");
			break;
		case 2:// 预约失败
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("医生不同意 (预约失败)");
			break;
		case 3:// 预约成功
			if ("0".equals(myorderBean.isFirstAppt) || "3".equals(myorderBean.appType)) {//初诊  异地出诊 状态变成预约成功
				ordering_details_status.setText("预约成功");
			} else {
				setBtShowType(0);// 显示定金+取消预约
				
				ordering_details_status.setText("预约成功");
			}
			break;
		case 4:// 预约失败
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("医生不同意(预约失败) ");
			break;
		case 5:// 转诊中
			setBtShowType(1);// 显示取消预约
			ordering_details_status.setText("转诊中");
			// While a transfer is pending, the fee shown is the new dentist's, not the original
			// one's, when the reply names one.
			if (newDentist != null) {
				ordering_details_price.setText("¥" + (StringUtil.isNullOrEmpty(newDentist.diagnoseFee) ? "0" : newDentist.diagnoseFee));
			}
			break;
		case 6:// 等待用户同意转诊
			setBtShowType(3);// 显示取消转诊
			ordering_details_status.setText("转诊医生已同意,待用户同意  ");
			if (newDentist != null) {
				ordering_details_price.setText("¥" + (StringUtil.isNullOrEmpty(newDentist.diagnoseFee) ? "0" : newDentist.diagnoseFee));
			}
			break;
		case 7:// 转诊失败
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("转诊医生不同意(转诊失败)  ");
			break;
		case 8:// 用户同意转诊
			setBtShowType(0);
			ordering_details_status.setText("用户已同意转诊");
			break;
		case 9:// 用户不同意转诊
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("用户不同意转诊(转诊失败)");
			break;
		case 10:// 用户已取消预约
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("用户已取消预约");
			break;
		case 11:// 预约无应答
			setBtShowType(2);// 显示删除预约
			ordering_details_status.setText("预约无应答");
			break;
		default:
			setBtShowType(2);// 显示删除预约
			break;
		}
		
		// setPayStatus runs last, so orderStatus can still change both the button mode and the
		// status text set above.
		setPayStatus(myorderBean);
	}

	/**
	 * 根据预约状态分组
	 * @return 100排队中 200预约成功 300 预约失败 -1未知
	 */
	public int appStatus(MyorderBean myorderBean){
		// Folds status codes into three groups. For example, 6 gives ORDERING (100), 8 gives
		// SUCCESS (200), 10 gives HISTORY (300), and an unlisted code such as 12 gives -1.
		switch (myorderBean.appStatus) {
		case 0:
		case 1:// 正在预约
		case 5:// 转诊中
		case 6:// 等待用户同意转诊
			return ORDERING;
		case 3:// 预约成功
		case 8:// 用户同意转诊
			return SUCCESS;
		case 2:// 预约失败
		case 4:// 预约失败
		case 7:// 转诊失败
		case 9:// 用户不同意转诊
		case 10://用户取消预约
		case 11://预约无应答
			return HISTORY;
		default:
			return -1;
		}
	}

	/** 根据支付状态设置UI */
	private void setPayStatus(MyorderBean myorderBean) {
		// An empty price hides the fee row; a reload with a price shows it again.
		if (StringUtil.isNullOrEmpty(myorderBean.price)) {
			// An empty price hides the fee row. Otherwise the row shows the deposit amount, which
			// orderStatus 1, 2, 6 or 7 then replaces with a paid note.
			orderFee_layout.setVisibility(View.GONE);
		} else {
			orderFee_layout.setVisibility(View.VISIBLE);
			ordering_tv_fee.setText("需支付定金" + myorderBean.price + "元");
		}
		
		// For example, appStatus 3 with orderStatus 1 turns mode 0 into mode 1, because the
		// deposit is already paid. appStatus 8 with orderStatus 2 gives mode 4 (complete). The !=
		// 6 checks keep the transfer buttons for status 6. orderStatus values without a case
		// change nothing.
		switch (myorderBean.orderStatus) {
		case 1:
			ordering_tv_fee.setText("已支付定金");
			if (myorderBean.appStatus != 6 && appStatus(myorderBean) != HISTORY) {
				setBtShowType(1);// 显示取消预约
			}
			break;
		case 2:// 已到店确认
			ordering_tv_fee.setText("已支付定金");
			ordering_details_status.setText("已到店确认");
			if (myorderBean != null && myorderBean.appStatus != -1 && myorderBean.appStatus != 6  && appStatus(myorderBean) != HISTORY) {
				setBtShowType(4);// 显示完成订单
			}
			break;
		case 4:// 申请退款
			ordering_details_status.setText("已申请退款 ");
			setBtShowType(1);// 显示取消预约
			break;
		case 5:// 已失效
			ordering_details_status.setText("已失效 ");
			setBtShowType(2);// 显示删除预约
			break;
		case 6:// 已完成
			ordering_tv_fee.setText("已支付定金");
			ordering_details_status.setText("订单已完成");
			setBtShowType(2);// 显示删除预约
			break;
		case 7:
			ordering_tv_fee.setText("已支付定金");
			ordering_details_status.setText("订单已完成");
			setBtShowType(2);// 显示删除预约
			break;
		default:
			break;
		}
	}

	/**
	 * 显示0定金+取消预约 1取消预约 2删除预约 3取消转诊同意转 4.显示完成订单
	 */
	public void setBtShowType(int type) {
		// The mode is stored before the buttons change. Modes 0 and 3 show both buttons, modes 1
		// and 2 show only bt_cancel, and mode 4 shows only bt_ok. Any other value is stored but
		// leaves the buttons untouched.
		bt_showType = type;
		switch (type) {
		case 0:// 显示定金+取消预约
			bt_cancel.setText("取消预约");
			bt_ok.setText("确认预约");
			bt_ok.setVisibility(View.VISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			break;
		case 1:// 显示取消预约
			bt_cancel.setText("取消预约");
			bt_ok.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.VISIBLE);

			break;
		case 2:// 显示删除预约
			bt_cancel.setText("删除预约");
			bt_ok.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.VISIBLE);

			break;
		case 3:// 取消转诊+同意转诊
			bt_cancel.setText("取消预约");
			bt_ok.setText("同意转诊");
			bt_ok.setVisibility(View.VISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);

			break;
		case 4:// 完成订单
			bt_cancel.setVisibility(View.GONE);
			bt_ok.setVisibility(View.VISIBLE);
			bt_ok.setText("完成订单");
			break;
		}

	}

	private void updateCaseUI(String sickDescp, final String sickImgs) {
		// The case block is hidden only when both the description and the images are empty; a
		// description with no images shows the text and hides the grid.
		if (StringUtil.isNullOrEmpty(sickDescp) && StringUtil.isNullOrEmpty(sickImgs)) {
			caseUI.setVisibility(View.GONE);
		} else {
			caseUI.setVisibility(View.VISIBLE);
			TextView tv_descrip = (TextView) findViewById(R.id.tv_descrip);
			MyGridView gv_descrip_photo = (MyGridView) findViewById(R.id.gv_descrip_photo);
			tv_descrip.setText(sickDescp);
			if (StringUtil.isNullOrEmpty(sickImgs)) {
				gv_descrip_photo.setVisibility(View.GONE);
			} else {
				 if(sickImgs != null && !sickImgs.equals("")){
					 // Images arrive as one comma-separated string, so "a.jpg,b.jpg" gives two
					 // grid cells. A tap passes the whole string plus the tapped index under "ID"
					 // to ScanPicActivity.
					 String[] imgs = sickImgs.split(",");
						CaseManagerAdapter adapter = new CaseManagerAdapter(this);
						adapter.setList(imgs);
						gv_descrip_photo.setAdapter(adapter);
						
						gv_descrip_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								Intent intent = new Intent(OrderingDetailActivity.this, ScanPicActivity.class);
								intent.putExtra("position", 1);
								intent.putExtra("ID", position);
								intent.putExtra("img", sickImgs);
								startActivity(intent);
							}
						});
				 }
			}
		}
	}

	/** 获取预约详情信息 */
	private void getData() {
		// Called on first load, on the status broadcast and on result code 7; each success
		// replaces mDetailBean and redraws every view.
		Request request = RequestMaker.getInstance().getOrderDetails(id, dentist_id);
		getNetWorkDate(request, new SubBaseParser<MyOrderDetailBean>(MyOrderDetailBean.class), new OnCompleteListener<MyOrderDetailBean>(this) {
			@Override
			public void onSucess(MyOrderDetailBean result, String resultString) {
				// showOK runs before updateUI so the content is visible when filled. The failure
				// paths call showError, which hides content and spinner alike, and then fall
				// through to the base handling.
				showOK();
				mDetailBean = result;
				updateUI();
			}

			@Override
			public void codeError(MyOrderDetailBean result) {
				showError();
				super.codeError(result);
			}
			
			@Override
			public void onPostFail() {
				showError();
				super.onPostFail();
			}
		});
	}

	/** 支付定金界面 */
	public void doPay() {
		// After confirmation, PayActivity receives the appointment bean under "bean"; this screen
		// stays open.
		new MyAlertDialog(this).showDialog("支付定金24小时候后不予退还,是否继续支付?", new MyAlertDialog.OnclickOkListener() {

			@Override
			public void clickOk(Dialog dialog) {
				dialog.dismiss();
				Bundle b = new Bundle();
				b.putSerializable("bean", mDetailBean.appointment);
				UIManager.turnToAct(OrderingDetailActivity.this, PayActivity.class, b);
			}
		});
	}

	/** 关闭预约 
	 * @param bean*/
	@SuppressLint("NewApi")
	private void showCancelDialog(final MyorderBean bean) {
		new MyAlertDialog(this).showDialog("确定要取消预约吗", new MyAlertDialog.OnclickOkListener() {

			@Override
			public void clickOk(Dialog dialog) {
				doCancleRequest(bean);
				dialog.dismiss();
			}
		});
	}

	/** 取消预约
	 * @param bean*/
	protected void doCancleRequest( MyorderBean bean) {
		// The progress dialog is dismissed in onCompleted, which chains to super. On success the
		// server message is toasted and the screen closes.
		showProgressDialog();
		String uid = softApplication.getUserInfo().uid;
		String id = bean.id;
		Request request = RequestMaker.getInstance().getCancleOrderRequest(uid, id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this) {
			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				showToast(result.msg);
				finish();
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}
	
	/** 删除预约
	 * @param bean*/
	@SuppressLint("NewApi")
	private void showDeleteDialog(final MyorderBean bean) {
		new MyAlertDialog(this).showDialog("若删除预约，对应的订单也会删除",new MyAlertDialog.OnclickOkListener() {

			@Override
			public void clickOk(Dialog dialog) {
				 doDeleteRequest(bean);
				dialog.dismiss();
			}
		});
	}

	/** 删除预约
	 * @param bean*/
	protected void doDeleteRequest( MyorderBean bean) {
		showProgressDialog();
		String id = bean.id;
		Request request = RequestMaker.getInstance().getDeleteOrderRequest(id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this) {
			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				showToast(result.msg);
				// RESULT_OK tells the caller the appointment is gone, so it can refresh.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}

	/** 订单变化广播，刷新详情 */
	CommonReceiver.IReceiverListener orderChangeListener = new CommonReceiver.IReceiverListener() {
		@Override
		public void doAfterReceived(Intent intent) {
			getData();
		}
	};

	/**
	 *  这个界面只可能做同意或者取消处理：
	 *  8. "用户同意转诊"
	 *  9."用户不同意转诊 (转诊失败)"
	 * @param type
	 */
	public void showAgreeChangeorNotDialog(final int type) {
		// A type other than AGREE or AGREE_NOT leaves the dialog message empty.
		String msg = "";
		if(type == MsgDetailActivity.AGREE){
			msg = "确定同意转诊吗";
		}else if(type == MsgDetailActivity.AGREE_NOT){
			msg = "确定取消预约吗";
		}

		new MyAlertDialog(this).showDialog(msg, new MyAlertDialog.OnclickOkListener() {
			@Override
			public void clickOk(Dialog dialog) {
				dialog.dismiss();
				doAgreeChangeorNot(type);
			}
		});
	}

	/**
	 * 同意转诊或者不同意转诊
	 * */
	public void doAgreeChangeorNot(final int app_status) {
		// The request needs the user id, the transfer dentist's id from mDetailBean.newDentist and
		// the appointment id; the choice goes as app_status.
		String uid = softApplication.getUserInfo().uid;
		String transferedDentistId = mDetailBean.newDentist.id;
		String id = mDetailBean.appointment.id;
		showProgressDialog();
		Request request = RequestMaker.getInstance().agreeChangeOrNot(id, app_status, uid,transferedDentistId);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this) {
			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				// 发送广播
				if (app_status == MsgDetailActivity.AGREE) {
					CommonReceiver.getInstance().sendBroadCast(OrderingDetailActivity.this, CommonReceiver.ORDER_SUCESS);
				}else{
					CommonReceiver.getInstance().sendBroadCast(OrderingDetailActivity.this, CommonReceiver.ORDER_ED);
				}
				
				// 发送通知，更新列表
				 CommonReceiver.getInstance().sendBroadCast(OrderingDetailActivity.this, CommonReceiver.ORDER_STATUS_CHANGED);
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}
	
	/** 提示是否完成订单 */
	@SuppressLint("NewApi")
	private void showConfirmThisOrderDialog() {
		new MyAlertDialog(this).showDialog("确定完成该订单吗",new MyAlertDialog.OnclickOkListener() {

			@Override
			public void clickOk(Dialog dialog) {
				doConfirmThisOrder();
				dialog.dismiss();
			}
		});
	}

	/** 完成订单 */
	private void doConfirmThisOrder() {
		// The id is final so the success callback can pass it on to the next screen.
		final String id = mDetailBean.appointment.id;
		showProgressDialog();
		Request request = RequestMaker.getInstance().doConfirmThisOrder(id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this) {
			@Override
			public void onSucess(SubBaseResponse result, String resultString) {
				showToast("确认完成");
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				// Opens OrderDetailActivity with request code 7; onActivityResult fetches again
				// when it returns RESULT_OK.
				UIManager.turnToActForresult(OrderingDetailActivity.this, OrderDetailActivity.class, 7,bundle);
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result) {
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 7 with RESULT_OK triggers a reload; other results are ignored here.
		if (requestCode == 7 && resultCode == RESULT_OK) {
			getData();
		}
	}

	/**
	 * One of three display states: loading (spinner only), error (everything hidden) or loaded
	 * (content visible). Both ll_transfer and scrollView switch together.
	 */
	private void showPro() {
		ll_transfer.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		rl_pb.setVisibility(View.VISIBLE);
	}
	
	private void showError(){
		ll_transfer.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		rl_pb.setVisibility(View.GONE);
	}
	
	private void showOK(){
		ll_transfer.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
		
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy, so a later status broadcast cannot start
		// a fetch for this finished screen.
		CommonReceiver.getInstance().removeListener(orderChangeListener, CommonReceiver.ORDER_STATUS_CHANGED);
		super.onDestroy();
	}
}
