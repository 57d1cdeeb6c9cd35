/*
 * Robolectric tests of the invitation flows started from home: the patient and doctor invite
 * cards, and the promotional materials page. They also cover the contacts screen that sends SMS
 * invites to the server or returns the picks to the team screen. Contacts.install() serves
 * HomeBase's three fixed ROWS, so every name and number asserted here comes from them. Each test
 * registers a reply before the click that requests it. It waits with sent() before reading what
 * the reply fills in.
 */
package com.bm.zhx.home;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.ContactsActivity;
import com.bm.zhx.activity.homepage.team.TeamEditActivity;
import com.bm.zhx.bean.homepage.ContactsInfo;
import com.bm.zhx.view.InviteDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends HomeBase {

    /**
     * Encodes a blank 4x4 bitmap as PNG, served as the QR code image bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Registers the share reply for account 1001, taps the patient entry and waits for the
     * request, so the returned InviteDialog is the one filled from SHARE.
     */
    private static Dialog patientCard(Activity home) throws Exception {
        api.reply("GET", "share/workHomeInvitePatient/1001", SHARE);
        click(home, R.id.ll_homepage_member);
        sent("share/workHomeInvitePatient/1001");
        return dialog(InviteDialog.class);
    }

    @Test
    public void invitePatientsShowsTheCardAndShares() throws Exception {
        Activity home = home("1", TODO);
        // The QR image reply is registered before the card opens because the card requests it for
        // account 1001 while it shows.
        api.replyBytes("GET", "doctor/profileQRcode/1001", png(), "image/png");
        View card = patientCard(home).getWindow().getDecorView();
        showsAll(card, "邀请会员", "张医生", "协和医院", "患者使用微信扫此二维码即可加入您的个人工作室", "领取物料");
        sent("doctor/profileQRcode/1001");
        tap(card, "发送名片");
        // Sharing needs WeChat, which the test device lacks, so only the not-installed toast can
        // be checked.
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void promotionalMaterialsPageOpensWithTheToken() throws Exception {
        Activity home = home("1", TODO);
        tap(patientCard(home).getWindow().getDecorView(), "领取物料");
        Activity web = opens(WebActivity.class);
        shows(web, "领取物料");
        String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
        // The URL carries account 1001 in its hash route and the URL-encoded token JSON as
        // tokenData.
        assertTrue(url, url.endsWith("#/1001/collectMaterial?platform_origin=app&tokenData=" + URLEncoder.encode("{\"token\":\"token-1\"}", "UTF-8")));
    }

    @Test
    public void inviteDoctorsSharesAndTextsPickedContacts() throws Exception {
        Contacts.install();
        final Activity home = home("1", TODO);
        api.reply("GET", "share/workHomeInviteDoctor/1001", SHARE);
        // performClick without idling shows the state while the request is pending: the doctor
        // entry is disabled and the member entry is not.
        home.findViewById(R.id.ll_homepage_doctor).performClick();
        assertFalse(home.findViewById(R.id.ll_homepage_doctor).isEnabled());
        assertTrue(home.findViewById(R.id.ll_homepage_member).isEnabled());
        sent("share/workHomeInviteDoctor/1001");
        // Once the reply arrives, the doctor entry is enabled again.
        assertTrue(home.findViewById(R.id.ll_homepage_doctor).isEnabled());
        View card = dialogView(InviteDialog.class);
        showsAll(card, "邀请医生", "张医生", "医生使用微信扫此二维码即可免费开通个人工作室");
        // The doctor card requests its QR image from appInviteQRcode, not profileQRcode.
        sent("doctor/appInviteQRcode/1001");
        tap(card, "微信邀请");
        assertEquals("您还未安装微信客户端", toast());

        click(home, R.id.ll_homepage_doctor);
        // The second share request and its dialog can arrive after the click returns, so the test
        // waits for both.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.count("share/workHomeInviteDoctor/1001") == 2 && dialog(InviteDialog.class) != null;
            }
        });
        tap(dialogView(InviteDialog.class), "短信邀请");
        Activity contacts = opens(ContactsActivity.class);
        List<String> texts = texts(contacts);
        // ROWS lists 王五, 李四, Alice, but the screen must sort them as Alice, 李四, 王五. A letter
        // header A must sit directly before Alice.
        assertEquals(texts.toString(), "A", texts.get(texts.indexOf("Alice") - 1));
        assertTrue(texts.indexOf("Alice") < texts.indexOf("李四") && texts.indexOf("李四") < texts.indexOf("王五"));
        click(contacts, R.id.btn_contacts_submit);
        // Submitting with nothing checked only toasts.
        assertEquals("请选择邀请的联系人", toast());
        tap(contacts, "李四");
        tap(contacts, "王五");
        assertEquals("2", ((TextView) contacts.findViewById(R.id.tv_contacts_checkedNum)).getText().toString());
        api.reply("POST", "doctor/smsInvite", "{\"code\":0,\"msg\":\"邀请短信已发送\"}");
        click(contacts, R.id.btn_contacts_submit);
        // The checked numbers are posted as a JSON array in the numbers form field, in list order.
        assertEquals("[\"13900000002\",\"13900000003\"]", sent("doctor/smsInvite").form.get("numbers"));
        assertEquals("邀请短信已发送", toast());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void contactsAskForThePermissionAndAFailedInviteStays() throws Exception {
        Contacts.install();
        Activity home = home("1", TODO);
        // The permission is denied after home starts, so only the contacts screen meets it. That
        // screen hides its main list and asks with request code 111.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        api.reply("GET", "share/workHomeInviteDoctor/1001", SHARE);
        click(home, R.id.ll_homepage_doctor);
        sent("share/workHomeInviteDoctor/1001");
        tap(dialogView(InviteDialog.class), "短信邀请");
        Activity contacts = opens(ContactsActivity.class);
        assertEquals(View.GONE, contacts.findViewById(R.id.ll_contacts_main).getVisibility());
        ShadowActivity.PermissionsRequest ask = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(111, ask.requestCode);
        // The denial is fed to the activity by hand. The alert it raises leads to the app details
        // settings, started for result 222.
        contacts.onRequestPermissionsResult(111, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = dialog(AlertDialog.class);
        assertEquals("需要开启通讯录权限才能正常使用，请到设置-权限中开启", shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult open = forResult(contacts, 222);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.intent.getAction());
        // Permissions are granted before settings returns, so the list loads even though the
        // result is RESULT_CANCELED.
        grantPermissions();
        shadowOf(contacts).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        frames(contacts);
        tap(contacts, "Alice");
        // A failing smsInvite reply must toast its errMsg and leave the contacts screen open.
        api.reply("POST", "doctor/smsInvite", "{\"code\":1,\"errMsg\":\"号码有误\"}");
        click(contacts, R.id.btn_contacts_submit);
        sent("doctor/smsInvite");
        assertEquals("号码有误", toast());
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void contactsPickedForTheTeamScreenReturnToIt() throws Exception {
        Contacts.install();
        home("1", TODO);
        api.reply("GET", "team/detail/t-1", "{\"code\":0,\"team\":{\"title\":\"心衰团队\"},\"teamChatSet\":{},\"members\":[],"
                + "\"owner\":{\"name\":\"张医生\"}}");
        Activity team = open(new Intent(app(), TeamEditActivity.class).putExtra("teamId", "t-1"));
        sent("team/detail/t-1");
        GridView members = (GridView) team.findViewById(R.id.gv);
        // The team reply has no members. Grid position 1 is clicked with no view to open the
        // invite popup.
        members.performItemClick(null, 1, 1);
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "短信发送邀请");
        // The team screen starts contacts for request code 1001. The picks come back with result
        // code 1001 as well, not RESULT_OK.
        ShadowActivity.IntentForResult pick = forResult(team, 1001);
        Activity contacts = open(pick.intent);
        tap(contacts, "Alice");
        click(contacts, R.id.btn_contacts_submit);
        assertEquals(1001, shadowOf(contacts).getResultCode());
        Intent result = shadowOf(contacts).getResultIntent();
        // The result intent holds a serializable ContactsInfo list under the key ContactsActivity.
        assertEquals("13900000001", ((List<ContactsInfo>) result.getSerializableExtra("ContactsActivity")).get(0).getNumber());
        api.reply("POST", "team/inviteByPhone/t-1", "{\"code\":0}");
        // Feeding the result back makes the team screen post the numbers as a JSON array in
        // phones.
        shadowOf(team).receiveResult(pick.intent, 1001, result);
        assertEquals("[\"13900000001\"]", sent("team/inviteByPhone/t-1").form.get("phones"));
        assertEquals("短信邀请成功", toast());
    }
}
