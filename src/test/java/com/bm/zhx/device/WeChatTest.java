/*
 * Fakes an installed WeChat that carries the signature the SDK checks. It reads back the requests
 * the app sends to the WeChat package and delivers answers through the SDK's MMessageActV2 as if
 * WeChat sent them. installWeChat must run before any request, because the SDK sends nothing
 * without it. The tests cover sign-in with a granted code, binding a new account, a cancelled
 * sign-in that sends nothing, and sharing the invitation card as a web page.
 */
package com.bm.zhx.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.activity.user.RegisterActivity;
import com.bm.zhx.util.AppConfig;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatTest extends DeviceBase {

    /** WeChat is installed on the phone, signed with the certificate that the SDK checks. */
    @Before
    public void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the fake package passes the
        // SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /** The request the app sent to WeChat, as WeChat receives it. */
    static Bundle weChatReceives() throws Exception {
        Intent request = started();
        // Requests must target the WeChat package. The extras are what SendAuth.Req and
        // SendMessageToWX.Req parse back into fields.
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return request.getExtras();
    }

    /** WeChat answers the sign-in request, as its SDK sends an answer, and the app's entry screen opens. */
    static Activity weChatAnswers(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // The response fields go into the bundle the way the SDK serialises them, and the token
        // key, target package and sendresp content with the app's own WX_APP_ID are added
        // alongside.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=" + AppConfig.WX_APP_ID;
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the message appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Activity entry = opens(WXEntryActivity.class);
        // The entry screen handles the answer and finishes at once.
        assertTrue(entry.isFinishing());
        return entry;
    }

    /** Signs in with WeChat from the login screen; WeChat grants the code (errCode 0) or not. */
    static Activity signIn(int errCode) throws Exception {
        // The largest last-version value is stored before launch, and the next assertion requires
        // LoginActivity as the first screen.
        UserSharedUtil.setLastVersion(Integer.MAX_VALUE);
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        click(login, R.id.iv_user_login_weChar);
        SendAuth.Req req = new SendAuth.Req(weChatReceives());
        assertEquals("snsapi_userinfo", req.scope);
        // Pausing login before the answer and resuming it afterwards mirrors leaving for WeChat
        // and coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-1";
        // The state is copied from the request, and the code is fixed as wx-1 so its upload can be
        // checked.
        resp.state = req.state;
        weChatAnswers(resp);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        return login;
    }

    @Test
    public void weChatSignInSendsTheCodeAndOpensHome() throws Exception {
        reply("POST", "appAuth/wxAuth", "{'code':0,'token':'t-9','refresh_token':'r-9'}");
        signIn(BaseResp.ErrCode.ERR_OK);
        assertEquals("wx-1", sent("appAuth/wxAuth").form.get("code"));
        // The code is posted with no authorization header.
        assertNull(api.last("appAuth/wxAuth").authorization);
        opens(HomePageActivity.class);
        assertEquals("t-9", UserSharedUtil.getToken());
        assertEquals("r-9", UserSharedUtil.getRefreshToken());
    }

    @Test
    public void newWeChatAccountBindsAPhoneAndARefusalSendsNothing() throws Exception {
        // An empty token marks a WeChat account with no bound phone.
        reply("POST", "appAuth/wxAuth", "{'code':0,'token':''}");
        Activity login = signIn(BaseResp.ErrCode.ERR_OK);
        sent("appAuth/wxAuth");
        Activity bind = opens(RegisterActivity.class);
        // The bind screen opens with pageType 11, and login stays open beneath it.
        assertEquals(11, bind.getIntent().getIntExtra("pageType", 0));
        assertFalse(login.isFinishing());
        // The app is closed and recorded requests are cleared before the second sign-in.
        closeApp();
        api.reset();
        signIn(BaseResp.ErrCode.ERR_USER_CANCEL);
        // Gives any stray request 300 ms to appear before checking that a cancelled sign-in posted
        // nothing.
        Thread.sleep(300);
        assertEquals(0, api.count("appAuth/wxAuth"));
    }

    @Test
    public void invitationCardIsSharedAsAWebPage() throws Exception {
        reply("GET", "share/workHomeInvitePatient/1001", "{'code':0,'data':{'link':'http://share.example/1','title':'张医生的工作室','desc':'邀请您加入'}}");
        Activity home = home();
        click(home, R.id.ll_homepage_member);
        sent("share/workHomeInvitePatient/1001");
        // The invitation card is the latest dialog shown after its data request.
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.btn_invite_dialog_wechat).performClick();
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatReceives());
        // The card shares to a single chat as a web page carrying the server's title, description
        // and link.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("张医生的工作室", req.message.title);
        assertEquals("邀请您加入", req.message.description);
        assertEquals("http://share.example/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
