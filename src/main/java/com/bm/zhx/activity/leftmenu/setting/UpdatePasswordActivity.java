/*
 * Lets a logged-in user change their password. initViews sets the layout and wires the old, new
 * and confirm fields plus two click targets, and onClick sends a tap either to update or to
 * RegisterActivity. update checks the three trimmed fields in order, stops at the first problem
 * with a toast, then posts the old and new password to RequestUrl.UPDATE_PASSWORD through the
 * shared networkRequest. Only a response code of 0 closes the screen; any other code leaves the
 * form open and shows the server's error text.
 */
package com.bm.zhx.activity.leftmenu.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.user.RegisterActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 描述：修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    // 旧密码
    private EditText etOldPassword;
    /**
     * 忘记密码
     */
    private TextView tvForgetPassword;
    /**
     * 密码
     */
    private EditText etPassword;
    /**
     * 确认密码
     */
    private EditText etVerifyPassword;
    // 提交
    private Button btnSubmit;

    /**
     * find IDs and set the click listeners.
     */
    private void assignViews() {
        this.etOldPassword = (EditText) findViewById(R.id.et_update_password_oldPassword);
        this.tvForgetPassword = (TextView) findViewById(R.id.tv_update_password_forget_password);
        // The forget-password text and the submit button both use this activity's onClick, which
        // tells them apart by view id.
        this.tvForgetPassword.setOnClickListener(this);
        this.etPassword = (EditText) findViewById(R.id.et_update_password_password);
        this.etVerifyPassword = (EditText) findViewById(R.id.et_update_password_verifyPassword);
        this.btnSubmit = (Button) findViewById(R.id.btn_update_password_submit);
        this.btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // assignViews must run after setContentLayout, because findViewById can only find these
        // ids once the layout is set.
        setContentLayout(R.layout.ac_update_password);
        setTitle("修改密码");
        assignViews();
    }

    /**
     * initialize the data
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_password_submit:
                update();
                break;
            case R.id.tv_update_password_forget_password:
                // Reuses the activity's mBundle and adds pageType 2 before opening
                // RegisterActivity, so any keys already in mBundle are passed along too.
                mBundle.putInt("pageType", 2);
                startActivity(RegisterActivity.class, mBundle);
                break;
        }
    }

    private void update() {
        // Inputs are trimmed, so entries of only spaces count as empty. The hint of the failing
        // field is used as the toast text; for example, an empty old password shows that field's
        // hint and nothing else is checked.
        String oldPassword = etOldPassword.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String verifyPassword = etVerifyPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(etOldPassword.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(etPassword.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(verifyPassword)) {
            showToast(etVerifyPassword.getHint().toString());
            return;
        }
        // The comparison runs after trimming, so "abc " and "abc" count as matching, and only the
        // trimmed new password is sent.
        if (!password.equals(verifyPassword)) {
            showToast("两次密码输入不一致");
            return;
        }

        networkRequest.setURL(RequestUrl.UPDATE_PASSWORD);
        networkRequest.putParams("old_password", oldPassword);
        networkRequest.putParams("password", password);
        networkRequest.request(2, "修改密码", btnSubmit, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                // Code 0 means success: the message is shown and the screen closes. Otherwise
                // getErrMsg is shown and the fields keep their values for another try.
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    finishActivity();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
