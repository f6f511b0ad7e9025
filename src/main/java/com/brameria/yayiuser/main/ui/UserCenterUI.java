/*
 * Builds the personal-center page. createView inflates the layout and lets xUtils fill the
 * annotated fields and bind the click methods. initView then labels the five menu rows and calls
 * initData, which shows the stored user's avatar, nickname, gender and phone. onResume re-applies
 * the title bar each time the page returns, and each row's click handler opens its own screen;
 * only the profile screen is opened for a result, keyed by REQUST_USER.
 */
package com.brameria.yayiuser.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.BaseHolder;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.activity.CaseManagerActivity;
import com.brameria.yayiuser.main.activity.MycollectionActivity;
import com.brameria.yayiuser.main.activity.MycouponActivity;
import com.brameria.yayiuser.main.activity.MymsgActivity;
import com.brameria.yayiuser.main.activity.MyorderActivity;
import com.brameria.yayiuser.main.activity.PersoninfoActivity;
import com.brameria.yayiuser.main.activity.SafeCenterActivity;
import com.brameria.yayiuser.widget.MySettingView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心ui
 */
public class UserCenterUI extends BaseHolder {
    /**
     * Every click handler reuses this field, so it only holds the intent of the most recent
     * navigation.
     */
    private Intent intent;
    /**
     * Index-aligned with leftRess and with the views array built in initView. Index 2, for
     * example, pairs the message label with R.drawable.mymsg and u_myMsg, so all three must keep
     * the same order and the same length of five.
     */
    private String[] names = {"我的收藏", "我的优惠券", "我的消息", "病历管理", "安全中心"};
    private int[] leftRess = {R.drawable.mycollection, R.drawable.mycoupon, R.drawable.mymsg, R.drawable.casemanager,
            R.drawable.safecenter};
    /**
     * Request code sent with the profile screen, so the result that returns to the host activity
     * can be told apart from other results.
     */
    public static final int REQUST_USER = 1001;
    @ViewInject(R.id.u_personInfo)
    MySettingView u_personInfo;
    @ViewInject(R.id.u_myOrder)
    MySettingView u_myOrder;
    @ViewInject(R.id.u_myFavorite)
    MySettingView u_myFavorite;
    @ViewInject(R.id.u_myCoupon)
    MySettingView u_myCoupon;
    @ViewInject(R.id.u_myMsg)
    MySettingView u_myMsg;
    @ViewInject(R.id.u_caseHistory)
    MySettingView u_caseHistory;
    @ViewInject(R.id.u_safeCenter)
    MySettingView u_safeCenter;
    private MySettingView[] views;

    @ViewInject(R.id.header_image)
    ImageView header_image;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_gender)
    TextView tv_gender;
    @ViewInject(R.id.tv_mobile)
    TextView tv_mobile;

    private UserInfo userInfo;

    public UserCenterUI(Activity ct) {
        super(ct);
    }

    @Override
    public View createView() {
        // Inflated with no parent. ViewUtils.inject then fills every @ViewInject field and binds
        // every @OnClick method against this view, which is why no findViewById calls are needed.
        View view = View.inflate(act, R.layout.main_usercenter, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        // Relies on createView having injected these fields; before that they are null. The
        // personal-info and order rows are not in this array and keep whatever the layout gives
        // them.
        views = new MySettingView[]{u_myFavorite, u_myCoupon, u_myMsg, u_caseHistory, u_safeCenter};
        for (int i = 0; i < views.length; i++) {
            // Row i gets names[i] and leftRess[i] on the left, nothing in the third slot, a right
            // arrow and black text.
            views[i].setResInit(names[i], leftRess[i], null, R.drawable.arrow_right, R.color.black);
        }
        initData();
    }

    public void initData() {
        // Reads whatever user the application currently holds; with no user, the header keeps its
        // layout defaults. Because the method is public, it can be re-run to refresh the header
        // without rebuilding the rows.
        userInfo = SoftApplication.softApplication.getUserInfo();
        if (userInfo != null) {
            SoftApplication.softApplication.loadUrl4Clinic(header_image, userInfo.avatar);
            tv_name.setText(userInfo.nickname);
            // Only the string "0" maps to the male label; any other value, such as "1", shows the
            // female label.
            if (userInfo.sex.equals("0")) {
                tv_gender.setText("男");
            } else {
                tv_gender.setText("女");
            }
            tv_mobile.setText(userInfo.mobile);
        }
    }

    @Override
    public void onResume() {
        // Re-applied on every resume, so the title and the hidden side buttons are restored
        // whenever this page comes back to the front, before the base class's resume handling
        // runs.
        mMainTitleBar.setTitle("个人中心");
        mMainTitleBar.setLeftVisible(View.GONE);
        mMainTitleBar.setRightVisible(View.GONE);
        super.onResume();
    }


    @OnClick(R.id.u_personInfo)
    public void turnToPersonInfo(View v) {
        intent = new Intent(getActivity(), PersoninfoActivity.class);
        // Started through the host activity, so the result arrives in that activity's
        // onActivityResult, not in this holder.
        getActivity().startActivityForResult(intent, REQUST_USER);
    }

    @OnClick(R.id.u_myOrder)
    public void turnToMyOrder(View v) {
        intent = new Intent(getActivity(), MyorderActivity.class);
        // This row and the rows below use startActivity and expect no result back.
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.u_myFavorite)
    public void turnToMyFavorite(View v) {
        intent = new Intent(getActivity(), MycollectionActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.u_myCoupon)
    public void turnToMyCoupon(View v) {
        intent = new Intent(getActivity(), MycouponActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.u_myMsg)
    public void turnToMyMsg(View v) {
        intent = new Intent(getActivity(), MymsgActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.u_caseHistory)
    public void turnToCaseHistory(View v) {
        intent = new Intent(getActivity(), CaseManagerActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.u_safeCenter)
    public void turnToSafeCenter(View v) {
        intent = new Intent(getActivity(), SafeCenterActivity.class);
        getActivity().startActivity(intent);
    }
}
