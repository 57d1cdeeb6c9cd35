/*
 * Phone-verification screen shared by registration, password reset and binding a phone to a WeChat
 * login, with the mode fixed by the pageType intent extra. The user asks for an SMS code, whose
 * endpoint depends on the mode, then taps next so the server checks the code. Registration and
 * reset then go to SetPasswordActivity with the phone and code; the WeChat mode binds the account
 * instead and either logs in directly or asks for a password.
 */
package com.bm.zhx.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.user.WeCharBindBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.CountdownButton;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civWXIcon;
    private EditText etPhone, etVerifyCode;
    private CountdownButton btnVerifyCode;
    private LinearLayout llProtocol;
    private Button btnStep;

    /**
     * 页面类型，1==注册，2==重置密码 11==微信授权登录没有绑定账号，跳转此界面绑定账号
     */
    private int pageType = 1;

    /**
     * pageType is read after assignViews because the reset branch hides views that must already be
     * bound. A missing extra gives -1, which matches no branch and leaves the layout as inflated
     * with no title set.
     */
    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_register);
        assignViews();
        pageType = getIntent().getIntExtra("pageType", -1);
        if (1 == pageType) {
            setTitle("注册");
        } else if (2 == pageType) {
            civWXIcon.setVisibility(View.GONE);
            llProtocol.setVisibility(View.GONE);
            setTitle("忘记密码");
        } else if (11 == pageType) {
            setTitle("绑定手机号");
        }
        // The protocol row gets its listener in every mode, even in mode 2 where it is hidden.
        llProtocol.setOnClickListener(this);
    }

    private void assignViews() {
        civWXIcon = (CircleImageView) findViewById(R.id.civ_user_register_wx_icon);
        etPhone = (EditText) findViewById(R.id.et_user_register_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_user_register_verifyCode);
        btnVerifyCode = (CountdownButton) findViewById(R.id.btn_user_register_verifyCode);
        btnVerifyCode.setOnClickListener(this);
        llProtocol = (LinearLayout) findViewById(R.id.ll_user_register_protocol);
        btnStep = (Button) findViewById(R.id.btn_user_register_step);
        btnStep.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_register_verifyCode://获取短信验证码
                sendMsm();
                break;
            case R.id.btn_user_register_step://下一步
                step();
                break;
            // Opens the registration agreement page through skipWebPage2 with the given title.
            case R.id.ll_user_register_protocol:
                skipWebPage2(RequestUrl.H5_REG_USER_AGREEMENT, "注册协议");
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendMsm() {
        // Phone validation matches the login screen. The endpoint then depends on pageType:
        // registration has its own, reset uses the same SEND_SMS_CODE as SMS login, and WeChat
        // binding has its own; any other pageType sets no URL here.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(etPhone.getHint().toString());
            return;
        }
        if (Tools.validatePhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (1 == pageType) {
            networkRequest.setURL(RequestUrl.SEND_SMS_CODE_FOT_REGISTER);
        } else if (2 == pageType) {
            networkRequest.setURL(RequestUrl.SEND_SMS_CODE);
        } else if (11 == pageType) {
            networkRequest.setURL(RequestUrl.WE_CHAR_SEND_VERIFY_CODE);
        }
        networkRequest.putParams("phone", phone);
        networkRequest.setBase64EncodeToken(false);
        // The log label is built from the current title, for example 注册 gives 注册，获取短信验证码.
        networkRequest.request(2, getTitleText() + "，获取短信验证码", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    btnVerifyCode.start();
                    showToast("验证码发送成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 下一步
     */
    private void step() {
        // Checks locally in the same order as the login screen; whether the code is right is only
        // decided by the server in verifyPhoneCode.
        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(etPhone.getHint().toString());
            return;
        } else if (Tools.validatePhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(etVerifyCode.getHint().toString());
            return;
        }
        verifyPhoneCode(phone, verifyCode);
    }

    /**
     * 验证验证码
     */
    private void verifyPhoneCode(String phone, String verifyCode) {
        // Builds its URL from MAIN_URL_ADDRESS plus a path, unlike the other calls, which use a
        // prepared constant.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "appAuth/verifyPhoneCode");
        networkRequest.putParams("phone", phone);
        networkRequest.putParams("code", verifyCode);
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, "验证验证码", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // On success pageType 11 goes on to bind the WeChat account with the same
                    // phone and code.
                    if (11 == pageType) {//微信授权登录没有绑定账号，跳转到此界面绑定账号
                        wxBindAccount(phone, verifyCode);
                    } else {
                        // pageType 1 opens SetPasswordActivity as 3; any other value, 2 included,
                        // opens it as 4. Both cases pass the phone and the verified code along.
                        if (1 == pageType) {
                            mBundle.putInt("pageType", 3);
                        } else {
                            mBundle.putInt("pageType", 4);
                        }
                        mBundle.putString("phone", phone);
                        mBundle.putString("msmVerifyCode", verifyCode);
                        startActivity(SetPasswordActivity.class, mBundle);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 绑定微信账号
     */
    private void wxBindAccount(String phone, String verifyCode) {
        // Reuses the phone and code that verifyPhoneCode has just accepted.
        networkRequest.setURL(RequestUrl.WE_CHAR_BIND_ACCOUNT);
        networkRequest.putParams("phone", phone);
        networkRequest.putParams("code", verifyCode);
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, "绑定微信账号", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                WeCharBindBean bean = gson.fromJson(result, WeCharBindBean.class);
                if (bean.getCode() == 0) {
                    // Calling equals on the literal means a null is_register also takes the
                    // set-password branch. Only "1" saves the tokens, opens home and finishes this
                    // screen.
                    if ("1".equals(bean.getIs_register())) {//返回1不需要设置密码，其他值显示设置密码界面
                        UserSharedUtil.setToken(bean.getToken());
                        UserSharedUtil.setRefreshToken(bean.getRefresh_token());
                        startActivity(HomePageActivity.class);
                        finishActivity();
                    } else {
                        mBundle.putInt("pageType", 11);
                        startActivity(SetPasswordActivity.class, mBundle);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

}
