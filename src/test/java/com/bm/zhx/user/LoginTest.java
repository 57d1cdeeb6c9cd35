package com.bm.zhx.user;

import android.app.Activity;
import android.widget.Button;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AuthTest {

    @Test
    public void passwordLoginStoresTokensAndOpensHome() throws Exception {
        // A code of 0 is success; t-9 and r-9 are the values the test later expects to find
        // stored.
        api.reply("POST", "appAuth/login", "{\"code\":0,\"token\":\"t-9\",\"refresh_token\":\"r-9\"}");
        Activity login = loginScreen();
        type(login, R.id.et_user_login_account, "13800138000");
        type(login, R.id.et_user_login_password, "secret1");
        click(login, R.id.btn_user_login_login);
        ApiStandIn.Request request = sent("appAuth/login");
        assertEquals("13800138000", request.form.get("phone"));
        assertEquals("secret1", request.form.get("password"));
        // The login request must go out with no Authorization value, since nobody is signed in
        // yet.
        assertNull(request.authorization);
        Activity home = next();
        assertEquals(HomePageActivity.class, home.getClass());
        assertEquals("t-9", UserSharedUtil.getToken());
        assertEquals("r-9", UserSharedUtil.getRefreshToken());
    }

    @Test
    public void wrongPhoneIsRefusedBeforeSending() throws Exception {
        Activity login = loginScreen();
        // Five digits is not a valid mobile number, so the app must refuse locally with the
        // wrong-number toast.
        type(login, R.id.et_user_login_account, "12345");
        type(login, R.id.et_user_login_password, "secret1");
        click(login, R.id.btn_user_login_login);
        assertEquals("请输入正确的手机号码", toast());
        Thread.sleep(200);
        assertEquals(0, api.requests().size());
    }

    @Test
    public void emptyFieldIsRefusedWithItsHint() throws Exception {
        Activity login = loginScreen();
        // With both fields empty the phone is checked first, so its hint is the one shown.
        click(login, R.id.btn_user_login_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_user_login_account, PHONE);
        click(login, R.id.btn_user_login_login);
        assertEquals("请输入密码", toast());
        // Switches to code login, which uses its own phone field et_user_login_phone and a
        // separate code field.
        click(login, R.id.ll_user_login_phone);
        click(login, R.id.btn_user_login_verifyCode);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_user_login_phone, PHONE);
        click(login, R.id.btn_user_login_login);
        assertEquals("请输入验证码", toast());
        Thread.sleep(200);
        assertEquals(0, api.requests().size());
    }

    @Test
    public void smsCodeLoginStoresTokensAndOpensHome() throws Exception {
        api.reply("POST", "appAuth/sendSmsCode", OK);
        api.reply("POST", "appAuth/loginForSmsCode", TOKENS);
        Activity login = loginScreen();
        click(login, R.id.ll_user_login_phone);
        type(login, R.id.et_user_login_phone, PHONE);
        click(login, R.id.btn_user_login_verifyCode);
        // The code request carries only the phone number.
        assertEquals("{phone=" + PHONE + "}", form("appAuth/sendSmsCode"));
        assertEquals("验证码发送成功", toast());
        Button code = (Button) login.findViewById(R.id.btn_user_login_verifyCode);
        // After a successful send the button is disabled and counts down from 60 seconds.
        assertFalse(code.isEnabled());
        assertEquals("60s后重新获取", code.getText().toString());
        type(login, R.id.et_user_login_verifyCode, "6666");
        click(login, R.id.btn_user_login_login);
        assertEquals("{phone=" + PHONE + ", code=6666}", form("appAuth/loginForSmsCode"));
        assertEquals(HomePageActivity.class, next().getClass());
        assertEquals("t-9", UserSharedUtil.getToken());
        assertEquals("r-9", UserSharedUtil.getRefreshToken());
    }

    @Test
    public void refusedCodeStartsNoCountdownAndRefusedLoginStays() throws Exception {
        // A non-zero code is a refusal, and its errMsg is what the app shows as the toast.
        api.reply("POST", "appAuth/sendSmsCode", "{\"code\":1,\"errMsg\":\"发送过于频繁\"}");
        api.reply("POST", "appAuth/loginForSmsCode", "{\"code\":2,\"errMsg\":\"验证码错误\"}");
        Activity login = loginScreen();
        click(login, R.id.ll_user_login_phone);
        type(login, R.id.et_user_login_phone, PHONE);
        click(login, R.id.btn_user_login_verifyCode);
        sent("appAuth/sendSmsCode");
        assertEquals("发送过于频繁", toast());
        Button code = (Button) login.findViewById(R.id.btn_user_login_verifyCode);
        // A refused send starts no countdown: the button stays enabled with its first label.
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
        type(login, R.id.et_user_login_verifyCode, "6666");
        click(login, R.id.btn_user_login_login);
        sent("appAuth/loginForSmsCode");
        assertEquals("验证码错误", toast());
        // The token is still the empty string and no new screen was started, so the refused login
        // stored nothing and kept the user here.
        assertEquals("", UserSharedUtil.getToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
