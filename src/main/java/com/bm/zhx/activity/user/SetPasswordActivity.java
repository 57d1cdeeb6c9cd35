/*
 * Collects a new password twice and posts it to a server endpoint chosen by the pageType intent
 * extra: 3 (register) and 11 (RequestUrl.WE_CHAR_SET_PASSWORD) set a password, and any other value
 * gets reset-password wording. initViews reads the phone, verification code and pageType extras
 * and adapts title, hint and button. The button runs verify, and only a passing check reaches
 * submit, which fills the inherited networkRequest. On a zero response code, types 3 and 11 store
 * the returned tokens, open UpdateInfoActivity and clear the activity stack, while other types
 * close the registration screen and this one.
 */
package com.bm.zhx.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.bean.user.LoginBean;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

public class SetPasswordActivity extends BaseActivity {
    private EditText etPassword;
    private EditText etVerifyPassword;
    private Button btnStep;
    /**
     * The default of 3 never survives, because initViews overwrites it and an absent extra becomes
     * -1.
     */
    private int pageType = 3;
    private String phone = "";
    private String versionCode = "";

    private void assignViews() {
        etPassword = (EditText) findViewById(R.id.et_user_set_password_password);
        etVerifyPassword = (EditText) findViewById(R.id.et_user_set_password_verifyPassword);
        btnStep = (Button) findViewById(R.id.btn_user_set_password_step);

        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_set_password);
        assignViews();
        phone = getIntent().getStringExtra("phone");
        // The "msmVerifyCode" extra is sent as the "code" parameter in submit for every type
        // except 11.
        versionCode = getIntent().getStringExtra("msmVerifyCode");
        pageType = getIntent().getIntExtra("pageType", -1);
        // Only 3 and 11 are set-password flows; every other value, including the -1 from a missing
        // extra, takes the reset wording.
        if (pageType == 3 || pageType == 11) {
            setTitle("设置密码");
        } else {
            setTitle("重置密码");
            etPassword.setHint("请输入新密码");
            btnStep.setText("完成");
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Checks run in a fixed order: empty password, then empty confirmation, then mismatch. An
     * empty field toasts that field's own hint, so on the reset page the first message is
     * "请输入新密码". Both values are trimmed first, so "abc " and "abc" count as equal.
     */
    private void verify() {
        String password = etPassword.getText().toString().trim();
        String verifyPassword = etVerifyPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(etPassword.getHint().toString());
        } else if (TextUtils.isEmpty(verifyPassword)) {
            showToast(etVerifyPassword.getHint().toString());
        } else if (!password.equals(verifyPassword)) {
            showToast("两次密码输入不一致");
        } else {
            submit(password);
        }
    }

    private void submit(final String password) {
        // Maps 3 to REGISTER, 4 to RESET_PASSWORD and 11 to WE_CHAR_SET_PASSWORD; any other value
        // sets no URL in this method.
        if (pageType == 3) {
            networkRequest.setURL(RequestUrl.REGISTER);
        } else if (pageType == 4) {
            networkRequest.setURL(RequestUrl.RESET_PASSWORD);
        } else if (pageType == 11) {
            networkRequest.setURL(RequestUrl.WE_CHAR_SET_PASSWORD);
        }
        // Type 11 sends only the password, while all other types also send the phone and code from
        // the intent.
        if (pageType != 11) {
            networkRequest.putParams("phone", phone);
            networkRequest.putParams("code", versionCode);
        }
        networkRequest.putParams("password", password);
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, getTitleText(), btnStep, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String info) {
                super.onSuccess(info);
                LoginBean bean = gson.fromJson(info, LoginBean.class);
                // A code of 0 is success; any other code toasts the response's errMsg and stays on
                // this screen.
                if (bean.getCode() == 0) {
                    if (pageType == 3 || pageType == 11) {
                        // The tokens are stored before UpdateInfoActivity starts, and the bundle
                        // flag isHaveInfo is set to true for it.
                        UserSharedUtil.setToken(bean.getToken());
                        UserSharedUtil.setRefreshToken(bean.getRefresh_token());
                        mBundle.putBoolean("isHaveInfo", true);
                        startActivity(UpdateInfoActivity.class, mBundle);
                        //注册成功关闭以上所有页面
                        ActivityManagerUtil.getAppManager().finishAllActivity();
                    } else {
                        //修改密码成功关闭注册页面
                        finishActivity(RegisterActivity.class);
                        // Closes the activities of both classes.
                        finishActivity(SetPasswordActivity.class);
                    }
                    showToast(bean.getMsg());
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
