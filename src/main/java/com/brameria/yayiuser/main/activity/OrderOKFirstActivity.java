/*
 * Shows a booking confirmation for the clinic passed in the "cBean" extra, lets the user pick a
 * time slot and a coupon in child screens, and submits a free order. Picked values collect in the
 * inner Params object: onActivityResult fills the time, slot id and coupon id, and doCreateOrder
 * adds the clinic id and sends the request. A successful request opens a dialog saying when the
 * order is auto-cancelled, and pressing OK there broadcasts order-status codes through
 * CommonReceiver.
 */
package com.brameria.yayiuser.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DateBean;
import com.brameria.yayiuser.main.bean.MycouponBean;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.DateUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

/**
 * 预约页面，初诊
 * 
 */
public class OrderOKFirstActivity extends BaseActivity {

	@ViewInject(R.id.orderok_mytitlebar)
	private MyTitleBar orderok_mytitlebar;
	@ViewInject(R.id.orderok_change)
	private TextView orderok_change;
	@ViewInject(R.id.order_clinic_name)
	private TextView order_clinic_name;
	@ViewInject(R.id.order_avatar)
	private ImageView order_avatar;
	@ViewInject(R.id.order_clinic_address)
	private TextView order_clinic_address;

	@ViewInject(R.id.order_tv_time)
	private TextView order_tv_time;

	@ViewInject(R.id.tv_coupon)
	private TextView tv_coupon;
	public static final int requestCode_selectDate = 10001;
	private static final int requestCode_selectDollar = 10002;

	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;

	@ViewInject(R.id.orderok_checkbox)
	private CheckBox orderok_checkbox;
	@ViewInject(R.id.tv_protocol)
	private TextView tv_protocol;

	/**
	 * Read from the "isFirst" extra, or -1 when the extra is absent; nothing else in this class
	 * reads it.
	 */
	private int isFirst;

