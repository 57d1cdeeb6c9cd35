/*
 * Walks the user through rebinding their phone in three steps: confirm the current password, enter
 * a new phone number with an SMS code, then see a confirmation page. stepNum starts at 1 and
 * decides what the single submit button does. Each successful server reply moves it on, recolours
 * the step labels, swaps which step panel is visible and relabels the button. Step 1 checks the
 * password against the login endpoint using the stored phone. Step 2 posts the password, new phone
 * and code to the bind endpoint and saves the new phone locally, and step 3 only closes the
 * screen. The code button sends the SMS on its own and starts its countdown on success.
 */
package com.bm.zhx.activity.leftmenu.setting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.user.LoginBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CountdownButton;

/**
 * 描述：修改或绑定手机号
 */
public class UpdatePhoneActivity extends BaseActivity {
    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep3;
    private View viewStep1;
    private View viewStep2;
    private View viewStep3;
    private LinearLayout llStep1;
    private EditText etPassword;
    private LinearLayout llStep2;
    private EditText etPhone;
    private EditText etVerifyCode;
    private CountdownButton btnVerifyCode;
    private LinearLayout llStep3;
    private TextView tvNewPhone;
    private Button btnSubmit;

    /**
     * The current step's label uses colorChecked and a finished step's label uses colorNoChecked;
     * both are parsed with Color.parseColor at each step change.
     */
    private String colorChecked = "#000000";
    private String colorNoChecked = "#4e4e4e";
    /**
     * Only loginPassword and update increase this, each once on a code-0 reply, so it goes 1, 2,
     * 3, and the submit handler has no case for any other value.
     */
    private int stepNum = 1;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_update_phone);
        setTitle("修改绑定手机号");
        assignViews();
    }

    private void assignViews() {
        tvStep1 = (TextView) findViewById(R.id.tv_update_phone_step1);
        tvStep2 = (TextView) findViewById(R.id.tv_update_phone_step2);
        tvStep3 = (TextView) findViewById(R.id.tv_update_phone_step3);
        viewStep1 = findViewById(R.id.view_update_phone_step1);
        viewStep2 = findViewById(R.id.view_update_phone_step2);
        viewStep3 = findViewById(R.id.view_update_phone_step3);
        llStep1 = (LinearLayout) findViewById(R.id.ll_update_phone_step1);
        etPassword = (EditText) findViewById(R.id.et_update_phone_password);
        llStep2 = (LinearLayout) findViewById(R.id.ll_update_phone_step2);
        etPhone = (EditText) findViewById(R.id.et_update_phone_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_update_phone_verifyCode);
        btnVerifyCode = (CountdownButton) findViewById(R.id.btn_update_phone_verifyCode);
        llStep3 = (LinearLayout) findViewById(R.id.ll_update_phone_step3);
        tvNewPhone = (TextView) findViewById(R.id.tv_update_phone_newPhone);
        btnSubmit = (Button) findViewById(R.id.btn_update_phone_submit);
    }

    @Override
    public void initData() {
        btnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsm();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read on every tap, but each case checks only the fields of
                // its own step. The password field keeps its value after step 1 is hidden, so
                // update can send it again in step 2.
                String password = etPassword.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();

                switch (stepNum) {
                    case 1:
                        if (TextUtils.isEmpty(password)) {
                            showToast(etPassword.getHint().toString());
                            return;
                        }
                        loginPassword();
                        break;
                    case 2:
                        if (TextUtils.isEmpty(phone)) {
                            showToast(etPhone.getHint().toString());
                            return;
                        }
                        // A number is rejected when Tools.validatePhone returns true. sendMsm uses
                        // the same check, so the code request and the bind request accept the same
                        // numbers.
                        if (Tools.validatePhone(phone)) {
                            showToast("请输入正确的手机号码");
                            return;
                        }
                        if (TextUtils.isEmpty(verifyCode)) {
                            showToast(etVerifyCode.getHint().toString());
                            return;
                        }
                        update();
                        break;
                    case 3:
                        // Step 3 sends no request; the button, relabelled by update, just closes
                        // the screen.
                        finishActivity();
                        break;
                }
            }
        });
    }

    /*
    检查密码是否正确
     */
    private void loginPassword() {
        String password = etPassword.getText().toString().trim();

        // The password is checked through a login call with the phone stored in UserSharedUtil, so
        // it is matched against the currently bound account, not the new number being entered.
        networkRequest.setURL(RequestUrl.LOGIN);
        networkRequest.putParams("phone", UserSharedUtil.getPhone());
        networkRequest.putParams("password", password);
        // Token encoding is turned off for this login call and turned back on only in the code-0
        // branch once the password is accepted.
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, "账号登录", btnSubmit, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                if (bean.getCode() == 0) {
                    networkRequest.setBase64EncodeToken(true);
                    // Moves the UI from step 1 to step 2: step 1's marker and panel are hidden,
                    // step 2's are shown, and stepNum becomes 2.
                    tvStep1.setTextColor(Color.parseColor(colorNoChecked));
                    tvStep2.setTextColor(Color.parseColor(colorChecked));
                    viewStep1.setVisibility(View.INVISIBLE);
                    viewStep2.setVisibility(View.VISIBLE);
                    llStep1.setVisibility(View.GONE);
                    llStep2.setVisibility(View.VISIBLE);
                    btnSubmit.setText("下一步");
                    stepNum++;
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /*
    绑定手机号
     */
    private void update() {
        final String password = etPassword.getText().toString().trim();
        // phone is final because the success callback both stores it and shows it.
        final String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();

        networkRequest.setURL(RequestUrl.BIND_PHONE);
        networkRequest.putParams("password", password);
        networkRequest.putParams("phone", phone);
        networkRequest.putParams("code", verifyCode);
        networkRequest.request(2, "绑定手机号", btnSubmit, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // The stored phone is replaced only after the server accepts the binding;
                    // loginPassword reads this stored value.
                    UserSharedUtil.setPhone(phone);

                    tvStep2.setTextColor(Color.parseColor(colorNoChecked));
                    tvStep3.setTextColor(Color.parseColor(colorChecked));
                    viewStep2.setVisibility(View.INVISIBLE);
                    viewStep3.setVisibility(View.VISIBLE);
                    llStep2.setVisibility(View.GONE);
                    llStep3.setVisibility(View.VISIBLE);
                    btnSubmit.setText("返回设置");

                    // Shows the new number on the confirmation panel, masked by Tools.hidePhone.
                    tvNewPhone.setText(Tools.hidePhone(phone));
                    stepNum++;
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /*
    发送短信验证码
     */
    private void sendMsm() {
        // Runs the same empty and validatePhone checks as step 2 before asking for a code, so no
        // request goes out for a rejected number.
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(etPhone.getHint().toString());
            return;
        }
        if (Tools.validatePhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }

        networkRequest.setURL(RequestUrl.BIND_PHONE_SEND_SMS_CODE);
        networkRequest.putParams("phone", phone);
        // Unlike the other requests, this one passes no button. The countdown starts only when the
        // server returns code 0, so a failed send leaves it unstarted.
        networkRequest.request(2, "绑定手机号获取短信验证码", null, true, new NetworkRequestUtil.OnCallback() {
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
}
