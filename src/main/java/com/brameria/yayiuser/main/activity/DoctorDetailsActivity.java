/*
 * Shows one dentist's profile and lets the user collect the dentist or book treatment items.
 * initData reads the beans from the intent extras, initView fills the screen from them, and
 * onResume fetches the detail record until one fetch succeeds. That record fills the project and
 * comment lists and sets the collection flag isCon. The from extra picks a mode that hides or
 * shows rows and decides what the order button does: return the checked items, confirm a visit
 * booking, or open the order screen. Collection and visit-order requests go through getNetWorkDate
 * and update isCon or notify order pages on success.
 */
package com.brameria.yayiuser.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.adapter.CommentListAdapter;
import com.brameria.yayiuser.main.adapter.NormalPriceWithCheckBoxAdapter;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.CommentBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.DoctorDetailBean;
import com.brameria.yayiuser.main.bean.DoctorVisitBean;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.ForbidSildListView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailsActivity extends BaseActivity
{
	@ViewInject(R.id.mTitleBar)
	private MyTitleBar mTitleBar;
	@ViewInject(R.id.detail_doctor_avatar)
	private ImageView detail_doctor_avatar;
	@ViewInject(R.id.detail_doctor_name)
	private TextView detail_doctor_name;
	@ViewInject(R.id.detail_doctor_positional)
	private TextView detail_doctor_positional;
	@ViewInject(R.id.detail_doctor_specialty)
	private TextView detail_doctor_specialty;
	@ViewInject(R.id.detail_doctor_complete)
	private TextView detail_doctor_complete;
	@ViewInject(R.id.detail_doctor_attention)
	private TextView detail_doctor_attention;
	@ViewInject(R.id.detail_doctor_cer)
	private ImageView detail_doctor_cer;
	@ViewInject(R.id.details_doctor_instruction)
	private TextView details_doctor_instruction;
	@ViewInject(R.id.detail_doctor_commentNum)
	private TextView detail_doctor_commentNum;
	@ViewInject(R.id.detail_doctor_introduction_iv_ll)
	private LinearLayout detail_doctor_introduction_iv_ll;
	@ViewInject(R.id.detail_doctor_introduction_iv1)
	private ImageView detail_doctor_introduction_iv1;
	@ViewInject(R.id.detail_doctor_introduction_iv2)
	private ImageView detail_doctor_introduction_iv2;
	@ViewInject(R.id.detail_doctor_introduction_iv3)
	private ImageView detail_doctor_introduction_iv3;
	@ViewInject(R.id.mProjectListView)
	private ForbidSildListView mProjectListView;
	@ViewInject(R.id.mCommentListView)
	private ForbidSildListView mCommentListView;
	private NormalPriceWithCheckBoxAdapter mProjectAdapter;// 体验项目adapter
	private CommentListAdapter mCommentAdapter;// 评论adapter
	private DoctorBean dBean;
	/**
	 * Set only when the screen is opened with a visit bean; the from == 5 paths dereference it, so
	 * that mode needs vBean in the extras.
	 */
	private DoctorVisitBean vBean;
	private ClinicBean cBean;
	private ArrayList<NormalBean> itemList;
	/**
	 * Mode code from the extras. It stays -1 when none is passed, so every from check fails and
	 * the default behaviour runs: items stay checkable and the order button opens the order
	 * screen.
	 */
	private int from = -1;
	@ViewInject(R.id.detail_doctor_rl_clinic)
	private RelativeLayout detail_doctor_rl_clinic;
	@ViewInject(R.id.detail_doctor_tv_clinic)
	private TextView detail_doctor_tv_clinic;
	@ViewInject(R.id.detail_doctor_rl_visit_time)
	private RelativeLayout detail_doctor_rl_visit_time;
	@ViewInject(R.id.detail_doctor_tv_visit_address)
	private TextView detail_doctor_tv_visit_address;

	@ViewInject(R.id.detail_doctor_rl_visit_address)
	private RelativeLayout detail_doctor_rl_visit_address;
	@ViewInject(R.id.detail_doctor_tv_visit_time)
	private TextView detail_doctor_tv_visit_time;

	@ViewInject(R.id.detail_doctor_rl_visit_phone)
	private RelativeLayout detail_doctor_rl_visit_phone;
	@ViewInject(R.id.detail_doctor_tv_visit_phone)
	private TextView detail_doctor_tv_visit_phone;

	@ViewInject(R.id.rl_expert_price)
	private RelativeLayout rl_expert_price;
	@ViewInject(R.id.detail_doctor_rl_price)
	private RelativeLayout detail_doctor_rl_price;
	@ViewInject(R.id.detail_doctor_tv_price)
	private TextView detail_doctor_tv_price;

	@ViewInject(R.id.detail_doctor_rl_date)
	private RelativeLayout detail_doctor_rl_date;

	@ViewInject(R.id.bt_order)
	private Button bt_order;
	@ViewInject(R.id.more)
	private RelativeLayout more;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_details_doctor);
		// Fills every @ViewInject field and binds the @OnClick methods, so initView and all click
		// handlers rely on this having run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initView()
	{
		// initData has to run before the other steps because they read dBean, cBean, vBean and
		// from. initUI creates the adapters that updateUI's siblings and getData later fill.
		this.initData();
		this.initTitle();
		this.initUI();
		this.updateUI();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Integer division happens before the 0.8 factor, so a 1000 px row gives 1000 / 3 = 333,
		// then 266.4, which is cast to 266 px high.
		int height = (int) (detail_doctor_introduction_iv_ll.getWidth() / 3 * 0.8);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) detail_doctor_introduction_iv_ll.getLayoutParams();
		p.height = height;
		detail_doctor_introduction_iv_ll.setLayoutParams(p);
		super.onWindowFocusChanged(hasFocus);
	}

	private void initData()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			from = extras.getInt("from", -1);
			cBean = (ClinicBean) extras.getSerializable("cBean");
			dBean = (DoctorBean) extras.getSerializable("dBean");
			vBean = (DoctorVisitBean) extras.getSerializable("vBean");
			// A visit bean replaces any clinic and dentist beans passed alongside it, and the
			// visit's speciality is copied onto the dentist so updateUI shows it.
			if (vBean != null)
			{
				cBean = vBean.clinic;
				dBean = vBean.dentist;
				dBean.speciality = vBean.speciality;
			}
		}
	}

	private void initTitle()
	{
		mTitleBar.setTitle("医生详情");
		mTitleBar.setLeftBack(this);
		mTitleBar.setRightText("收藏");
	}

	private void initUI()
	{
		initNormalItem();
		initCommentUI();
		// Visit mode: shows the clinic, visit time, address and phone rows from cBean and vBean,
		// hides the price row, and makes the project list read-only.
		if (from == 5)
		{
			detail_doctor_rl_price.setVisibility(View.GONE);
			detail_doctor_rl_clinic.setVisibility(View.VISIBLE);
			detail_doctor_rl_visit_address.setVisibility(View.VISIBLE);
			detail_doctor_rl_visit_time.setVisibility(View.VISIBLE);
			detail_doctor_rl_visit_phone.setVisibility(View.VISIBLE);
			detail_doctor_tv_clinic.setText(cBean.name);
			detail_doctor_tv_visit_time.setText(vBean.startDate + "-" + vBean.endDate);
			detail_doctor_tv_visit_address.setText(cBean.address);
			detail_doctor_tv_visit_phone.setText(cBean.phone);
			mProjectAdapter.setCheckAble(false);
		}
		// This mode hides every booking-related row and the order button, leaving only the profile
		// and comments.
		if (from == 6)
		{
			bt_order.setVisibility(View.GONE);
			detail_doctor_rl_price.setVisibility(View.GONE);
			detail_doctor_specialty.setVisibility(View.GONE);
			detail_doctor_complete.setVisibility(View.GONE);
			rl_expert_price.setVisibility(View.GONE);
			mProjectListView.setVisibility(View.GONE);
			detail_doctor_rl_date.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		}
		// The project list is read-only and the order button is hidden, but the price and date
		// rows stay visible.
		if (from == 7)
		{
			bt_order.setVisibility(View.GONE);
			mProjectAdapter.setCheckAble(false);
		}

	}

	private void updateUI()
	{
		// dBean must be non-null here, so the screen needs either dBean or vBean in its extras.
		softApplication.loadUrl4Doctor(detail_doctor_avatar, dBean.avatar);
		detail_doctor_name.setText(dBean.realname);
		detail_doctor_positional.setText(dBean.technicalTitle);
		// A null or empty speciality leaves only the label and its spacing.
		detail_doctor_specialty.setText("专长:" + "    " + (StringUtil.isNullOrEmpty(dBean.speciality) ? "" : dBean.speciality));
		detail_doctor_complete.setText("完成诊疗人数:" + "    " + dBean.cured_num);
		detail_doctor_tv_price.setText(StringUtil.isNullOrEmpty(dBean.diagnoseFee) ? "0" : dBean.diagnoseFee);
		softApplication.loadUrl4Clinic(detail_doctor_cer, dBean.careerLicenseImg);
		details_doctor_instruction.setText(dBean.descp);

		final ArrayList<String> images = new ArrayList<String>();
		String imgs = "";
		// Mode 6 reads the introduction images from desc_img; every other mode reads descImgs.
		if (from == 6)
		{
			imgs = dBean.desc_img;
		}
		else
		{
			imgs = dBean.descImgs;
		}
		if (imgs != null)
		{
			// The images are comma-separated, so "a.jpg,b.jpg" gives two entries. String.split
			// drops trailing empty pieces, and an empty string gives one empty entry, which the
			// check below treats as no images.
			String[] split = imgs.split(",");
			for (String sp : split)
			{
				images.add(sp);
			}
		}
		// The image row is only made visible when the first entry is non-empty. The second and
		// third slots are filled only inside this branch.
		if (images.size() >= 1 && !StringUtil.isNullOrEmpty(images.get(0)))
		{
			detail_doctor_introduction_iv_ll.setVisibility(View.VISIBLE);
			detail_doctor_introduction_iv1.setVisibility(View.VISIBLE);
			softApplication.loadUrl4Clinic(detail_doctor_introduction_iv1, images.get(0));
			detail_doctor_introduction_iv1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(DoctorDetailsActivity.this, BigImgActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("images", images);
					// Every thumbnail passes the full list plus its own index, so the large-image
					// screen can start at the tapped picture and page through the rest.
					extras.putInt("position", 0);
					intent.putExtras(extras);
					startActivity(intent);
				}
			});
			if (images.size() >= 2)
			{
				detail_doctor_introduction_iv2.setVisibility(View.VISIBLE);
				softApplication.loadUrl4Clinic(detail_doctor_introduction_iv2, images.get(1));
				detail_doctor_introduction_iv2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(DoctorDetailsActivity.this, BigImgActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("images", images);
						extras.putInt("position", 1);
						intent.putExtras(extras);
						startActivity(intent);
					}
				});
				// Only three thumbnails exist. Entries past the third are not shown but are still
				// passed in the list to the large-image screen.
				if (images.size() >= 3)
				{
					detail_doctor_introduction_iv3.setVisibility(View.VISIBLE);
					softApplication.loadUrl4Clinic(detail_doctor_introduction_iv3, images.get(2));
					detail_doctor_introduction_iv3.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(DoctorDetailsActivity.this, BigImgActivity.class);
							Bundle extras = new Bundle();
							extras.putSerializable("images", images);
							extras.putInt("position", 2);
							intent.putExtras(extras);
							startActivity(intent);
						}
					});
				}
			}

		}
	}

	private void initCommentUI()
	{
		mCommentAdapter = new CommentListAdapter(this);
		mCommentListView.setAdapter(mCommentAdapter);
	}

	private void initNormalItem()
	{
		mProjectAdapter = new NormalPriceWithCheckBoxAdapter(this);
		mProjectAdapter.setFrom(0);
		mProjectListView.setAdapter(mProjectAdapter);
	}

	@Override
	protected void onResume()
	{
		// The detail is fetched on each resume until one request succeeds. A guest user causes no
		// request, so the flag stays false and the next resume tries again.
		if (!hasGetStatus)
		{
			getData();
		}
		super.onResume();
	}

	public void getData()
	{
		// Without a logged-in user nothing is requested, so the lists stay empty and the collect
		// button keeps its layout state.
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		if (userInfo != null)
		{
			String uid = userInfo.uid;
			String id = dBean.id;
			Request request = RequestMaker.getInstance().getDoctorDetail(uid, id);
			getNetWorkDate(request, new SubBaseParser<DoctorDetailBean>(DoctorDetailBean.class),
					new OnCompleteListener<DoctorDetailBean>(this)
					{
						@Override
						public void onSucess(DoctorDetailBean result, String resultString)
						{
							hasGetStatus = true;
							// The server's item list replaces the adapter contents.
							// getSelectedItem reads these beans back later through their isChecked
							// flags.
							itemList = result.dentistItems;
							mProjectAdapter.setItemList(itemList);
							mProjectAdapter.notifyDataSetChanged();
							// Only the single userComment in the response is shown, and only when
							// it exists and its count is not "0". The header shows the count, or 0
							// when the count is empty.
							if (result.userComment != null && !"0".equals(result.userComment.countComment))
							{
								List<CommentBean> commentList = new ArrayList<CommentBean>();
								commentList.add(result.userComment);
								mCommentAdapter.setItemList(commentList);
								mCommentAdapter.notifyDataSetChanged();
								detail_doctor_commentNum.setText("网友评论("
										+ (StringUtil.isNullOrEmpty(result.userComment.countComment) ? 0 : result.userComment.countComment) + ")");
							}
							// Only the exact text 已收藏 marks the dentist as collected; any other
							// value, null included, clears the flag.
							if ("已收藏".equals(result.isCon))
							{
								isCon = true;
							}
							else
							{
								isCon = false;
							}
							updateAttentionButton();
						}
					});
		}
	}

	@OnClick(R.id.detail_doctor_rl_clinic)
	public void doTurnToClinic(View v)
	{
		Bundle b = new Bundle();
		b.putSerializable("bean", cBean);
		UIManager.turnToAct(this, ClinicDetailsActivity.class, b);
	}

	@OnClick(R.id.detail_doctor_attention)
	public void doAttention(View v)
	{
		if (checkLoginStatuas())
		{
			// The button toggles from the last known state in isCon, which getData or the previous
			// toggle set. The handler acts only when checkLoginStatuas returns true.
			if (isCon)
			{
				doDeleteAttention();
			}
			else
			{
				doAttention();
			}
		}
	}

	@OnClick({ R.id.detail_doctor_cer })
	public void doShowBigImg(View v)
	{
		// The licence image opens alone, with no position extra, unlike the introduction
		// thumbnails.
		ArrayList<String> images = new ArrayList<String>();
		images.add(dBean.careerLicenseImg);
		Bundle b = new Bundle();
		b.putSerializable("images", images);
		UIManager.turnToAct(this, BigImgActivity.class, b);
	}

	@OnClick(R.id.detail_doctor_rl_date)
	public void turnToDate(View v)
	{
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		UIManager.turnToAct(this, DateForDoctorActivity.class, b);
	}

	@OnClick({ R.id.more })
	public void clickMore(View v)
	{
		Bundle b = new Bundle();
		b.putSerializable("dBean", dBean);
		UIManager.turnToAct(this, CommentListActivity.class, b);
	}

	@OnClick(R.id.bt_order)
	public void doOrder(View v)
	{
		if (checkLoginStatuas())
		{
			// The selection is rebuilt from the adapter's checkboxes on every tap, so it reflects
			// the latest ticks before the mode decides what happens next.
			selectedItemList = getSelectedItem();
			if (from == 3)
			{
				doBackResult();
			}
			else if (from == 5)
			{
				showVisitOrder();
			}
			else
			{
				doTurnToOrder();
			}
		}
	}

	/**
	 * Keeps the adapter's order and returns an empty list when nothing is checked; callers test
	 * for that and show a toast.
	 */
	private ArrayList<NormalBean> getSelectedItem()
	{
		ArrayList<NormalBean> beanList = new ArrayList<NormalBean>();
		for (NormalBean bean : mProjectAdapter.getItemList())
		{
			if (bean.isChecked)
			{
				beanList.add(bean);
			}
		}

		return beanList;
	}

	private void doBackResult()
	{
		// Used when from == 3: the checked items go back to the calling screen as the result, and
		// the screen finishes. An empty selection keeps the screen open with a prompt instead.
		if (selectedItemList.size() == 0)
		{
			showToast("请选择预约项目");
		}
		else
		{
			Bundle b = new Bundle();
			b.putSerializable("selectedItemList", selectedItemList);
			Intent it = new Intent();
			it.putExtras(b);
			this.setResult(RESULT_OK, it);
			this.finish();
		}
	}

	private void doTurnToOrder()
	{
		// Users who have no medical record yet are sent back to the home page first; only after
		// that is an empty selection rejected.
		if (checkIsNeedFirst())
		{
			showToast("请到首页点击初诊");
		}
		else
		{
			if (selectedItemList.size() == 0)
			{
				showToast("请选择预约项目");
			}
			else
			{
				Bundle b = new Bundle();
				b.putSerializable("dBean", dBean);
				b.putSerializable("cBean", cBean);
				b.putSerializable("selectedItemList", selectedItemList);
				UIManager.turnToAct(this, OrderOKActivity.class, b);
			}
		}
	}

	@SuppressLint("NewApi")
	private void showVisitOrder()
	{
		if (checkIsNeedFirst())
		{
			showToast("请到首页点击初诊");
		}
		else
		{
			// Visit booking needs no checked items. After the user confirms, the order request is
			// sent and the dialog is then closed.
			new MyAlertDialog(this).showDialog("确定要预约吗", new MyAlertDialog.OnclickOkListener()
			{
				@Override
				public void clickOk(Dialog dialog)
				{
					doCreateVisitOrder();
					dialog.dismiss();
				}
			});
		}
	}

	public boolean checkIsNeedFirst()
	{
		UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
		// A missing user gives false, so the first-visit prompt appears only for a logged-in user
		// whose medicalRecord is 0.
		return userInfo != null && userInfo.medicalRecord == 0;
	}

	/**
	 * Starts empty and is replaced on every order tap by getSelectedItem.
	 */
	private ArrayList<NormalBean> selectedItemList = new ArrayList<NormalBean>();
	/**
	 * Mirrors the server's collection state. Only getData and the two collection callbacks change
	 * it, and each change is followed by updateAttentionButton.
	 */
	protected boolean isCon = false;
	private boolean hasGetStatus = false;

	/**
	 * Reached only from the click handler after the login check, which the direct
	 * getUserInfo().uid call depends on. Type 0 with a null first id marks the record as a dentist
	 * collection.
	 */
	private void doAttention()
	{
		String uid = SoftApplication.softApplication.getUserInfo().uid;
		String dentist_id = dBean.id;
		int collect_type = 0;
		Request request = RequestMaker.getInstance().getInsertCollection(uid, collect_type, null, dentist_id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this)
				{
					@Override
					public void onSucess(SubBaseResponse result, String resultString)
					{
						isCon = true;
						updateAttentionButton();
						showToast("收藏成功");
					}
				});
	}

	private void doDeleteAttention()
	{
		String uid = SoftApplication.softApplication.getUserInfo().uid;
		String dentist_id = dBean.id;
		int collect_type = 0;
		Request request = RequestMaker.getInstance().getDeleteCollection(uid, collect_type, null, dentist_id);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
				new OnCompleteListener<SubBaseResponse>(this)
				{
					@Override
					public void onSucess(SubBaseResponse result, String resultString)
					{
						isCon = false;
						updateAttentionButton();
						showToast("取消收藏成功");
						// Returns RESULT_OK to a caller that opened this screen for a result, so
						// it can tell that a collection was removed.
						setResult(RESULT_OK);
					}
				});
	}

	protected void updateAttentionButton()
	{
		// The collect button stays hidden in mode 6 even after the state is known; in every other
		// mode it is shown once the state is set.
		if (from == 6)
		{
			detail_doctor_attention.setVisibility(View.GONE);
		}
		else
		{
			detail_doctor_attention.setVisibility(View.VISIBLE);
		}
		if (isCon)
		{
			detail_doctor_attention.setText("取消收藏");
		}
		else
		{
			detail_doctor_attention.setText("收藏");
		}
	}

	@Override
	public void onNetChanged(boolean oldStatus, boolean newStatus)
	{
	}

	protected void doCreateVisitOrder()
	{
		showProgressDialog("正在预约,请稍后...");
		Params p = new Params();
		// A visit booking is sent as appointment type 3, marked as a first appointment. Its time
		// span comes from the visit and its down payment is "0". The fields left unset go out as
		// null, and price as -1.
		p.appType = 3;
		p.isFirstAppt = 1;
		p.dentistId = dBean.id;
		p.clinicId = cBean.id;
		p.treatment_time = vBean.startDate;
		p.end_time = vBean.endDate;
		p.down_pay = "0";

		String uid = SoftApplication.softApplication.getUserInfo().uid;
		// appType is passed as text, so 3 becomes "3".
		Request request = RequestMaker.getInstance().creatOrder(uid, p.clinicId, p.dentistId, p.isFirstAppt, p.appType + "", p.appItem, p.price,
				p.couponId, p.treatment_time, p.app_item_id, p.medical_record_id, p.arrId, p.end_time, p.down_pay);
		getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class), new OnCompleteListener<SubBaseResponse>(this)
		{
			@Override
			public void onSucess(SubBaseResponse result, String resultString)
			{
				// Order pages are notified only after a successful booking.
				sendBroadcastToOrderPage();
			}

			@Override
			public void onCompleted(DataHull<SubBaseResponse> result)
			{
				// The progress dialog opened at the start of this method is closed here before the
				// base completion handling runs.
				dismissProgressDialog();
				super.onCompleted(result);
			}
		});
	}

	/**
	 * Holds the values for one creatOrder call. Only doCreateVisitOrder fills it, and any field it
	 * leaves unset is sent as its default.
	 */
	class Params
	{
		private int appType;
		private String treatment_time;
		private String end_time;
		private String down_pay;
		private String dentistId;
		private String clinicId;
		private int isFirstAppt;
		private double price = -1;
		private String appItem;
		private String couponId;
		private String app_item_id;
		private String medical_record_id;
		private String arrId;
	}

	// 通知订单页面刷新
	protected void sendBroadcastToOrderPage()
	{
		// Two broadcasts go out, a success event and a status-change event, so pages listening for
		// either one refresh.
		CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_SUCESS);
		CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_STATUS_CHANGED);
	}
}