	private ClinicBean cBean;
	private String uid;
	/**
	 * Holds every value that doCreateOrder sends. Fields that no code here assigns (dentistId,
	 * appType, appItem, app_item_id, medical_record_id) are sent as null.
	 */
	private Params p = new Params();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_orderok_first);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFirst = bundle.getInt("isFirst", -1);
			cBean = (ClinicBean) bundle.getSerializable("cBean");

		}

		orderok_mytitlebar.setTitle("订单确认");
		orderok_mytitlebar.setLeftBack(this);
		tv_fee.setText("免费");
		initData();
	}

	private void initData() {
		// Without a clinic the views keep their layout text and uid stays null; the toast is the
		// only sign of the problem.
		if (cBean == null) {
			showToast("订单信息失效");
		} else {
			softApplication.loadUrl4Clinic(order_avatar, cBean.avatar);
			order_clinic_name.setText(cBean.name);
			order_clinic_address.setText(cBean.address);
			// isFirstAppt 0 and price -1 are sent with every booking made from this page.
			uid = SoftApplication.softApplication.getUserInfo().uid;
			p.isFirstAppt = 0;
			p.price = -1;
		}
	}

	@OnClick(R.id.orderok_change)
	public void orderChange(View view) {
		Bundle bundle = new Bundle();
		// Starts ClinicListActivity as a plain launch, not for a result, so a clinic chosen there
		// does not come back through onActivityResult.
		bundle.putInt("isFirst", 1000);
		UIManager.turnToAct(this, ClinicListActivity.class, bundle);
	}

	@OnClick(R.id.order_rl_time)
	public void orderSelectTime(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("from", 3);
		bundle.putSerializable("cBean", cBean);
		// The selected slot comes back through onActivityResult under requestCode_selectDate, as a
		// "dateBean" plus a "date" string.
		UIManager.turnToActForresult(this, DateForDoctorActivity.class, requestCode_selectDate, bundle);
	}

	@OnClick(R.id.order_rl_selectFirstDollar)
	public void orderSelectFirstDollar(View view) {
		Bundle b = new Bundle();
		b.putInt("from", 4);
		// The chosen coupon comes back under requestCode_selectDollar as "couponBean", and only
		// its id is kept.
		UIManager.turnToActForresult(this, SelectDollarActivity.class, requestCode_selectDollar, b);
	}

	@OnClick(R.id.tv_protocol)
	public void turnToProtocol(View view) {
		startActivity(new Intent(this, ProtocolActivity.class));
	}

	@OnClick(R.id.bt_order)
	public void orderChoose(View view) {
		doCreateOrder();
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		// A cancelled pick leaves the earlier selection and its text untouched, and extras without
		// a bean are ignored in the same way.
		if (resultCode == RESULT_OK) {
			Bundle b = it.getExtras();
			DateBean dateBean;
			String date;
			switch (requestCode) {
			case requestCode_selectDate:
				if (b != null) {
					dateBean = (DateBean) b.getSerializable("dateBean");
					date = b.getString("date");
					if (dateBean != null) {
						// Two slot shapes are handled. With a startTime, only the date is stored,
						// the slot id goes to arrId, and the label reads "date start-end". Without
						// one, the time is built as the date, a space, dateBean.day and ":00", and
						// arrId keeps its earlier value.
						if (dateBean.startTime != null) {
							p.treatment_time = date;
							p.arrId = dateBean.id;

							order_tv_time.setText(date + " " + dateBean.startTime + "-" + dateBean.endTime);
						} else {
							p.treatment_time = date + " " + dateBean.day + ":00";

							order_tv_time.setText(p.treatment_time);
						}
					}
				}
				break;
			case requestCode_selectDollar:
				if (b != null) {
					MycouponBean dollarBean = (MycouponBean) b.getSerializable("couponBean");
					if (dollarBean != null) {
						p.couponId = dollarBean.id;
						tv_coupon.setText("已选择初诊券");
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, it);
	}

	/**
	 * 初诊预约不支付
	 */
	private void doCreateOrder() {
		// Checks run in order, so with no time chosen the protocol toast never shows. The coupon
		// is optional and is sent as null when none was picked.
		if (StringUtil.isNullOrEmpty(p.treatment_time)) {
			showToast("请选择时间");
		} else if (!orderok_checkbox.isChecked()) {
			showToast("请勾选同意协议");
		} else {
			// Requires cBean from the launching intent. down_pay is fixed at "0" because this
			// booking is not paid.
			p.clinicId = cBean.id;
			p.down_pay = "0";
			showProgressDialog("正在预约...");
			Request request = RequestMaker.getInstance().creatOrder(uid, p.clinicId, p.dentistId, p.isFirstAppt,
					p.appType, p.appItem, p.price, p.couponId, p.treatment_time, p.app_item_id, p.medical_record_id,
					p.arrId, null, p.down_pay);
			// onSucess opens the cancel-time dialog, and the progress dialog is dismissed in
			// onCompleted.
			getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
					new OnCompleteListener<SubBaseResponse>(OrderOKFirstActivity.this) {

						@Override
						public void onSucess(SubBaseResponse result, String resultString) {
							showTimeOutDialog();
						}

						@Override
						public void onCompleted(DataHull<SubBaseResponse> result) {
							dismissProgressDialog();
						}
					});
		}
	}

	/**
	 * Picks the cancel notice by comparing now with 17:00:00 today. At 14:10 the text names 14:40
	 * (now plus 30 minutes); at 17:30 it names 10:00 the next day. At exactly 17:00:00 the test is
	 * not "greater than", so the 30-minute text is still used.
	 */
	protected void showTimeOutDialog() {
		String cutoff = DateUtil.getyyyy_MM_ddTime(new Date()) + " 17:00:00";
		long cutoffTime = DateUtil.getMillisecondsFromString(cutoff);
		long currentTime = DateUtil.getCurrentMilliseconds();
		String onlytime = DateUtil.getHHmm(currentTime + 1000 * 60 * 30);
		String content = "如在" + onlytime + "未收到诊所或医生的回复,订单自动取消";
		if (currentTime > cutoffTime) {
			content = "如在次日10:00未收到诊所或医生的回复,订单自动取消";
		}
		MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.showOKDialog(content, new MyAlertDialog.OnclickOkListener() {
			@Override
			public void clickOk(Dialog dialog) {
				sendBroadcastToOrderPage();
			}
		});
	}

	/**
	 * Sends code ORDER_ING, then ORDER_STATUS_CHANGED, through CommonReceiver. PayActivity registers its listener
	 * under ORDER_STATUS_CHANGED and finishes when it fires, so an open pay page is closed by this broadcast.
	 */
	protected void sendBroadcastToOrderPage() {
		CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_ING);
		CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_STATUS_CHANGED);
	}

	/**
	 * Plain holder for the order request fields. price starts at -1 here, and initData sets it to
	 * -1 again.
	 */
	class Params {
		private String clinicId;
		private String dentistId;
		private int isFirstAppt;
		private double price = -1;
		private String appType;
		private String appItem;
		private String couponId;
		private String arrId;
		private String treatment_time;
		private String app_item_id;
		private String medical_record_id;
		private String down_pay;

		/**
		 * Returns false and shows the same "choose a time" toast as doCreateOrder when
		 * treatment_time is null or empty; otherwise returns true.
		 */
		public boolean isChecked() {
			boolean checked = true;
			if (StringUtil.isNullOrEmpty(treatment_time)) {
				showToast("请选择时间");
				checked = false;
			}
			return checked;
		}
	}

}
