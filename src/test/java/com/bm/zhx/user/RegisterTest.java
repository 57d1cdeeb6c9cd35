/*
 * Follows the register, forgotten-password and WeChat sign-in flows across several screens. These
 * are login, the shared register screen titled by its mode, the password screen opened after the
 * code step, and home or profile editing at the end. Each test checks titles, the form posted to
 * each appAuth endpoint, which screens finish and the tokens stored. In the WeChat tests the
 * WeChat answer is fed in before loginScreen, and opening the login screen is then enough for the
 * app to post that code to appAuth/wxAuth.
 */
package com.bm.zhx.user;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.activity.user.SetPasswordActivity;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AuthTest {

    @Test
    public void registerSetsPasswordAndOpensProfile() throws Exception {
        // The success message is swapped so the toast checked below can only come from this reply.
        api.reply("POST", "appAuth/register", TOKENS.replace("操作成功", "注册成功"));
        Activity login = loginScreen();
        Activity register = tap(login, R.id.tv_user_login_register);
        assertEquals("注册", title(register));
        // verifyCode gets the endpoint this screen must use to send its code: the register-only
        // one here, the plain sendSmsCode in the forgotten-password flow.
        verifyCode(register, "appAuth/sendSmsCodeForRegister");
        Activity password = next();
        assertEquals("设置密码", title(password));
        setPassword(password, "secret1", "secret1");
        // The phone and code entered on the register screen reach the password screen and are
        // posted together with the new password.
        assertEquals("{phone=" + PHONE + ", code=6666, password=secret1}", form("appAuth/register"));
        assertEquals("注册成功", toast());
        // Registering closes all three screens and opens profile editing rather than home.
        assertTrue(login.isFinishing() && register.isFinishing() && password.isFinishing());
        assertEquals(UpdateInfoActivity.class, next().getClass());
        assertEquals("t-9", UserSharedUtil.getToken());
        assertEquals("r-9", UserSharedUtil.getRefreshToken());
    }

    @Test
    public void forgottenPasswordIsResetAndBothScreensClose() throws Exception {
        api.reply("POST", "appAuth/resetPass", OK.replace("操作成功", "密码已重置"));
        Activity login = loginScreen();
        Activity register = tap(login, R.id.tv_user_login_forget_password);
        assertEquals("忘记密码", title(register));
        // The same register screen in forgotten-password mode hides the WeChat icon and the
        // agreement row.
        assertEquals(View.GONE, register.findViewById(R.id.civ_user_register_wx_icon).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.ll_user_register_protocol).getVisibility());
        verifyCode(register, "appAuth/sendSmsCode");
        Activity password = next();
        assertEquals("重置密码", title(password));
        assertTrue(texts(password).contains("完成"));
        setPassword(password, "secret2", "secret2");
        assertEquals("{phone=" + PHONE + ", code=6666, password=secret2}", form("appAuth/resetPass"));
        assertEquals("密码已重置", toast());
        // A reset closes the two screens it opened but leaves login open and starts nothing, so
        // the user lands back on login.
        assertTrue(register.isFinishing() && password.isFinishing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void newWeChatAccountBindsPhoneAndSetsPassword() throws Exception {
        // An empty token from wxAuth sends the app to the bind-phone screen opened below.
        api.reply("POST", "appAuth/wxAuth", "{\"code\":0,\"token\":\"\"}");
        // is_register "0" leads on to the password screen and wxRegister; "1", as in the next
        // test, signs in straight away with the tokens in the same reply.
        api.reply("POST", "appAuth/wxBindPhone", "{\"code\":0,\"is_register\":\"0\"}");
        api.reply("POST", "appAuth/wxRegister", TOKENS);
        weChatReplies("wx-1");
        loginScreen();
        assertEquals("{code=wx-1}", form("appAuth/wxAuth"));
        Activity bind = next();
        assertEquals("绑定手机号", title(bind));
        verifyCode(bind, "appAuth/wxBindSendSmsCode");
        assertEquals("{phone=" + PHONE + ", code=6666}", form("appAuth/wxBindPhone"));
        Activity password = next();
        assertEquals(SetPasswordActivity.class, password.getClass());
        setPassword(password, "secret1", "secret1");
        // wxRegister gets only the password; phone and code went earlier with wxBindPhone.
        assertEquals("{password=secret1}", form("appAuth/wxRegister"));
        assertEquals(UpdateInfoActivity.class, next().getClass());
        assertEquals("t-9", UserSharedUtil.getToken());
    }

    @Test
    public void weChatAccountWithPhoneGoesHome() throws Exception {
        api.reply("POST", "appAuth/wxAuth", "{\"code\":0,\"token\":\"\"}");
        api.reply("POST", "appAuth/wxBindPhone", "{\"code\":0,\"is_register\":\"1\",\"token\":\"t-9\",\"refresh_token\":\"r-9\"}");
        weChatReplies("wx-1");
        loginScreen();
        verifyCode(next(), "appAuth/wxBindSendSmsCode");
        sent("appAuth/wxBindPhone");
        assertEquals(HomePageActivity.class, next().getClass());
        assertEquals("t-9", UserSharedUtil.getToken());
        assertEquals("r-9", UserSharedUtil.getRefreshToken());
        // No wxRegister call shows the password step was skipped.
        assertEquals(0, api.count("appAuth/wxRegister"));
    }

    @Test
    public void agreementOpensInWebPage() throws Exception {
        Activity register = tap(loginScreen(), R.id.tv_user_login_register);
        Activity web = tap(register, R.id.ll_user_register_protocol);
        assertEquals("注册协议", title(web));
        // WebActivity's webView is read directly to check it loaded the agreement URL constant.
        assertEquals(RequestUrl.H5_REG_USER_AGREEMENT, shadowOf(((WebActivity) web).webView).getLastLoadedUrl());
    }

    @Test
    public void registerInputsAreCheckedBeforeSending() throws Exception {
        // Only the code check is scripted, and it refuses, so the step must stay on this screen.
        api.reply("POST", "appAuth/verifyPhoneCode", "{\"code\":1,\"errMsg\":\"验证码错误\"}");
        Activity register = tap(loginScreen(), R.id.tv_user_login_register);
        click(register, R.id.btn_user_register_verifyCode);
        assertEquals("请输入手机号", toast());
        // Ten digits is refused as a wrong number, and the step button checks the phone before the
        // code.
        type(register, R.id.et_user_register_phone, "1380013800");
        click(register, R.id.btn_user_register_step);
        assertEquals("请输入正确的手机号码", toast());
        type(register, R.id.et_user_register_phone, PHONE);
        click(register, R.id.btn_user_register_step);
        assertEquals("请输入验证码", toast());
        // None of the three refusals above sent anything.
        assertEquals(0, api.requests().size());
        type(register, R.id.et_user_register_verifyCode, "6666");
        click(register, R.id.btn_user_register_step);
        // With all inputs present, the step button checks the code with the server before moving
        // on.
        sent("appAuth/verifyPhoneCode");
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void passwordsMustBeGivenAndMatch() throws Exception {
        verifyCode(tap(loginScreen(), R.id.tv_user_login_register), "appAuth/sendSmsCodeForRegister");
        Activity password = next();
        setPassword(password, "", "");
        assertEquals("请输入密码", toast());
        // A lone space counts as not entered, so the second input is trimmed before the check.
        setPassword(password, "secret1", " ");
        assertEquals("请再次输入密码", toast());
        setPassword(password, "secret1", "secret2");
        assertEquals("两次密码输入不一致", toast());
        Thread.sleep(200);
        assertEquals(0, api.count("appAuth/register"));
    }

    /** WeChat's answer to the login request: WXEntryActivity stores the code. */
    private static void weChatReplies(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }
}
