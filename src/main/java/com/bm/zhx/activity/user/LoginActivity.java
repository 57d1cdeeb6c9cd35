/*
 * Login screen offering account-and-password login, SMS-code login and WeChat authorization, each
 * ending the same way: a successful response stores the access and refresh tokens through
 * UserSharedUtil and opens HomePageActivity. Clicks on the two tab rows swap which input block is
 * visible and set loginType, which the login button reads to choose the request. WeChat login runs
 * in two steps: the icon click starts authorization, and onResume later sends the code kept in
 * UserSharedUtil once the WeChat-login flag is set. Registration, password reset and WeChat
 * accounts with no bound phone are handed to RegisterActivity with a pageType of 1, 2 or 11.
 */
package com.bm.zhx.activity.user;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.user.LoginBean;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.util.socket.WebSocketUtils;
import com.bm.zhx.view.CountdownButton;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.wxapi.WXUtils;

/**
 * One onClick serves every clickable view and dispatches by view id, so each newly registered view
 * needs its own case there.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvAccount, tvPhone, tvRegister, tvForgetPassword;
    private View viewAccount, viewPhone;
    private LinearLayout llAccount, llPhone, llAccountLayout, llPhoneLayout;
    private EditText etAccount, etPassword, etPhone, etVerifyCode;
    private CountdownButton btnverifyCode;
    private Button btnLogin;
    private ImageView ivWeChar;

    /**
     * 登陆类型，1=账号(手机号)密码登陆，2=手机验证码登陆
     */
    private int loginType = 1;
    /**
     * 选中的字体的颜色
     */
    private String colorChecked = "#1f1f1f";
    /**
     * 未选中的字体颜色
     */
    private String colorNoChecked = "#939393";

    /**
     * The layout must be set before assignViews, otherwise its findViewById lookups would find
     * nothing and return null.
     */
    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_login);
        setTitleBarVisibility(View.GONE);
        assignViews();
    }

    /**
     * Binds the views and routes the two tab rows, the verify-code button, the register and
     * forgot-password links, the login button and the WeChat icon to onClick; the text fields get
     * no listeners and are only read when a request is built.
     */
    private void assignViews() {
        llAccount = (LinearLayout) findViewById(R.id.ll_user_login_account);
        llAccount.setOnClickListener(this);
        tvAccount = (TextView) findViewById(R.id.tv_user_login_account);
        viewAccount = findViewById(R.id.view_user_login_account);
        llPhone = (LinearLayout) findViewById(R.id.ll_user_login_phone);
        llPhone.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_user_login_phone);
        viewPhone = findViewById(R.id.view_user_login_phone);

        llAccountLayout = (LinearLayout) findViewById(R.id.ll_user_login_account_layout);
        etAccount = (EditText) findViewById(R.id.et_user_login_account);
        etPassword = (EditText) findViewById(R.id.et_user_login_password);

        llPhoneLayout = (LinearLayout) findViewById(R.id.ll_user_login_phone_layout);
        etPhone = (EditText) findViewById(R.id.et_user_login_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_user_login_verifyCode);
        btnverifyCode = (CountdownButton) findViewById(R.id.btn_user_login_verifyCode);
        btnverifyCode.setOnClickListener(this);

        tvRegister = (TextView) findViewById(R.id.tv_user_login_register);
        tvRegister.setOnClickListener(this);
        tvForgetPassword = (TextView) findViewById(R.id.tv_user_login_forget_password);
        tvForgetPassword.setOnClickListener(this);

        btnLogin = (Button) findViewById(R.id.btn_user_login_login);
        btnLogin.setOnClickListener(this);

        ivWeChar = (ImageView) findViewById(R.id.iv_user_login_weChar);
        ivWeChar.setOnClickListener(this);
    }

    /**
     * Entering the login screen always blanks the stored token first. The intent extras tell why
     * the user arrived: offLine means the account signed in elsewhere, so the WebSocket service is
     * stopped and a confirm-only dialog explains it; expire stops the service and the socket
     * heartbeat with no dialog. Both default to false, so a plain launch only blanks the token.
     */
    @Override
    public void initData() {
        UserSharedUtil.setToken("");
        if (getIntent().getBooleanExtra("offLine", false)) {
            stopService(WebSocketService.class);
            HintDialog dialog = new HintDialog(mContext);
            dialog.tvTitle.setVisibility(View.GONE);
            dialog.butConfirm.setText("确定");
            dialog.setGoneButCancel();
            dialog.setMessage("您的账号在别处登录，您被迫下线。如非本人操作，您的密码很可能已经泄露。建议您修改密码。");
            dialog.showMessageTextView();
            dialog.show();
        }
        if (getIntent().getBooleanExtra("expire", false)) {
            stopService(WebSocketService.class);
            WebSocketUtils.getInstance().closeHeartbeat();
        }
    }


    @Override
    protected void onResume() {
        // The WeChat authorization result comes back while this screen is in the background, so
        // the check runs on every resume. The flag is reset right after the request starts, so a
        // later resume does not send the same code a second time.
        super.onResume();
        if (UserSharedUtil.isWXLogin()) {
            weCharLogin();
            UserSharedUtil.setWXLogin(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two tab cases mirror each other: each sets its own text to the checked color and
            // shows its underline and input block, greys and hides the other's, and records the
            // mode in loginType.
            case R.id.ll_user_login_account://切换到账号登陆
                tvAccount.setTextColor(Color.parseColor(colorChecked));
                viewAccount.setVisibility(View.VISIBLE);
                llAccountLayout.setVisibility(View.VISIBLE);
                tvPhone.setTextColor(Color.parseColor(colorNoChecked));
                viewPhone.setVisibility(View.GONE);
                llPhoneLayout.setVisibility(View.GONE);
                loginType = 1;
                break;
            case R.id.ll_user_login_phone://切换到手机登陆
                tvAccount.setTextColor(Color.parseColor(colorNoChecked));
                viewAccount.setVisibility(View.GONE);
                llAccountLayout.setVisibility(View.GONE);
                tvPhone.setTextColor(Color.parseColor(colorChecked));
                viewPhone.setVisibility(View.VISIBLE);
                llPhoneLayout.setVisibility(View.VISIBLE);
                loginType = 2;
                break;
            // Register and forgot password open the same activity; only the pageType put into the
            // shared mBundle tells RegisterActivity which mode to show.
            case R.id.tv_user_login_register://注册
                mBundle.putInt("pageType", 1);
                startActivity(RegisterActivity.class, mBundle);
                break;
            case R.id.tv_user_login_forget_password://忘记密码
                mBundle.putInt("pageType", 2);
                startActivity(RegisterActivity.class, mBundle);
                break;
            case R.id.btn_user_login_login://登陆
                // Any loginType other than 1 falls through to SMS-code login.
                if (1 == loginType) {
                    loginPassword();
                } else {
                    loginVerifyCode();
                }
                break;
            case R.id.iv_user_login_weChar:
                WXUtils.AuthLogin();
                break;
            // Only sends the code; the countdown starts in sendMsm's callback after the server
            // accepts the number.
            case R.id.btn_user_login_verifyCode:
                sendMsm();
                break;
        }
    }

    /**
     * 账号密码登录
     */
    private void loginPassword() {
        // Checks run in order and stop at the first failure: an empty account shows the field's
        // own hint as the toast, then the phone-format check, then an empty password.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(etAccount.getHint().toString());
            return;
        } else if (Tools.validatePhone(account)) {
            showToast("请输入正确的手机号码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(etPassword.getHint().toString());
            return;
        }
        // networkRequest is shared by every request in this activity, so its URL and params are
        // set right before each request call.
        networkRequest.setURL(RequestUrl.LOGIN);
        networkRequest.putParams("phone", account);
        networkRequest.putParams("password", password);
        networkRequest.setBase64EncodeToken(false);
        // btnLogin is passed to request along with a log label; only onSuccess is handled, and a
        // response code of 0 means success.
        networkRequest.request(2, "账号登录", btnLogin, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                // Both tokens are saved before HomePageActivity starts, and this screen is
                // finished so the back key does not return to login.
                if (bean.getCode() == 0) {
                    UserSharedUtil.setToken(bean.getToken());
                    UserSharedUtil.setRefreshToken(bean.getRefresh_token());
                    startActivity(HomePageActivity.class);
                    finish();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 短信验证码登录
     */
    private void loginVerifyCode() {
        // Same validation order as loginPassword, applied to the phone and code fields; only the
        // endpoint and the code parameter differ, and success follows the same
        // save-tokens-and-go-home path.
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
        networkRequest.setURL(RequestUrl.LOGIN_SMS_CODE);
        networkRequest.putParams("phone", phone);
        networkRequest.putParams("code", verifyCode);
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, "验证码登录", btnLogin, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                if (bean.getCode() == 0) {
                    UserSharedUtil.setToken(bean.getToken());
                    UserSharedUtil.setRefreshToken(bean.getRefresh_token());
                    startActivity(HomePageActivity.class);
                    finishActivity();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendMsm() {
        // Only the phone is validated, since the code field is not needed to ask for a code.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(etPhone.getHint().toString());
            return;
        }
        if (Tools.validatePhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        networkRequest.setURL(RequestUrl.SEND_SMS_CODE);
        networkRequest.putParams("phone", phone);
        networkRequest.setBase64EncodeToken(false);
        // Passes null where the login requests pass btnLogin. btnverifyCode.start() runs only on
        // code 0, so a rejected number leaves the countdown unstarted.
        networkRequest.request(2, "登录获取短信验证码", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    btnverifyCode.start();
                    showToast("验证码发送成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 微信授权登录，返回token则登录，没有token跳转到注册绑定界面
     */
    private void weCharLogin() {
        // Sends the authorization code held in UserSharedUtil. On code 0 a non-empty token means
        // the WeChat account already has a user, so tokens are saved and home opens; an empty or
        // null token means no bound account, so RegisterActivity opens as pageType 11 to bind a
        // phone, and this screen stays open behind it.
        networkRequest.setURL(RequestUrl.WE_CHAR_LOGIN);
        networkRequest.putParams("code", UserSharedUtil.getWXCode());
        networkRequest.setBase64EncodeToken(false);
        networkRequest.request(2, "微信授权登录", btnLogin, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                if (bean.getCode() == 0) {
                    if (!TextUtils.isEmpty(bean.getToken())) {
                        UserSharedUtil.setToken(bean.getToken());
                        UserSharedUtil.setRefreshToken(bean.getRefresh_token());
                        startActivity(HomePageActivity.class);
                        finishActivity();
                    } else {
                        mBundle.putInt("pageType", 11);
                        startActivity(RegisterActivity.class, mBundle);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 请求微信用户信息
     */
    private void weCharInfo() {
        // Only a non-zero code is acted on, by showing its error message; a successful response
        // changes nothing on this screen.
        networkRequest.setURL(RequestUrl.WE_CHAR_INFO);
        networkRequest.request(1, "获取微信信息", btnLogin, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                if (bean.getCode() != 0) {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }


}
