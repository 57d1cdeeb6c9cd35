/*
 * Robolectric tests of the signed-in home screen, built on HomeBase's home() and startChat(),
 * which register API replies, sign in and launch the app. Each test registers a reply with
 * api.reply before the action that makes the request. It then checks the request log (api.last,
 * api.count), the socket's frames and tokens, toasts, shared preferences and the screens started.
 * The chat tests need the WebSocketService created by hand, as startChat does, before any frame
 * can be pushed or counted.
 */
package com.bm.zhx.home;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.members.MembersReportActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.util.Base64Utils;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeBase {

    @Test
    public void dashboardShowsProfileCertificationUnreadAndBadges() throws Exception {
        // Only appoint_num is given, so the ticker text checked below is the appointment reminder
        // with count 2.
        Activity home = home("1", "{\"code\":0,\"appoint_num\":2}");
        // The initInfo request must carry the sign-in token Base64-encoded as its authorization
        // value.
        assertEquals(Base64Utils.getBase64("token-1"), api.last("doctor/initInfo").authorization);
        List<String> texts = texts(home);
        // info() gives messageUnreadNum 120, which the badge shows as "99+". The name also appears
        // inside the studio title.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张医生医生工作室", "99+", "张医生", "心内科", "主任医师",
                "[门诊预约]", "您有2条门诊预约申请！")));
        // 咨询 not opened, 电话咨询 opened with nothing to do, 预约 with work waiting.
        assertEquals(Arrays.asList("我的咨询", "未开通", "电话咨询", "我的预约", "待处理"), texts.subList(texts.indexOf("我的咨询"), texts.indexOf("我的预约") + 2));
        // Certification state "1" selects the certified icon. The check compares the resource id
        // the drawable was created from.
        assertEquals(R.mipmap.ic_homepage_renzheng, shadowOf(((ImageView) home.findViewById(R.id.iv_homepage_rz_state)).getDrawable()).getCreatedFromResId());
        // Only the presence of a popup window after start is checked, not its content.
        assertNotNull(shadowOf(app()).getLatestPopupWindow());
        // The dashboard reply is kept in user preferences, where the certification state and
        // hospital can be read back.
        assertEquals("1", UserSharedUtil.getRzState());
        assertEquals("协和医院", UserSharedUtil.getHospital());
        click(home, R.id.ll_homepage_menu_switch);
        // The drawer animates, so frames are drawn before its texts are looked for.
        frames(home);
        assertTrue(texts(home).containsAll(Arrays.asList("心内科  主任医师", "已认证")));
    }

    @Test
    public void tickerItemsOpenTheirLists() throws Exception {
        Activity home = home("1", TODO);
        String[] names = {"[会员报到]", "[门诊预约]", "[订单提醒]", "[电话咨询]", "[图文咨询]", "[团队咨询]"};
        Class<?>[] lists = {MembersReportActivity.class, MyAppointmentsActivity.class, MyOrdersActivity.class,
                CallInquiriesActivity.class, MyInquiriesActivity.class, MyInquiriesActivity.class};
        // The six ticker items are tapped in turn, each after it has appeared on screen.
        for (int i = 0; i < names.length; i++) {
            // The ticker shows the next item every 3 s.
            for (int wait = 0; wait < 40 && find(home.getWindow().getDecorView(), names[i]) == null; wait++) {
                // Polls in 100 ms steps up to 40 times, about 4 s, which covers one 3 s ticker
                // step. If the item never appears, the tap fails.
                shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            tap(home, names[i]);
            // Only the last item, team inquiries, passes the TEAM extra "5". The fifth item opens
            // the same list without it, so null is expected there.
            assertEquals(i == 5 ? "5" : null, opens(lists[i]).getIntent().getStringExtra("TEAM"));
        }
    }

    @Test
    public void chatSessionLogsInAndBeats() throws Exception {
        startChat();
        assertEquals("ct-1", UserSharedUtil.getChatToken());
        // The chat token is sent as a query on the socket path. The first frame is the login built
        // from account 1001 in info(), and a beat follows it.
        assertEquals(Collections.singletonList("/?chat_token=ct-1"), chat.tokens());
        assertEquals("{\"origin\":\"chat\",\"action\":\"login\",\"chatType\":\"single\",\"loginType\":\"app\",\"from\":\"doctor_1001\"}", chat.frames().get(0));
        assertTrue(chat.frames().get(1).contains("\"action\":\"beat\""));
        // Advancing the main looper 2 s is expected to produce the next beat. Waiting for exactly
        // three frames also fails if extra frames were sent.
        shadowOf(app().getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.frames().size() == 3;
            }
        });
        assertTrue(chat.frames().get(2).contains("\"action\":\"beat\""));
    }

    @Test
    public void failedDashboardReloadsAndUnregisteredDoctorsCompleteTheirInfo() throws Exception {
        // A non-zero code with errMsg must show the reload text, toast the message and hide the
        // main layout.
        api.reply("GET", "doctor/initInfo", "{\"code\":1,\"errMsg\":\"服务器维护\"}");
        signIn();
        Activity home = launch();
        shows(home, "加载失败，点击重新加载");
        assertEquals("服务器维护", toast());
        assertEquals(View.GONE, home.findViewById(R.id.ll_homepage_main).getVisibility());
        api.reply("GET", "doctor/initInfo", info("1"));
        api.reply("GET", "doctor/todoNum", "{\"code\":0}");
        click(home, R.id.tv_homepage_anew_load);
        shows(home, "您当前还没有待办事项！");
        assertEquals(View.GONE, home.findViewById(R.id.tv_homepage_anew_load).getVisibility());
        tap(home, "您当前还没有待办事项！");
        // Tapping the empty to-do text must start no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // isRegister 2 marks an unregistered doctor. Reloading then opens UpdateInfoActivity with
        // isHaveInfo true and finishes home.
        api.reply("GET", "doctor/initInfo", "{\"code\":0,\"info\":{\"isRegister\":2}}");
        click(home, R.id.tv_homepage_anew_load);
        assertTrue(opens(UpdateInfoActivity.class).getIntent().getBooleanExtra("isHaveInfo", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void socketFramesRefreshTheDashboardAndARefusedSocketGetsANewToken() throws Exception {
        startChat();
        // A sendMsg frame from a patient makes the app fetch initInfo again, so the count of 2
        // includes the call at start.
        chat.push("{\"action\":\"sendMsg\",\"from\":\"patient_7\"}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.count("doctor/initInfo") == 2;
            }
        });
        // The ct-2 reply must be registered before code 9001 is pushed. That code makes the app
        // fetch a new token, reconnect with it and log in again.
        api.reply("GET", "chat/token", "{\"code\":0,\"chat_token\":\"ct-2\"}");
        chat.push("{\"code\":9001}");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.tokens().size() == 2 && chat.frames().size() >= 4;
            }
        });
        assertEquals("/?chat_token=ct-2", chat.tokens().get(1));
        assertEquals("ct-2", UserSharedUtil.getChatToken());
        // The new login is expected as the frame just before the last one.
        assertTrue(chat.frames().get(chat.frames().size() - 2).contains("\"action\":\"login\""));
    }

    @Test
    public void notificationsOffPromptsToOpenTheirSettings() throws Exception {
        // Setting the post-notification app op to ignored for this app's uid makes notifications
        // count as off before home starts.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_POST_NOTIFICATION, app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        home("1", TODO);
        HintDialog prompt = dialog(HintDialog.class);
        assertEquals("您未开启通知栏权限，将收不到推送消息，现在是否开启？", prompt.tvMessage.getText().toString());
        // Confirming opens the app's notification settings, with the package passed as
        // app_package.
        prompt.butConfirm.performClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.bm.zhx", settings.getStringExtra("app_package"));
    }

    /**
     * A back press is a down and up key pair. frames() runs the drawer animation so the next press
     * sees the settled state.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(activity);
    }

    @Test
    public void doubleBackLeavesTheApp() throws Exception {
        Activity home = home("1", TODO);
        click(home, R.id.ll_homepage_menu_switch);
        frames(home);
        // The first back only closes the open drawer, with no exit toast.
        back(home);
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));
        assertNotEquals("再按一次退出程序", toast());
        // The second back arms exit with a toast. The third, within the following second, finishes
        // home, stops the chat service and kills the process.
        back(home);
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        assertEquals(WebSocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
