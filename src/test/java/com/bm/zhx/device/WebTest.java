/*
 * Robolectric tests that drive the app from the home screen through its menus and check what the
 * reached screens load or start. The about entries must open the web screen with the right title
 * and URL, and the study screen's dialog must dial a number. Both tests use inherited helpers,
 * called in the order a user would tap.
 */
package com.bm.zhx.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.MyStudyActivity;
import com.bm.zhx.activity.leftmenu.setting.AboutActivity;
import com.bm.zhx.activity.leftmenu.setting.SettingActivity;
import com.bm.zhx.util.network.RequestUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends DeviceBase {

    /**
     * Reads the URL last handed to the WebView with id wv_web, through its Robolectric shadow.
     */
    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    @Test
    public void aboutPagesOpenWithTheirTitlesAndTheTokenWhereAsked() throws Exception {
        Activity home = home();
        click(home, R.id.ll_homepage_menu_switch);
        tap(home, "设置");
        Activity settings = opens(SettingActivity.class);
        click(settings, R.id.ll_setting_about);
        Activity about = opens(AboutActivity.class);
        click(about, R.id.ll_about_protocol);
        Activity web = opens(WebActivity.class);
        shows(web, "用户协议");
        // The agreement URL ends with the URL-encoded token JSON, so {"token":"token-1"} becomes
        // %7B%22token%22%3A%22token-1%22%7D after the constant.
        assertEquals(RequestUrl.H5_USER_AGREEMENT + URLEncoder.encode("{\"token\":\"token-1\"}", "UTF-8"), loaded(web));
        // The about screen is still the one being clicked. The official site loads its constant
        // URL with no token appended.
        click(about, R.id.ll_about_guanWang);
        web = opens(WebActivity.class);
        shows(web, "官方网站");
        assertEquals(RequestUrl.H5_OFFICIAL_WEBSITE, loaded(web));
    }

    @Test
    public void serviceLineIsDialled() throws Exception {
        tap(home(), "我的研究");
        Activity study = opens(MyStudyActivity.class);
        click(study, R.id.tv_yzxz);
        // The tap opens a dialog rather than a screen, so the latest dialog is read before
        // clicking its contact row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_lianxi_yz).performClick();
        Intent dial = started();
        // ACTION_DIAL only opens the dialer with the number filled in. The dialog must also be
        // dismissed by the tap.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:12345678900"), dial.getData());
        assertFalse(dialog.isShowing());
    }
}
