/*
 * Booking-confirmation screen: it shows the chosen clinic and/or doctor, the selected project, the
 * time, the coupon and the latest medical record, and then submits the booking. initView reads the
 * beans and the "from" code from the launching intent. initFronClinicOrExpert then sets the
 * booking type and deposit, and it must run before initData, which reads that type. Picker screens
 * return through onActivityResult. That method updates the shared Params object p, the couponPrice
 * field or the beans, then re-runs initData. On submit, p.isChecked validates the fields for the
 * current type before the create-order request is sent. Success shows a timeout dialog whose OK
 * button broadcasts order changes.
 */
package com.brameria.yayiuser.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.brameria.yayiuser.main.adapter.CaseManagerAdapter;
import com.brameria.yayiuser.main.bean.CaseManagerBean;
import com.brameria.yayiuser.main.bean.ClinicBean;
import com.brameria.yayiuser.main.bean.DateBean;
import com.brameria.yayiuser.main.bean.DoctorBean;
import com.brameria.yayiuser.main.bean.MycouponBean;
import com.brameria.yayiuser.main.bean.NormalBean;
import com.brameria.yayiuser.main.view.MyAlertDialog;
import com.brameria.yayiuser.receiver.CommonReceiver;
import com.brameria.yayiuser.util.DateUtil;
import com.brameria.yayiuser.util.LogUtil;
import com.brameria.yayiuser.util.StringUtil;
import com.brameria.yayiuser.widget.MyGridView;
import com.brameria.yayiuser.widget.MyTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderOKActivity extends BaseActivity {
    @ViewInject(R.id.orderok_mytitlebar)
    private MyTitleBar orderok_mytitlebar;
    // 诊所信息布局
    @ViewInject(R.id.order_clinic_avatar)
    private ImageView order_clinic_avatar;
    @ViewInject(R.id.order_clinic_name)
    private TextView order_clinic_name;
    @ViewInject(R.id.order_clinic_address)
    private TextView order_clinic_address;
    @ViewInject(R.id.order_clinic_ratingbar)
    private RatingBar order_clinic_ratingbar;
    @ViewInject(R.id.orderok_clinic_change)
    private TextView orderok_clinic_change;
    // 专家信息布局
    @ViewInject(R.id.orderok_doctor_avatar)
    private ImageView orderok_doctor_avatar;
    @ViewInject(R.id.orderok_doctor_name)
    private TextView orderok_doctor_name;
    @ViewInject(R.id.orderok_doctor_position)
    private TextView orderok_doctor_position;
    @ViewInject(R.id.orderok_doctor_ratingbar)
    private RatingBar orderok_doctor_ratingbar;
    @ViewInject(R.id.orderok_doctor_change)
    private TextView orderok_doctor_change;
    // 支付定金
    @ViewInject(R.id.tv_fee)
    private TextView tv_fee;
 // 优惠券布局
    @ViewInject(R.id.tv_coupon)
    private TextView tv_coupon;
 // 是否同意协议
    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;
    @ViewInject(R.id.orderok_checkbox)
    private CheckBox orderok_checkbox;
    @ViewInject(R.id.order_ll_case)
    private LinearLayout order_ll_case;

    // 诊所预约布局
    @ViewInject(R.id.order_rl_clinic)
    private RelativeLayout order_rl_clinic;
    // 预约详情布局
    @ViewInject(R.id.order_rl_expert)
    private RelativeLayout order_rl_expert;

    // 预约诊所布局
    @ViewInject(R.id.layout_clinic)
    private LinearLayout layout_clinic;
    @ViewInject(R.id.layout_doctor)
    private LinearLayout layout_doctor;

    // 约时间布局
    @ViewInject(R.id.order_tv_time)
    private TextView order_tv_time;
    // 预约项布局
    @ViewInject(R.id.order_tv_project)
    private TextView order_tv_project;
    // 体诊所布局
    @ViewInject(R.id.order_tv_clinic)
    private TextView order_tv_clinic;
    // 专家布局
    @ViewInject(R.id.order_tv_expert)
    private TextView order_tv_expert;

    // 病情信息
    @ViewInject(R.id.caseUI)
    private View caseUI;

    // 跳转请求码
    private static final int requestCode_selectClinic = 1003; // 选择诊所
    private static final int requestCode_selectProject = 1004; // 选择项目
    private static final int requestCode_selectProject_normal = 1005; // 选择常规项目

    private static final int requestCode_selectDate = 1006; // 时间
    private static final int requestCode_selectRecord = 1007; // 病历
    private static final int requestCode_selectDollar = 1008; // 优惠券


    private List<NormalBean> selectedItemList; // 已经选择的项目 返回来的
    private ArrayList<NormalBean> allItemList; // 常规项目的全部数据
    /**
     * Both beans come from the launching intent; cBean may later be replaced by the clinic picker
     * result.
     */
    private ClinicBean cBean;//   专家/ 诊所  为空的时候 代表是普通项目
    private DoctorBean dBean;
    /**
     * Only the value 8 is tested here; it hides the medical-record section and skips fetching it.
     * Outgoing picker intents always send 3.
     */
    private int from = -1;  // 代表从哪一个页面跳转过来的  {专家详情,项目详情 ,常规项目列表,从第三个页面过来}
    /**
     * Set once in initFronClinicOrExpert and not changed by later picker results, so a clinic
     * chosen afterwards does not switch the type.
     */
    private int type = -1;  //  预约的类型   0代表普通预约 ,1代表专家预约  2,诊所预约

    private String uid;
    /**
     * Not read or written here; the first-booking flag actually sent lives in p.isFirstAppt.
     */
    private int isFirst;

    /**
     * Accumulates every value sent by doCreateOrder. initData, onActivityResult and updateCaseUI
     * fill it in stages, and isChecked validates it.
     */
    private Params p = new Params();//代表请求中需要携带的参数
    /**
     * Subtracted from the fixed deposit shown in tv_fee; updated only when a coupon result
     * arrives.
     */
    private float couponPrice = 0; // 优惠券价值

 

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_orderok);
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        // Missing extras leave both beans null, which initFronClinicOrExpert treats as type 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cBean = (ClinicBean) extras.getSerializable("cBean"); // 从诊所列表过来
            dBean = (DoctorBean) extras.getSerializable("dBean"); // 从诊所列表过来
            selectedItemList = (List<NormalBean>) extras.getSerializable("selectedItemList"); // 选择的项目,如果不为空,继续初始化界面
            allItemList = (ArrayList<NormalBean>) extras.getSerializable("itemList"); // 选择常规项目列表
            from = extras.getInt("from", -1);
        }
        initTitle();
        initFronClinicOrExpert();
        initData();
        // A from value of 8 skips the medical-record request entirely, so p.medical_record_id
        // stays unset unless a record result comes back later.
        if (from == 8) {
            order_ll_case.setVisibility(View.GONE);
        } else {
            order_ll_case.setVisibility(View.VISIBLE);
            getCase();//获取病历信息
        }
    }

    /**
     * 获取病历信息
     */
    private void getCase() {
        UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
        if (checkLoginStatuas()) {
            // The record list is requested only when checkLoginStatuas passes; otherwise the
            // section stays in its default state.
            Request request = RequestMaker.getInstance().getCaseManager(userInfo.uid, "0");
            getNetWorkDate(request, new SubBaseParser<CaseManagerBean>(CaseManagerBean.class), new OnCompleteListener<CaseManagerBean>(this) {
                @Override
                public void onSucess(CaseManagerBean result, String resultString) {
                    // Only the first returned record is shown and attached to the booking; an
                    // empty or null list leaves the case view and p.medical_record_id untouched.
                    if (result.MedicalRecordList != null && result.MedicalRecordList.size() > 0) {
                        CaseManagerBean caseBean = result.MedicalRecordList.get(0);
                        updateCaseUI(caseBean);
                    }
                }
            });
        }
    }

    // 初始化标题
    private void initTitle() {
        // setLeftBack receives this activity so the title bar's back control can act on it.
        orderok_mytitlebar.setTitle("订单确认");
        orderok_mytitlebar.setLeftBack(this);
    }

    // 界面控制
    private void initFronClinicOrExpert() {
        // Which beans arrived decides the booking. dBean only gives type 2; dBean with cBean gives
        // type 1. Neither bean, or cBean alone, gives type 0. Deposit is "300" whenever dBean is
        // present and "50" otherwise.
        if (dBean != null) {  // 属于专家预约
            p.down_pay = "300";
            if (cBean == null) { // 属于专家预约
                type = 2;
                layout_clinic.setVisibility(View.GONE);  // 隐藏诊所  UI
                order_rl_expert.setVisibility(View.GONE);
                layout_doctor.setVisibility(View.VISIBLE);  // 显示专家  UI
                order_rl_clinic.setVisibility(View.VISIBLE);
            } else { // 属于专家在诊所开放的预约
                type = 1;
                layout_doctor.setVisibility(View.GONE);
                order_rl_clinic.setVisibility(View.GONE);
                layout_clinic.setVisibility(View.VISIBLE);
                order_rl_expert.setVisibility(View.VISIBLE);
            }
        } else { // 属于在诊所预约
            type = 0;
            p.down_pay = "50";
            layout_doctor.setVisibility(View.GONE);
            order_rl_clinic.setVisibility(View.GONE);
            order_rl_expert.setVisibility(View.GONE);
            layout_clinic.setVisibility(View.VISIBLE);
        }
    }

    // 填充数据
    private void initData() {
        if (dBean != null) {
            // Runs again after each picker result, so views and p.dentistId are rewritten from the
            // current dBean each time.
            softApplication.loadUrl4Doctor(orderok_doctor_avatar, dBean.avatar);
            orderok_doctor_name.setText(dBean.realname);
            orderok_doctor_position.setText(dBean.technicalTitle);
            order_tv_expert.setText(dBean.realname);
            // A null level shows zero stars; otherwise the string is parsed with Float.valueOf.
            orderok_doctor_ratingbar.setRating(dBean.dentist_level == null ? 0 : Float.valueOf(dBean.dentist_level));
            p.dentistId = dBean.id;  // 医生id
        }
        if (cBean != null) {
            softApplication.loadUrl4Clinic(order_clinic_avatar, cBean.avatar);
            order_clinic_name.setText(cBean.name);
            order_clinic_address.setText(cBean.address);
            // 专家预约
            order_tv_clinic.setText(cBean.name);
            order_clinic_ratingbar.setRating(cBean.clinic_level == null ? 0 : Float.valueOf(cBean.clinic_level));
            // Setting p.clinicId here is what satisfies the type 2 clinic check in isChecked once
            // the clinic picker has returned a bean.
            p.clinicId = cBean.id;   //  诊所id
        }
        if (selectedItemList != null && selectedItemList.size() > 0) {
            StringBuilder sb = new StringBuilder();  // 存储选择的项目名称  ,
            StringBuilder sb_id = new StringBuilder(); //  存储项目选择id  ",'"
            // Items from the doctor-details path carry dentistId and show their item field. Items
            // from the normal-project path carry clinicId and show name. Each id is collected
            // whether or not a name was appended.
            for (NormalBean bean : selectedItemList) {
                if (!StringUtil.isNullOrEmpty(bean.dentistId)) {  //  项目详情的选择的项目
                    sb.append(bean.item + ",");
                } else if (!StringUtil.isNullOrEmpty(bean.clinicId)) {  //    项目选择的项目名称--(项目详情和常规项目选择进入不同的实体类)
                    sb.append(bean.name + ",");
                }
                sb_id.append(bean.id + ",");
                // Overwritten on every pass, so with several items the last one's price is sent.
                p.price = StringUtil.isNullOrEmpty(bean.price) ? 0 : Float.valueOf(bean.price);  // 由于只能选择一个项目 所以进行赋值
            }
            // Strips the trailing comma; for example, ids "3" and "7" build "3,7," and become
            // "3,7".
            p.appItem = sb.toString().substring(0, sb.toString().length() - 1);
            p.app_item_id = sb_id.toString().substring(0, sb_id.toString().length() - 1);
            order_tv_project.setText(p.appItem);
            // Negative prices are clamped to 0 before being sent.
            if (p.price < 0) {
                p.price = 0;
            }
            // The shown amount uses the literal deposits, not p.down_pay, minus couponPrice; a 20
            // coupon on a type 0 booking shows 30.0, since float concatenation keeps the decimal.
            if (type == 0) {
                tv_fee.setText("支付定金￥" + (50 - couponPrice));
            } else {
                tv_fee.setText("支付定金￥" + (300 - couponPrice));
            }
        }
        // A missing user ends the screen; otherwise uid and the fixed first-booking flag 1 are
        // stored for the order request.
        UserInfo userInfo = softApplication.getUserInfo();
        if (userInfo == null) {
            finish();  // 为空说明未登录 关闭界面
        } else {
            uid = userInfo.uid;//登入用户    uid
            p.isFirstAppt = 1; //是否首次  初次预约默认为true
            // Copies the type decided by initFronClinicOrExpert into the request parameters.
            p.appType = type;//预约类型
        }

    }

    /**
     * 诊所选择 条状界面
     * @param v
     */
    @OnClick(R.id.orderok_clinic_change)
    public void orderChange(View v) {
        // Started without a request code, so nothing chosen there comes back through
        // onActivityResult.
        startActivity(new Intent(this, ClinicListActivity.class));
    }

    /**
     * 医生选择 条状界面
     * @param v
     */
    @OnClick(R.id.orderok_doctor_change)
    public void orderChangeDoctor(View v) {
        // Also started without a result, so the doctor shown here is not changed by this screen.
        startActivity(new Intent(this, ExpertActivity.class));
    }

    /**
     * 协议界面
     * @param v
     */
    @OnClick(R.id.tv_protocol)
    public void turnToProtocol(View v) {
        startActivity(new Intent(this, ProtocolActivity.class));
    }

    /**
     * 预约项目条状界面
     */
    @OnClick(R.id.order_rl_project)
    public void orderSelectProject(View v) {  // type = 0 普通预约  type = 1 专家预约  type = 2 诊所预约
        // Type 0 opens the normal-project list with the clinic and full item list. Types 1 and 2
        // open the doctor's details. Both use requestCode_selectProject, so one onActivityResult
        // branch handles either result.
        if (type == 0) {// 普通预约
            Bundle b = new Bundle();
            b.putSerializable("cBean", cBean);
            b.putSerializable("itemList", allItemList);
            b.putInt("from", 3);
            UIManager.turnToActForresult(this, NormalProjectActivity.class, requestCode_selectProject, b);
        } else {
            Bundle b = new Bundle();
            b.putSerializable("dBean", dBean);
            b.putInt("from", 3);
            // 专家类型预约
            UIManager.turnToActForresult(this, DoctorDetailsActivity.class, requestCode_selectProject, b);//专家在该诊所开放的预约
        }
    }

    /**
     * 预约诊所条状界面
     */
    @OnClick(R.id.order_rl_clinic)
    public void orderSelectClinic(View v) {  // 普通预约
        Bundle b = new Bundle();
        b.putInt("from", 3);
        // The returned clinic arrives under "cBean" in requestCode_selectClinic.
        UIManager.turnToActForresult(this, ClinicListActivity.class, requestCode_selectClinic, b);
    }

    /**
     * 预约时间条状界面
     */
    @OnClick(R.id.order_rl_time)
    public void orderSelectTime(View v) {
        Bundle b = new Bundle();
        // The picker gets both beans, either of which may be null depending on the booking type.
        b.putInt("from", 3); // 代表从第三个页面过来  3
        b.putSerializable("dBean", dBean);
        b.putSerializable("cBean", cBean);
        UIManager.turnToActForresult(this, DateForDoctorActivity.class, requestCode_selectDate, b);
    }

    /**
     * 预约优惠券条状界面
     */
    @OnClick(R.id.order_rl_selectDollar)
    public void orderSelectDollar(View v) {
        Bundle b = new Bundle();
        b.putInt("from", 3); //  从第三个页面过来
        // The chosen coupon returns under "couponBean" and sets both p.couponId and couponPrice.
        UIManager.turnToActForresult(this, SelectDollarActivity.class, requestCode_selectDollar, b);
    }

    /**
     * 预约病历信息条状界面
     */
    @OnClick(R.id.order_rl_selectRecord)
    public void orderSelectRecord(View v) {
        // 预约中暂不需要选择病历
    }

    /**
     * 支付选择按钮
     */
    @OnClick(R.id.bt_order)
    public void orderChoose(View v) {
        // The agreement checkbox gates submission; the parameter checks in p.isChecked run only
        // after it is ticked.
        if (!orderok_checkbox.isChecked()) {
            showToast("请阅读协议并同意后在提交");
        } else {
            doCreateOrder();
        }
    }

    /**
     * 跳转界面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing and skip the initData refresh.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case requestCode_selectClinic: //选择诊所
                    if (extras != null) {
                        // Only cBean is replaced; initData below then rewrites the clinic views
                        // and p.clinicId.
                        cBean = (ClinicBean) extras.getSerializable("cBean");
                    }
                    break;
                case requestCode_selectDate: //选择时间
                    if (extras != null) {
                        DateBean dateBean = (DateBean) extras.getSerializable("dateBean");// 时间
                        String date = extras.getString("date");//年月日
                        // With a slot start time, date "D" and start "09:30" give treatment_time
                        // "D 09:30:00" and set p.arrId. Without a start time, the day field is
                        // used and arrId is left as it was, which isChecked rejects for types 1
                        // and 2 if still empty.
                        if (dateBean != null) {
                            if (dateBean.startTime != null) {
                                p.treatment_time = date + " " + dateBean.startTime + ":00";
                                p.arrId = dateBean.id;
                                order_tv_time.setText(date + " " + dateBean.startTime + "-" + dateBean.endTime);
                            } else { // 时间段为 空则 传递的是当前的时间
                                p.treatment_time = date + " " + dateBean.day + ":00";
                                order_tv_time.setText(p.treatment_time);
                            }
                        }
                    }
                    break;
                case requestCode_selectProject: //  选择项目
                    if (extras != null) {
                        // The new list is rendered and turned into p.appItem, p.app_item_id and
                        // p.price by the initData call after the switch.
                        selectedItemList = (List<NormalBean>) extras.getSerializable("selectedItemList");
                    }
                    break;
                case requestCode_selectRecord:// 选择病症
                    if (extras != null) {
                        CaseManagerBean caseBean = (CaseManagerBean) extras.getSerializable("caseBean");
                        if (caseBean != null) {
                            // Same record handling as getCase, but from a returned selection.
                            p.medical_record_id = caseBean.id;
                            updateCaseUI(caseBean);
                        }
                    }
                    break;
                case requestCode_selectDollar: //  选择优惠券
                    if (extras != null) {
                        MycouponBean couponBean = (MycouponBean) extras.getSerializable("couponBean");
                        if (couponBean != null) {
                            LogUtil.log("优惠劵======" + couponBean.toString());
                            p.couponId = couponBean.id;
                            // A coupon whose couponId is "1" gets the first-visit label; any other
                            // shows its money value. Both reduce the shown deposit by money.
                            if ("1".equals(couponBean.couponId)) {
                                tv_coupon.setText("已选择初诊券");
                            } else {
                                tv_coupon.setText("已选择优惠劵,价值:" + couponBean.money);
                            }
                            // A null or empty money value counts as 0 off the deposit.
                            couponPrice = StringUtil.isNullOrEmpty(couponBean.money) ? 0 : Float.valueOf(couponBean.money);
                        }
                    }
                    break;
            }
            // Re-applies every bean and list to the views and to p after any successful result.
            initData();  // 重新填充数据
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateCaseUI(CaseManagerBean caseBean) {
        // Links the displayed record to the booking so it is sent with the order.
        p.medical_record_id = caseBean.id;
        caseUI.setVisibility(View.VISIBLE);
        TextView tv_item = (TextView) findViewById(R.id.tv_item);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_descrip = (TextView) findViewById(R.id.tv_descrip);
        MyGridView gv_descrip_photo = (MyGridView) findViewById(R.id.gv_descrip_photo);
        // Shows only the part before the first space, so "D 10:00:00" displays "D".
        String[] arr = caseBean.treatmentTime.trim().split(" ", 2);
        tv_item.setText(caseBean.item);
        tv_time.setText(arr[0]);
        tv_descrip.setText(caseBean.sickDescp);
        final String img = caseBean.sickImgs;
        // Images are one comma-separated string; an empty or null string leaves the grid adapter
        // unchanged.
        if (img != null && !img.equals("")) {
            String[] imgs = img.split(",");
            CaseManagerAdapter adapter = new CaseManagerAdapter(this);
            adapter.setList(imgs);
            gv_descrip_photo.setAdapter(adapter);
            gv_descrip_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The viewer receives the clicked index as "ID" and the whole comma-separated
                    // string, so it can page through all images.
                    Intent intent = new Intent(OrderOKActivity.this, ScanPicActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("ID", position);
                    intent.putExtra("img", img);
                    startActivity(intent);
                }
            });
        }
    }

    // 创建订单
    private void doCreateOrder() {
        // Validation failures already show their own toast inside isChecked, so nothing else
        // happens here on false.
        if (p.isChecked()) {
            showProgressDialog("正在预约,请稍后...");
            // appType is sent as a string; the null argument fills a parameter this screen does
            // not supply.
            Request request = RequestMaker.getInstance().creatOrder(uid, p.clinicId, p.dentistId, p.isFirstAppt,// 首次预约和调度预约
                    p.appType + "", p.appItem, p.price, p.couponId, p.treatment_time, p.app_item_id, p.medical_record_id, p.arrId, null, p.down_pay);
            // The success callback only shows the timeout dialog; nothing in p is cleared.
            getNetWorkDate(request, new SubBaseParser<SubBaseResponse>(SubBaseResponse.class),
                    new OnCompleteListener<SubBaseResponse>(this) {
                @Override
                public void onSucess(SubBaseResponse result, String resultString) {
                    //当正常调用后台预约后，
                    showTimeOutDialog();//弹出的是预约后，倒计时提示
                }

                @Override
                public void onCompleted(DataHull<SubBaseResponse> result) {
                    // The progress dialog opened above is closed here before the base listener's
                    // completion handling runs.
                    dismissProgressDialog();
                    super.onCompleted(result);
                }
            });
        }
    }

    protected void showTimeOutDialog() {
        // The cutoff is today at 17:00, built by formatting today's date and appending that time.
        long time = DateUtil.getMillisecondsFromString(DateUtil.getyyyy_MM_ddTime(new Date()) + " 17:00:00");  //获取日期为'yyyy-MM-dd'格式Hxx:xx:xx的时间
        long currentTime = DateUtil.getCurrentMilliseconds();//获取当前毫秒时间
        // Before the cutoff, the deadline is now plus 30 minutes: at 16:50 it reads 17:20. After
        // 17:00, for example at 17:05, the message switches to the next day at 10:00.
        String onlytime = DateUtil.getHHmm(currentTime + 30 * 60 * 1000);
        String message = "如在" + onlytime + "未收到诊所或医生的回复,订单自动取消";
        if (currentTime > time) {
            message = "如在次日10:00未收到诊所或医生的回复,订单自动取消";
        }
        new MyAlertDialog(this).showOKDialog(message, new MyAlertDialog.OnclickOkListener() {
            @Override
            public void clickOk(Dialog dialog) {
                // The broadcasts go out only when the user presses OK.
                sendBroadcastToOrderPage();
            }
        });
    }

    /**
     * 该页面已经销毁 重新更新预约界面
     */
    protected void sendBroadcastToOrderPage() {
        // Both broadcasts are sent each time, ORDER_ING first, then ORDER_STATUS_CHANGED.
        CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_ING);
        CommonReceiver.getInstance().sendBroadCast(this, CommonReceiver.ORDER_STATUS_CHANGED);
    }

    /**
     * Non-static inner class, so isChecked can read the outer type field and call the activity's
     * showToast.
     */
    class Params {
        private String clinicId; // 诊所id
        private String dentistId;// 专家id
        private String couponId;// 优惠券id
        /**
         * Set to 1 by initData whenever a user is logged in.
         */
        private int isFirstAppt;// 是否首次预约  1
        private int appType; // 预约类型
        private String appItem; // 项目名称
        private float price;        // 项目价格
        private String treatment_time; //  预约时间
        private String app_item_id; // 项目id
        private String medical_record_id;//病历
        private String arrId; // 调度id
        /**
         * Set by initFronClinicOrExpert: "300" for any booking with a doctor, "50" otherwise.
         */
        private String down_pay; // 定金

        //检查参数的合法性
        public boolean isChecked() {
            // A time is required for every type. Type 1 also needs a slot id. Type 2 needs a
            // clinic and then a slot id. Every type then needs an item id. Type 0 needs only a
            // time and an item.
            if (StringUtil.isNullOrEmpty(treatment_time)) {
                showToast("请选择预约时间");
                return false;
            } else if (type == 1) {  //   专家预约  拥有arrId(调度id)
                if (StringUtil.isNullOrEmpty(arrId)) {
                    showToast("请选择预约时间");
                    return false;
                }
            } else if (type == 2) { // 诊所预约
                if (StringUtil.isNullOrEmpty(clinicId)) {
                    showToast("请选择诊所");
                    return false;
                }
                if (StringUtil.isNullOrEmpty(arrId)) {
                    showToast("请选择预约时间");
                    return false;
                }
            }
            // The only path that returns true is reaching here with an item id; the first failed
            // check shows its toast and returns false.
            if (StringUtil.isNullOrEmpty(app_item_id)) {
                showToast("请选择项目");
            } else {
                return true;
            }
            return false;
        }
    }


    /**
     * Left empty, so network status changes do not affect this screen.
     */
    @Override
    public void onNetChanged(boolean oldStatus, boolean newStatus) {

    }

}
