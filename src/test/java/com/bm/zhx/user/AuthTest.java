package com.bm.zhx.user;

import android.app.Activity;

import com.bm.zhx.AppTest;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Shared steps of the sign-in, registration and password screens. */
public abstract class AuthTest extends AppTest {
    static final String PHONE = "13800138000";
    static final String OK = "{\"code\":0,\"msg\":\"操作成功\"}";
    static final String TOKENS = "{\"code\":0,\"msg\":\"操作成功\",\"token\":\"t-9\",\"refresh_token\":\"r-9\"}";

    /** The login screen, reached from the start by a signed-out user who has seen the guide. */
    static Activity loginScreen() throws Exception {
        UserSharedUtil.setLastVersion(Integer.MAX_VALUE);
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Taps the view and opens the screen it starts. */
    static Activity tap(Activity activity, int id) throws Exception {
        click(activity, id);
        return next();
    }

    static String title(Activity activity) {
        return ((BaseActivity) activity).getTitleText();
    }

    /** The form the app sent to the path, as {key=value, ...} in the order sent. */
    static String form(String path) throws Exception {
        return sent(path).form.toString();
    }

    static List<ApiStandIn.Request> all(String path) {
        List<ApiStandIn.Request> list = new ArrayList<>();
        for (ApiStandIn.Request request : api.requests()) {
            if (request.path.equals("/" + path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** On RegisterActivity: phone, "get code" (sent to sendPath), the code, then "next" (verifyPhoneCode). */
    static void verifyCode(Activity register, String sendPath) throws Exception {
        api.reply("POST", sendPath, OK);
        api.reply("POST", "appAuth/verifyPhoneCode", OK);
        type(register, R.id.et_user_register_phone, PHONE);
        click(register, R.id.btn_user_register_verifyCode);
        assertEquals("{phone=" + PHONE + "}", form(sendPath));
        assertEquals("验证码发送成功", toast());
        type(register, R.id.et_user_register_verifyCode, "6666");
        click(register, R.id.btn_user_register_step);
        assertEquals("{phone=" + PHONE + ", code=6666}", form("appAuth/verifyPhoneCode"));
    }

    /** On SetPasswordActivity: the password twice, then the button. */
    static void setPassword(Activity screen, String password, String again) {
        type(screen, R.id.et_user_set_password_password, password);
        type(screen, R.id.et_user_set_password_verifyPassword, again);
        click(screen, R.id.btn_user_set_password_step);
    }
}
