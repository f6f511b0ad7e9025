/*
 * Login screen that checks the phone number and password, hashes the password with CrcUtil.MD5,
 * and sends both through RequestMaker's login request. On success it stores the user in
 * SoftApplication. It saves the raw response, the phone number and the hashed password through
 * SharedPrefHelper and sets the push alias to the user's uid. It then opens ChuzhenSplashActivity
 * or closes, depending on medicalRecord. Registration is started for a result, and the mobile and
 * pwd extras it returns fill the two fields.
 */
package com.brameria.yayiuser.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.yayiuser.Manager.UIManager;
import com.brameria.yayiuser.R;
import com.brameria.yayiuser.application.SoftApplication;
import com.brameria.yayiuser.framework.activity.BaseActivity;
import com.brameria.yayiuser.framework.network.OnCompleteListener;
import com.brameria.yayiuser.framework.network.Request;
import com.brameria.yayiuser.framework.network.RequestMaker;
import com.brameria.yayiuser.framework.parser.SubBaseParser;
import com.brameria.yayiuser.framework.spfs.SharedPrefHelper;
import com.brameria.yayiuser.login.bean.UserInfo;
import com.brameria.yayiuser.main.activity.ChuzhenSplashActivity;
import com.brameria.yayiuser.util.CommonUtil;
import com.brameria.yayiuser.util.CrcUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_uname)
    EditText l_et_uname;
    @ViewInject(R.id.et_psw)
    EditText l_et_psw;
    @ViewInject(R.id.l_tv_findPsw)
    TextView l_tv_findPsw;
    @ViewInject(R.id.l_tv_register)
    TextView l_tv_register;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login);
        // ViewUtils.inject must run after setContentView, because it binds the @ViewInject fields
        // and @OnClick methods to views in this layout.
        ViewUtils.inject(this);

    }

    @Override
    public void initView() {

    }

    @Override
    public void onNetChanged(boolean oldStatus, boolean newStatus) {

    }

    @OnClick(R.id.img_back)
    public void doBack(View v) {
        finish();
    }

    @OnClick(R.id.l_tv_findPsw)
    public void turnToFindPwd(View v) {
        UIManager.turnToAct(LoginActivity.this, FindPwdActivity.class);

    }

    @OnClick(R.id.l_tv_register)
    public void turnToRegist(View v) {
        // Started with request code 0; onActivityResult reads the mobile and pwd extras when this
        // screen returns RESULT_OK.
        UIManager.turnToActForresult(LoginActivity.this, RegistActivity.class, 0, null);

    }

    @OnClick(R.id.bt_login)
    public void doLogin(View v) {
        // Both inputs are trimmed, so entries made only of spaces count as empty and trigger the
        // toasts below.
        String mobile = l_et_uname.getText().toString().trim();
        String pwd = l_et_psw.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        String md5Pwd = null;
        try {
            md5Pwd = CrcUtil.MD5(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtil.closeSoftKeyboard(this, l_et_uname);

        doLogin(mobile, md5Pwd);

    }

    private void doLogin(final String mobile, final String md5Pwd) {
        Request request = RequestMaker.getInstance().getLoginRequest(mobile, md5Pwd);
        getNetWorkDate(request, new SubBaseParser<UserInfo>(UserInfo.class), new OnCompleteListener<UserInfo>(this) {
            @Override
            public void onSucess(UserInfo result, String resultString) {
                softApplication.setUserInfo(result.user);
                SharedPrefHelper.getInstance().setUserInfo(resultString);
                SharedPrefHelper.getInstance().setMobile(mobile);//手机号
                SharedPrefHelper.getInstance().setPwd(md5Pwd);
                SoftApplication.softApplication.setAlias(result.user.uid);
                // userInfo is read back from SoftApplication after setUserInfo, so the branch
                // below depends on what that setter stored.
                UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
                // medicalRecord 0 opens the guide screen but leaves this activity open; 1 only
                // closes it; any other value does nothing and the login screen stays up.
                if (userInfo.medicalRecord == 0) {
                    //跳转指引
                    Intent intent = new Intent(LoginActivity.this, ChuzhenSplashActivity.class);
                    startActivity(intent);
                } else if (userInfo.medicalRecord == 1) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // Only RESULT_OK fills the fields, so a cancelled registration leaves them unchanged; the
        // pwd extra goes into the password field as received.
        if (resultCode == RESULT_OK) {
            String mobile = it.getStringExtra("mobile");
            String pwd = it.getStringExtra("pwd");
            l_et_uname.setText(mobile);
            l_et_psw.setText(pwd);
        }
    }
}
