package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.activity.user.RegisterActivity;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends LeftMenuBase {

    @Test
    public void clearTheCache() throws Exception {
        // External storage is reported as mounted so the app's picture folder can be created
        // there. The 5 MB file in the cache directory makes the size label end in MB before
        // clearing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), "ZhiHuXi/photo/a.jpg");
        pictures.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "c.bin"))) {
            out.write(new byte[5 * 1024 * 1024]);
        }
        pictures.createNewFile();
        Activity settings = menu("设置");
        assertTrue(text(settings, R.id.tv_huancun).endsWith("MB"));
        click(settings, R.id.ll_huancun);
        assertEquals("确定清除应用缓存？", text(dialogView(), R.id.tv_hint_dialog_message));
        dialog(R.id.but_hint_dialog_confirm);
        // After the confirm, the label reads 0K and the ZhiHuXi folder two levels above the
        // picture is deleted, not just emptied.
        assertEquals("0K", text(settings, R.id.tv_huancun));
        assertFalse(pictures.getParentFile().getParentFile().exists());
    }

    @Test
    public void logoutClosesTheSocketAndOpensLogin() throws Exception {
        reply("GET", "chat/token", "{'code':0,'chat_token':'ct-1'}");
        Activity settings = menu("设置");
        Intent start = shadowOf(app()).getNextStartedService();
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class, start).create();
        waitFor(() -> chat.getConnections().size() == 1);
        click(settings, R.id.btn_setting_logout);
        dialog(R.id.but_hint_dialog_confirm);
        // Confirming logout opens login, clears the stored token and name, finishes both settings
        // and home, and stops the service. Destroying the service must then drop the connection.
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("", UserSharedUtil.getToken());
        assertEquals("", UserSharedUtil.getName());
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(WebSocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        socket.destroy();
        waitFor(() -> chat.getConnections().isEmpty());
    }

    @Test
    public void helpAndFeedbackPage() throws Exception {
        Activity settings = menu("设置");
        click(settings, R.id.ll_setting_help);
        Activity web = next();
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("帮助与反馈", text(web, R.id.tv_public_titleBar_title));
        // The help page's requestUrl is the help base URL followed by a fixed encoded suffix.
        assertEquals(RequestUrl.H5_HELP_FEEDBACK + "b2lkLTE=", web.getIntent().getStringExtra("requestUrl"));
    }

    @Test
    public void changeThePassword() throws Exception {
        Activity settings = menu("设置");
        click(settings, R.id.ll_setting_update_password);
        Activity password = next();
        click(password, R.id.tv_update_password_forget_password);
        Intent forgot = shadowOf(app()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), forgot.getComponent().getClassName());
        // Forgot-password reuses RegisterActivity, told apart by pageType 2.
        assertEquals(2, forgot.getIntExtra("pageType", 0));
        type(password, R.id.et_update_password_oldPassword, "old123");
        type(password, R.id.et_update_password_password, "new456");
        type(password, R.id.et_update_password_verifyPassword, "new457");
        // A confirmation that does not match is refused with a toast before any request is sent,
        // which is why no reply is queued.
        click(password, R.id.btn_update_password_submit);
        assertEquals("两次密码输入不一致", toast());
        type(password, R.id.et_update_password_verifyPassword, "new456");
        reply("POST", "appAuth/updatePass", "{'code':0,'msg':'密码修改成功'}");
        click(password, R.id.btn_update_password_submit);
        ApiStandIn.Request sent = sent("appAuth/updatePass");
        assertEquals("old123", sent.form.get("old_password"));
        assertEquals("new456", sent.form.get("password"));
        assertEquals("密码修改成功", toast());
        // On success the toast shows the reply's msg and the screen closes.
        finished(password);
    }

    @Test
    public void changeTheBoundPhoneInThreeSteps() throws Exception {
        Activity settings = menu("设置");
        click(settings, R.id.ll_setting_update_phone);
        Activity phone = next();
        type(phone, R.id.et_update_phone_password, "secret1");
        // Step one checks the password through appAuth/login with the stored phone and no
        // authorization header. The stored token stays token-1 even though the reply carries t-2,
        // and step two becomes visible.
        reply("POST", "appAuth/login", "{'code':0,'token':'t-2'}");
        click(phone, R.id.btn_update_phone_submit);
        ApiStandIn.Request login = sent("appAuth/login");
        assertEquals("13800138000", login.form.get("phone"));
        assertEquals("secret1", login.form.get("password"));
        assertNull(login.authorization);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ll_update_phone_step2).getVisibility());
        assertEquals("token-1", UserSharedUtil.getToken());

        type(phone, R.id.et_update_phone_phone, "13700001111");
        reply("POST", "appAuth/bindPhoneSendSmsCode", "{'code':0}");
        click(phone, R.id.btn_update_phone_verifyCode);
        assertEquals("13700001111", sent("appAuth/bindPhoneSendSmsCode").form.get("phone"));
        assertEquals("验证码发送成功", toast());
        type(phone, R.id.et_update_phone_verifyCode, "8888");
        reply("POST", "appAuth/bindPhone", "{'code':0}");
        // Step three posts the step-one password together with the new phone and code. The new
        // phone is shown masked as the first three and last four digits, and it is stored.
        click(phone, R.id.btn_update_phone_submit);
        ApiStandIn.Request bind = sent("appAuth/bindPhone");
        assertEquals("secret1", bind.form.get("password"));
        assertEquals("13700001111", bind.form.get("phone"));
        assertEquals("8888", bind.form.get("code"));
        assertEquals("137****1111", text(phone, R.id.tv_update_phone_newPhone));
        assertEquals("13700001111", UserSharedUtil.getPhone());
        // After binding, the same submit button closes the screen.
        click(phone, R.id.btn_update_phone_submit);
        finished(phone);
    }

    @Test
    public void newMessageReminders() throws Exception {
        // Reminder mode 4 with start 22 and end 06 is shown as a range that runs into the next
        // day.
        reply("GET", "getSwitch", "{'code':0,'msg':{'message_switch':'2','message_switch_type':'4',"
                + "'message_switch_start':'22','message_switch_end':'06'}}");
        Activity settings = menu("设置");
        click(settings, R.id.ll_setting_message);
        Activity remind = next();
        shows(remind, "22:00-次日06:00");
        reply("POST", "set/messageSwitch", "{'code':0}");
        // Choosing option 2 posts switch 2 and type 2, then reloads the settings, which makes
        // getSwitch count 2.
        click(remind, R.id.rl_msg_2);
        ApiStandIn.Request sent = sent("set/messageSwitch");
        assertEquals("2", sent.form.get("switch"));
        assertEquals("2", sent.form.get("type"));
        waitFor(() -> api.count("getSwitch") == 2);
        click(remind, R.id.rl_msg_4);
        // Option 4 opens a time picker. Wheels 8 and 20 are posted as zero-padded start 08 and end
        // 20.
        picker(8, 20);
        waitFor(() -> api.count("set/messageSwitch") == 2);
        sent = sent("set/messageSwitch");
        assertEquals("4", sent.form.get("type"));
        assertEquals("08", sent.form.get("start"));
        assertEquals("20", sent.form.get("end"));
        // Toggling the checkbox posts switch 1 and leaves out type.
        click(remind, R.id.cb_switch);
        waitFor(() -> api.count("set/messageSwitch") == 3);
        sent = sent("set/messageSwitch");
        assertEquals("1", sent.form.get("switch"));
        assertNull(sent.form.get("type"));
    }

    @Test
    public void aboutTheApp() throws Exception {
        Activity settings = menu("设置");
        click(settings, R.id.ll_setting_about);
        Activity about = next();
        assertEquals("V 1.0.0版本", text(about, R.id.tv_about_versionNum));
        click(about, R.id.ll_about_protocol);
        Intent protocol = shadowOf(app()).getNextStartedActivity();
        // The agreement URL gets the stored token appended as URL-encoded JSON, and the page title
        // is passed as an extra.
        assertEquals(RequestUrl.H5_USER_AGREEMENT + URLEncoder.encode("{\"token\":\"token-1\"}", "UTF-8"), protocol.getStringExtra("requestUrl"));
        assertEquals("用户协议", protocol.getStringExtra("Title"));
        click(about, R.id.ll_about_guanWang);
        assertEquals(RequestUrl.H5_OFFICIAL_WEBSITE, shadowOf(app()).getNextStartedActivity().getStringExtra("requestUrl"));
        click(about, R.id.ll_about_weCharNum);
        assertEquals("关注微信号", shadowOf(app()).getNextStartedActivity().getStringExtra("Title"));
    }
}
