/*
 * Shows one message passed in the intent, picks its title and which sections to show by message
 * type, then loads the linked appointment to fill the date, time, dentist, item and clinic rows.
 * The message's JSON content supplies the appointment id and transferred-dentist id that both the
 * order request and the agree/refuse request send. The order callback also stores the new
 * dentist's details in fields, which the change-dentist row copies into a DoctorBean when tapped.
 * The agree and refuse buttons post the choice and then broadcast order changes through
 * CommonReceiver.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.bean.DataHull;
import com.brameria.yayiuser.framework.bean.SubBaseResponse;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.MymsgBean;
import com.brameria.yayiuser.main.bean.OrderBean;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息详情 改约同意
 * 
 */
public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows one message in full. It can be a system message, an appointment message
	 * (type "1") or a transfer message (type "2"), and lets the user agree to or refuse a changed
	 * appointment.
	 */
	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;

	/**
	 * Set in setContentLayout from the "bean" extra; initView, getOrderData and doAgreeChangeorNot
	 * all read it, so setContentLayout has to run before them.
	 */
	private MymsgBean bean;
	private TextView tv_msg_title, tv_msg_date, tv_msg_name, tv_msg_orderdate, tv_msg_ordertime, tv_msg_orderdoctor,
			tv_msg_orderitem, tv_msg_orderplace, tv_msg_paydeposit, tv_noticeplace;// 预约信息
	private TextView tv_change_name, tv_change_orderdate, tv_change_ordertime, tv_change_orderdoctor, tv_change_orderitem,
			tv_change_orderplace, tv_change_noticeplace;// 转诊信息
	private LinearLayout ll_doctor, ll_item, ll_mymsg_change,ll_change_doctor;
	private Button tv_msg_agree, tv_msg_refuse;
	private View view_xuxian;
	/**
	 * Filled only in the order request's success callback, so they stay null until the order data
	 * arrives.
	 */
	private String appTime, orderTime, dentistName, appItem, clinicName, address;

	/**
	 * Sent as app_status in the agree/refuse request; the callback compares against AGREE to pick
	 * which broadcast to send, so any other value is treated as a refusal.
	 */
	public static final int AGREE = 8;// 同意改约
	public static final int AGREE_NOT = 9;// 拒绝改约

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_detail);
		ViewUtils.inject(this);
		bean = (MymsgBean) getIntent().getSerializableExtra("bean");
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);

		tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);// 消息标题
		tv_msg_date = (TextView) findViewById(R.id.tv_msg_date);// 消息时间
		tv_msg_name = (TextView) findViewById(R.id.tv_msg_name);// 消息人名称

		tv_msg_orderdate = (TextView) findViewById(R.id.tv_msg_orderdate);// 预约信息-日期
		tv_msg_ordertime = (TextView) findViewById(R.id.tv_msg_ordertime);// 预约信息-时间
		tv_msg_orderdoctor = (TextView) findViewById(R.id.tv_msg_orderdoctor);// 预约信息-医生
		ll_doctor = (LinearLayout) findViewById(R.id.ll_doctor);
		tv_msg_orderitem = (TextView) findViewById(R.id.tv_msg_orderitem);// 预约信息-项目
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		tv_msg_orderplace = (TextView) findViewById(R.id.tv_msg_orderplace);// 预约信息-地点
		tv_noticeplace = (TextView) findViewById(R.id.tv_noticeplace);// 预约信息-到达地点
		tv_change_noticeplace = (TextView) findViewById(R.id.tv_change_noticeplace);// 转诊信息-集合地点

		tv_msg_paydeposit = (TextView) findViewById(R.id.tv_msg_paydeposit);
		tv_msg_paydeposit.setOnClickListener(this);

		view_xuxian = findViewById(R.id.view_xuxian);// 虚线view

		ll_mymsg_change = (LinearLayout) findViewById(R.id.ll_mymsg_change);// 改约信息布局

		tv_change_name = (TextView) findViewById(R.id.tv_change_name);// 改约信息-名称
		tv_change_orderdate = (TextView) findViewById(R.id.tv_change_orderdate);// 改约信息-日期
		tv_change_ordertime = (TextView) findViewById(R.id.tv_change_ordertime);// 改约信息-时间
		tv_change_orderdoctor = (TextView) findViewById(R.id.tv_change_orderdoctor);// 改约信息-医生
		ll_change_doctor = (LinearLayout) findViewById(R.id.ll_change_doctor);// 医生
		ll_change_doctor.setOnClickListener(this);
		tv_change_orderitem = (TextView) findViewById(R.id.tv_change_orderitem);// 改约信息-项目
		tv_change_orderplace = (TextView) findViewById(R.id.tv_change_orderplace);// 改约信息-地点

		tv_msg_agree = (Button) findViewById(R.id.tv_msg_agree);// 同意
		tv_msg_agree.setOnClickListener(this);
		tv_msg_refuse = (Button) findViewById(R.id.tv_msg_refuse);// 拒绝
		tv_msg_refuse.setOnClickListener(this);

		// A null, empty or "0" type falls into the system-message branch; a type other than "1" or
		// "2" matches neither inner branch, so the title and section visibility keep their layout
		// defaults.
		if (!StringUtil.isNullOrEmpty(bean.type) && !bean.type.equals("0")) {
			if (bean.type.equals("1")) {
				// 预约消息
				mTitleBar.setTitle("预约消息");
				view_xuxian.setVisibility(View.VISIBLE);
				tv_msg_paydeposit.setVisibility(View.VISIBLE);
				ll_mymsg_change.setVisibility(View.GONE);
				tv_msg_title.setText(bean.title);
				UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				tv_msg_name.setText(userInfo.nickname);
			} else if (bean.type.equals("2")) {
				// 转诊消息
				mTitleBar.setTitle("转诊消息");
				tv_msg_paydeposit.setVisibility(View.GONE);
				view_xuxian.setVisibility(View.VISIBLE);
				ll_mymsg_change.setVisibility(View.VISIBLE);
				tv_msg_title.setText(bean.title);
				UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				tv_msg_name.setText(userInfo.nickname);
				// For transfer messages the original dentist is shown in orange, set apart from
				// the new dentist in the change section below.
				tv_msg_orderdoctor.setTextColor(getResources().getColor(R.color.orange));
				tv_change_name.setText(userInfo.nickname);
			}
		} else {
			// 系统消息
			mTitleBar.setTitle("系统消息");
			tv_msg_paydeposit.setVisibility(View.GONE);
			ll_mymsg_change.setVisibility(View.GONE);
			view_xuxian.setVisibility(View.GONE);
			tv_msg_title.setText(bean.title);
			UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
			tv_msg_name.setText(userInfo.nickname);
		}

		// 订单详情
		getOrderData(bean);
	}

	/**
	 * content is parsed twice, once per key; if either key is absent getString returns null and
	 * that null goes into the request. The progress dialog opened here is closed in onCompleted.
	 */
	private void getOrderData(MymsgBean bean) {
		showProgressDialog("");
		String id = JSONObject.parseObject(bean.content).getString("appId");
		String transferedDentistId = JSONObject.parseObject(bean.content).getString("transferedDentistId");
		Request request = RequestMaker.getInstance().getOrderData(id, transferedDentistId);
		getNetWorkDate(request, new SubBaseParser<OrderBean>(OrderBean.class),
				new OnCompleteListener<OrderBean>(this) {
					@Override
					public void onSucess(OrderBean result, String resultString) {
						if (result != null) {
							if (result.errCode == 0) {
								// An appType of "0" hides the dentist row; any other value shows
								// it.
								if (result.appointment.appType.equals("0")) {
									ll_doctor.setVisibility(View.GONE);
								} else {
									ll_doctor.setVisibility(View.VISIBLE);
								}

								// Only appointment messages change the deposit button and item
								// row. The button shows only when orderStatus is "0" and the title
								// is neither the no-answer text nor contains "失败", so a title
								// containing "失败" with status "0" still hides it.
								if ("1".equals(bean.type)) {
									// 预约消息
									if (result.appointment.orderStatus.equals("0")
											&& !bean.title.equals("预约无人应答!") && !bean.title.contains("失败")) {
										tv_msg_paydeposit.setVisibility(View.VISIBLE);
										view_xuxian.setVisibility(View.VISIBLE);
									} else {
										tv_msg_paydeposit.setVisibility(View.GONE);
										view_xuxian.setVisibility(View.GONE);
									}
									// An isFirstAppt of "0" hides the item row.
									if (result.appointment.isFirstAppt.equals("0")) {
										ll_item.setVisibility(View.GONE);
									} else {
										ll_item.setVisibility(View.VISIBLE);
									}
								}

								appTime = result.appointment.appTime;
								orderTime = result.appointment.treatment_time;
								// The original dentist's name is preferred when the response has
								// one, otherwise the appointment's own dentistName is shown.
								if (result.oldDentist != null) {
									dentistName = result.oldDentist.realname;
								} else {
									dentistName = result.appointment.dentistName;
								}
								appItem = result.appointment.appItem;
								clinicName = result.clinic.name;
								address = result.clinic.address;

								tv_msg_date.setText(appTime);
								if (orderTime != null) {
									// The trimmed value is split at its first space into at most
									// two parts, so "D T1 T2" gives date "D" and time "T1 T2"; the
									// same parts fill the change section.
									String[] arr = orderTime.trim().split(" ", 2);
									tv_msg_orderdate.setText(arr[0]);
									tv_msg_ordertime.setText(arr[1]);

									tv_change_orderdate.setText(arr[0]);
									tv_change_ordertime.setText(arr[1]);
								} else {
									// Only the original rows are cleared here; the change
									// section's date and time keep their earlier text.
									tv_msg_orderdate.setText("");
									tv_msg_ordertime.setText("");
								}
								tv_msg_orderdoctor.setText(dentistName);
								tv_msg_orderitem.setText(appItem);
								tv_msg_orderplace.setText(address);
								tv_noticeplace.setText(clinicName);

								// When newDentist is absent these cached fields keep their
								// previous values (null and 0 at start), and the change-dentist
								// screen is built from those.
								if (result.newDentist != null) {
									tv_change_orderdoctor.setText(result.newDentist.realname);
									avatar = result.newDentist.avatar;
									realname = result.newDentist.realname;
									technicalTitle = result.newDentist.technicalTitle;
									speciality = result.newDentist.speciality;
									cured_num = result.newDentist.cured_num;
									careerLicenseImg = result.newDentist.careerLicenseImg;
									descp = result.newDentist.descp;
									descImgs = result.newDentist.descImgs;
									dentistId = result.newDentist.id;
								}
								tv_change_orderitem.setText(appItem);
								tv_change_orderplace.setText(address);

								tv_change_noticeplace.setText(clinicName);
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(getString(R.string.server_error));
						}
					}

					// The dialog closes whether the order came back or not.
					@Override
					public void onCompleted(DataHull<OrderBean> result) {
						dismissProgressDialog();
						super.onCompleted(result);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_msg_agree:
			// 同意改约
			doAgreeChangeorNot(AGREE);
			break;
		case R.id.tv_msg_refuse:
			// 拒绝改约
			doAgreeChangeorNot(AGREE_NOT);
			break;
		case R.id.ll_change_doctor:
			// The DoctorBean is built from the fields cached by the order callback, so tapping
			// before that data arrives passes null strings and a cured_num of 0.
			DoctorBean dBean=new DoctorBean();
			dBean.avatar=avatar;
			dBean.realname=realname;
			dBean.technicalTitle=technicalTitle;
			dBean.speciality=speciality;
			dBean.cured_num=cured_num;
			dBean.careerLicenseImg=careerLicenseImg;
			dBean.descp=descp;
			dBean.descImgs=descImgs;
			dBean.id=dentistId;
			Intent intent = new Intent(this, DoctorDetailsActivity.class);
			intent.putExtra("dBean", dBean);
			startActivity(intent);
			break;
		case R.id.tv_msg_paydeposit:
			// The deposit button only sends the ORDER_SUCESS broadcast; this screen itself does
			// nothing more.
			CommonReceiver.getInstance().sendBroadCast(MsgDetailActivity.this, CommonReceiver.ORDER_SUCESS);
			break;
		default:
			break;
		}
	}

	/**
	 * 同意/拒绝
	 */
	public void doAgreeChangeorNot(final int app_status) {
		// Sends the appointment id, app_status, current user id and transferred-dentist id, all
		// read again from the message content at call time.
		String uid = softApplication.getUserInfo().uid;
		String transferedDentistId = JSONObject.parseObject(bean.content).getString("transferedDentistId");// 转给谁
		String id = JSONObject.parseObject(bean.content).getString("appId");
		showProgressDialog();
		Request request = RequestMaker.getInstance().agreeChangeOrNot(id, app_status, uid, transferedDentistId);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this) {
					@Override
					public void onSucess(SubBaseResponse result, String resultString) {
						// On success this sends ORDER_SUCESS for an agree and ORDER_ED for a refuse, then
						// ORDER_STATUS_CHANGED either way. The activity itself stays open.
						if (app_status == MsgDetailActivity.AGREE) {
							CommonReceiver.getInstance().sendBroadCast(MsgDetailActivity.this, CommonReceiver.ORDER_SUCESS);
						} else {
							CommonReceiver.getInstance().sendBroadCast(MsgDetailActivity.this, CommonReceiver.ORDER_ED);
						}
						CommonReceiver.getInstance().sendBroadCast(MsgDetailActivity.this, CommonReceiver.ORDER_STATUS_CHANGED);
					}

					@Override
					public void onCompleted(DataHull<SubBaseResponse> result) {
						// Runs whether the request worked or not, so the dialog opened above is
						// always closed.
						dismissProgressDialog();
						super.onCompleted(result);
					}
				});
	}
	
	
	/**
	 * Filled from result.newDentist in getOrderData and read only when building the DoctorBean in
	 * onClick.
	 */
	private String avatar;
	private String realname;// 医生名称
	private String technicalTitle;// 技术职称
	private String speciality;// 专长
	private int cured_num;// 治疗人数
	private String careerLicenseImg;// 从业证图片
	private String descp;// 简介
	private String descImgs;// 简介图片
	private String dentistId;//id

	/**
	 * Network changes are ignored on this screen.
	 */
	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

}
