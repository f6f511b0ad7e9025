/*
 * Loads one order by its id and shows its details, with links to comment, cancel and clinic or
 * doctor screens. setContentLayout reads the "id" extra and starts getData; on success the parsed
 * order is kept in bean, and updateUI fills the views that initView looked up, so those lookups
 * must be done before a response is handled. updateUI first swaps the progress bar for the
 * content, then branches: isFirstAppt "0" hides the doctor, item, money, deposit and position
 * rows, while other orders show them and split again on appType "0" (regular) versus expert.
 * onClick builds the next screen's extras from the loaded bean.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.MyorderBean;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 订单详情页面
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.mTitleBar)
	MyTitleBar mTitleBar;
	private TextView tv_orderinfo,tv_infodate,tv_comment_dentist,tv_comment_clinic,tv_ordername
	,tv_ordernumber,tv_orderdate,tv_ordertime,tv_orderdoctor,tv_orderplace,tv_orderitem,tv_noticeplace,tv_ordermoney,tv_orderdeposit,tv_depositposition,tv_cancel,tv_mind;
	private LinearLayout ll_clinic;
	/**
	 * Order id from the launching intent; null when no extras arrive, and sent as is to
	 * getMyOrderDetails.
	 */
	private String id;
	/**
	 * The loaded order, set only in getData's success callback; updateUI and every click case
	 * except the back button read it.
	 */
	private MyorderBean bean;
	private ProgressBar pb;
	private LinearLayout ll_content;
	private LinearLayout ll_doctor,ll_item,ll_money,ll_deposit,ll_position;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.order_detail);
		ViewUtils.inject(this);
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			id = extras.getString("id");
		}
		// The request starts as soon as the layout is set; its success callback ends in updateUI.
		getData();
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setTitle("订单详情");
		mTitleBar.setLeftBg(R.drawable.back);
		findViewById(R.id.rl_left).setOnClickListener(this);
		
		tv_orderinfo = (TextView) findViewById(R.id.tv_orderinfo);
		tv_infodate = (TextView) findViewById(R.id.tv_infodate);
		tv_comment_dentist = (TextView) findViewById(R.id.tv_comment_dentist);
		tv_comment_dentist.setOnClickListener(this);
		tv_comment_clinic = (TextView) findViewById(R.id.tv_comment_clinic);
		tv_comment_clinic.setOnClickListener(this);
		tv_ordername = (TextView) findViewById(R.id.tv_ordername);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_orderdate = (TextView) findViewById(R.id.tv_orderdate);
		tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
		tv_orderdoctor = (TextView) findViewById(R.id.tv_orderdoctor);
		tv_orderitem = (TextView) findViewById(R.id.tv_orderitem);
		tv_orderplace = (TextView) findViewById(R.id.tv_orderplace);
		ll_clinic = (LinearLayout) findViewById(R.id.ll_clinic);
		ll_clinic.setOnClickListener(this);
		tv_noticeplace = (TextView) findViewById(R.id.tv_noticeplace);
		tv_ordermoney = (TextView) findViewById(R.id.tv_ordermoney);
		tv_orderdeposit = (TextView) findViewById(R.id.tv_orderdeposit);
		tv_depositposition = (TextView) findViewById(R.id.tv_depositposition);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_mind = (TextView) findViewById(R.id.tv_mind);
		
		ll_doctor = (LinearLayout) findViewById(R.id.ll_doctor);
		ll_doctor.setOnClickListener(this);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
		ll_position = (LinearLayout) findViewById(R.id.ll_position);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		pb = (ProgressBar) findViewById(R.id.pb);
		
		// Content stays hidden and the spinner visible until updateUI runs after the response.
		ll_content.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {

	}
	private void updateUI(){
		// The spinner hides even when bean is null, in which case the content stays hidden.
		pb.setVisibility(View.GONE);
		if(bean!=null){
			ll_content.setVisibility(View.VISIBLE);
			// isFirstAppt "0" marks a first-visit order: it has no doctor, item or payment rows,
			// and only the clinic comment can appear.
			if(bean.isFirstAppt.equals("0")){//初诊订单
				ll_doctor.setVisibility(View.GONE);
				ll_item.setVisibility(View.GONE);
				ll_money.setVisibility(View.GONE);
				ll_deposit.setVisibility(View.GONE);
				ll_position.setVisibility(View.GONE);
				tv_mind.setVisibility(View.GONE);
				tv_orderinfo.setText("初诊");
				tv_infodate.setText(bean.appTime);
				UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				tv_ordername.setText(userInfo.nickname);
				tv_ordernumber.setText(bean.orderNum);
				// Splits at the first space only, so a value "a b c" gives "a" as the date and "b
				// c" as the time; trim drops outer spaces first.
				String[] arr = bean.treatment_time.trim().split(" ", 2);
				tv_orderdate.setText(arr[0]);
				tv_ordertime.setText(arr[1]);
				tv_orderplace.setText(bean.clinicName);
				tv_noticeplace.setText(bean.clinicName);
				tv_comment_dentist.setVisibility(View.GONE);
				// Comment links appear only for status 6, which the status labels below name as
				// completed.
				if(bean.orderStatus == 6){
					tv_comment_clinic.setVisibility(View.VISIBLE);
				}else{
					tv_comment_clinic.setVisibility(View.GONE);
				}
			}else{
				ll_doctor.setVisibility(View.VISIBLE);
				ll_item.setVisibility(View.VISIBLE);
				ll_money.setVisibility(View.VISIBLE);
				ll_deposit.setVisibility(View.VISIBLE);
				ll_position.setVisibility(View.VISIBLE);
				tv_mind.setVisibility(View.GONE);
				
				// appType "0" is a regular-project order, which hides the doctor row and the
				// dentist comment; any other value is an expert order, whose doctor row shows and
				// whose dentist comment follows status 6 like the clinic comment.
				if(bean.appType.equals("0")){//常规项目订单
					tv_orderinfo.setText("常规项目");
					ll_doctor.setVisibility(View.GONE);
					tv_comment_dentist.setVisibility(View.GONE);
					if(bean.orderStatus == 6){
						tv_comment_clinic.setVisibility(View.VISIBLE);
					}else{
						tv_comment_clinic.setVisibility(View.GONE);
					}
				}else{
					tv_orderinfo.setText("专家项目");
					ll_doctor.setVisibility(View.VISIBLE);
					if(bean.orderStatus == 6){
						tv_comment_clinic.setVisibility(View.VISIBLE);
						tv_comment_dentist.setVisibility(View.VISIBLE);
					}else{
						tv_comment_clinic.setVisibility(View.GONE);
						tv_comment_dentist.setVisibility(View.GONE);
					}
				}
				tv_infodate.setText(bean.appTime);
				UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				tv_ordername.setText(userInfo.nickname);
				tv_ordernumber.setText(bean.orderNum);
				String[] arr = bean.treatment_time.trim().split(" ", 2);
				tv_orderdate.setText(arr[0]);
				tv_ordertime.setText(arr[1]);
				tv_orderdoctor.setText(bean.dentistName);
				tv_orderitem.setText(bean.appItem);
				tv_orderplace.setText(bean.clinicName);
				tv_noticeplace.setText(bean.clinicName);
				tv_ordermoney.setText(bean.price+"");
				// The deposit is a fixed text by order type: 50 for regular orders, 300 for expert
				// ones.
				if(bean.appType.equals("0")){
					tv_orderdeposit.setText("50");
				}else{
					tv_orderdeposit.setText("300");
				}
				// Status codes 0 to 7 each map to one label; any other code leaves the deposit
				// position text as the layout set it.
				if(bean.orderStatus==0){
					tv_depositposition.setText("待付款");
				}else if(bean.orderStatus==1){
					tv_depositposition.setText("已付定金");
				}else if(bean.orderStatus==2){
					tv_depositposition.setText("已到诊所");
				}else if(bean.orderStatus==3){
					tv_depositposition.setText("已取消 ");
				}else if(bean.orderStatus==4){
					tv_depositposition.setText("已申请退款");
				}else if(bean.orderStatus==5){
					tv_depositposition.setText("已失效");
				}else if(bean.orderStatus==6){
					tv_depositposition.setText("订单已完成");
				}else if(bean.orderStatus==7){
					tv_depositposition.setText("分账完成");
				}
			}
		}

	}
	@Override
	public void onClick(View view) {
		Bundle b;
		Intent intent;
		switch (view.getId()) {
		case R.id.rl_left:
			// Back returns RESULT_OK with no data before closing.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_comment_dentist:
			//医生评价
			intent = new Intent(this, CommentDentistActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			break;
		case R.id.tv_comment_clinic:
			//诊所评价
			intent = new Intent(this, CommentClinicActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
			break;
		case R.id.tv_cancel:
			// The cancel link opens the ordering detail screen with the order id and dentist id
			// rather than cancelling here.
			intent = new Intent(this, OrderingDetailActivity.class);
			intent.putExtra("id", bean.id);
			intent.putExtra("dentist_id", bean.dentistId);
			startActivity(intent);
			break;
		case R.id.ll_clinic:
			// Copies the order's embedded clinic fields into a new ClinicBean, using the order's
			// clinicId as its id, and opens clinic details with from code 7.
			ClinicBean cBean = new ClinicBean();
			cBean.name = bean.clinic.name;
			cBean.descp=bean.clinic.descp;
			cBean.phone = bean.clinic.phone;
			cBean.serviceTime = bean.clinic.serviceTime;
			cBean.address = bean.clinic.address;
			cBean.clinic_level = bean.clinic.clinic_level;
			// When the clinic has no gallery images (null or empty), its avatar stands in as imgs.
			if(StringUtil.isNullOrEmpty(bean.clinic.imgs)){
				cBean.imgs = bean.clinic.avatar;
			}else{
				cBean.imgs = bean.clinic.imgs;
			}
			cBean.id = bean.clinicId;
			b = new Bundle();
			b.putSerializable("bean", cBean);
			b.putInt("from", 7);
			UIManager.turnToAct(this, ClinicDetailsActivity.class, b);
			break;
		case R.id.ll_doctor:
			// Same hand-off for the dentist: a DoctorBean built from the order's dentist fields
			// and dentistId, sent with from code 7.
			DoctorBean dBean = new DoctorBean();
			dBean.avatar=bean.dentist.avatar;
			dBean.realname = bean.dentist.realname;
			dBean.technicalTitle = bean.dentist.technicalTitle;
			dBean.speciality = bean.dentist.speciality;
			dBean.cured_num = bean.dentist.cured_num;
			dBean.careerLicenseImg = bean.dentist.careerLicenseImg;
			dBean.descp = bean.dentist.descp;
			dBean.descImgs = bean.dentist.descImgs;
			
			dBean.id = bean.dentistId;
			b = new Bundle();
			b.putSerializable("dBean", dBean);
			b.putInt("from", 7);
			UIManager.turnToAct(this, DoctorDetailsActivity.class, b);
			break;
		default:
			break;
		}
	
	}

	private void getData() {
		Request request = RequestMaker.getInstance().getMyOrderDetails(id);
		// SubBaseParser parses the response into a MyorderBean wrapper whose order field holds the
		// actual order.
		getNetWorkDate(request, new SubBaseParser<MyorderBean>(MyorderBean.class), new OnCompleteListener<MyorderBean>(
				this) {
			@Override
			public void onSucess(MyorderBean result,String resultString) {
				bean = result.order;				
				updateUI();
			}

			@Override
			public void codeError(MyorderBean result) {
				// Error and failure paths only call the base listener; updateUI is not reached on
				// them, so bean stays null.
				super.codeError(result);
			}

			@Override
			public void onPostFail() {
				super.onPostFail();
			}
			});

	}
}
