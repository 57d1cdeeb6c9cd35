/*
 * Each test makes doctor/initInfo answer with the expired code, signs in and launches, so home's
 * info request starts the refresh. It then checks the refresh form, how often initInfo went out
 * and the Authorization value of each request.
 */
package com.bm.zhx.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Staying signed in: an expired token (code 99999) is refreshed and the request sent again once. */
public class TokenTest extends AuthTest {
    private static final String EXPIRED = "{\"code\":99999,\"errMsg\":\"token已过期\"}";

    @Test
    public void expiredTokenIsRefreshedAndRequestSentAgainOnce() throws Exception {
        api.reply("GET", "doctor/initInfo", EXPIRED);
        api.reply("POST", "appAuth/refreshToken", "{\"code\":0,\"token\":\"t-new\",\"refresh_token\":\"r-new\"}");
        signIn();
        Activity home = launch();
        // The refresh token goes base64-encoded in the form; refresh-1 and token-1 are the values
        // signIn leaves stored.
        assertEquals("{refreshToken=" + base64("refresh-1") + "}", form("appAuth/refreshToken"));
        // The retry follows the refresh reply, so it is polled for instead of checked at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.count("doctor/initInfo") == 2;
            }
        });
        // The second reply is 99999 too: it goes to the screen and nothing is sent a third time.
        Thread.sleep(300);
        idle();
        assertEquals("token已过期", toast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_homepage_anew_load).getVisibility());
        List<ApiStandIn.Request> sent = all("doctor/initInfo");
        assertEquals(2, sent.size());
        // The first request carries the old token and the retry the refreshed one, both
        // base64-encoded.
        assertEquals(base64("token-1"), sent.get(0).authorization);
        assertEquals(base64("t-new"), sent.get(1).authorization);
        assertEquals(1, api.count("appAuth/refreshToken"));
        assertEquals("r-new", UserSharedUtil.getRefreshToken());
    }

    @Test
    public void failedRefreshOpensLoginWithExpire() throws Exception {
        api.reply("GET", "doctor/initInfo", EXPIRED);
        api.reply("POST", "appAuth/refreshToken", "{\"code\":1,\"errMsg\":\"refresh_token无效\"}");
        signIn();
        launch();
        sent("appAuth/refreshToken");
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // Login opens with expire set and with the new-task and clear-task flags, which drop the
        // screens beneath it.
        assertTrue(login.getIntent().getBooleanExtra("expire", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getIntent().getFlags());
        assertEquals("身份认证失败，请重新登录", toast());
        // After a failed refresh, initInfo is not sent again and the token is cleared to the empty
        // string.
        assertEquals(1, api.count("doctor/initInfo"));
        assertEquals("", UserSharedUtil.getToken());
    }

    /**
     * getBytes uses the platform default charset, which these plain ASCII values do not depend on.
     */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }
}
