/*
 * Drives the doctor's service-setting screens end to end: each test opens the overview from the
 * home menu, follows a row into one service screen and asserts both what the loaded JSON shows and
 * the exact form posted on save. Replies are set with api.reply before the tap that triggers the
 * request, because each screen requests its data as it opens and sent(path) is checked right
 * after. The static helpers settings, open, save and clinic build on one another, and each test
 * runs them in that order. Form maps are compared through toString, so the key order the screen
 * posts is part of every expectation.
 */
package com.bm.zhx.service;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.service_setting.FreeActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenSettingActivity;
import com.bm.zhx.activity.homepage.service_setting.PhoneActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.homepage.service_setting.TuWenCiActivity;
import com.bm.zhx.activity.homepage.service_setting.TuWenQiActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ServiceTest {

    /**
     * Switch values chosen so the overview shows a mix of on and off: free_switch "2", m6 "on" and
     * call_switch "2" are expected as 已开通, while chat_switch "1", m12 "off" and appoint_switch "1"
     * are expected as 未开通.
     */
    static final String SWITCHES = "{\"code\":0,\"msg\":{\"free_switch\":\"2\",\"chat_switch\":\"1\",\"m6\":\"on\",\"m12\":\"off\","
            + "\"call_switch\":\"2\",\"appoint_switch\":\"1\"}}";

    /**
     * Opens the overview through the 服务设置 menu item of home(). It asserts that getSwitch was
     * requested, so every caller starts from a loaded overview.
     */
    static Activity settings() throws Exception {
        api.reply("GET", "getSwitch", SWITCHES);
        Activity settings = menu(home(), "服务设置");
        assertEquals(ServiceSettingActivity.class, settings.getClass());
        sent("getSwitch");
        return settings;
    }

    /** Replies to the screen's load, taps its row in the overview and opens it. */
    static Activity open(Activity settings, int row, String path, String json, Class<?> type) throws Exception {
        // Set before the click, because the target screen sends its GET as soon as it opens.
        api.reply("GET", path, json);
        click(settings, row);
        Activity screen = next();
        assertEquals(type, screen.getClass());
        sent(path);
        return screen;
    }

    /** Saves and returns what was sent, after the screen told of success and closed. */
    static Map<String, String> save(Activity screen, int button, String path) throws Exception {
        // Any POST to the path gets the shared OK reply. The helper then checks for the 设置成功 toast
        // and that the screen is finishing, so it only suits saves that succeed.
        api.reply("POST", path, OK);
        click(screen, button);
        ApiStandIn.Request request = sent(path);
        assertEquals("设置成功", toast());
        assertTrue(screen.isFinishing());
        return request.form;
    }

    @Test
    public void overviewShowsWhichServicesAreOn() throws Exception {
        Activity settings = settings();
        has(settings, R.id.tv_service_setting_switch_free, "已开通");
        has(settings, R.id.tv_service_setting_switch_tuWen_ci, "未开通");
        has(settings, R.id.tv_service_setting_switch_tuWen_qi_m6, "已开通");
        has(settings, R.id.tv_service_setting_switch_tuWen_qi_m12, "未开通");
        has(settings, R.id.tv_service_setting_switch_phone, "已开通");
        has(settings, R.id.tv_service_setting_switch_menZhen, "未开通");
        click(settings, R.id.ll_service_setting_switch_tuWen_qi_m6);
        // The m6 row opens its screen with the int extra pageType set to 9, and 0 is the default
        // when the extra is missing.
        assertEquals(9, next().getIntent().getIntExtra("pageType", 0));
    }

    @Test
    public void freeFollowUpLoadedAndSaved() throws Exception {
        Activity free = open(settings(), R.id.ll_service_setting_switch_free, "set/freeSwitch",
                "{\"code\":0,\"switch\":\"1\",\"num\":\"0\",\"days\":\"0\"}", FreeActivity.class);
        shows(free, "免费随访服务未开启");
        click(free, R.id.cb_service_free_switch);
        assertEquals(View.VISIBLE, free.findViewById(R.id.ll_service_free_on).getVisibility());
        // Grid positions map to values: strip position 2 gives 10条 and num=10, and day position 3
        // gives 在7天内 and days=7. The toggled switch is posted as 2.
        tap(free, R.id.gv_service_free_strip, 2);
        tap(free, R.id.gv_service_free_day, 3);
        has(free, R.id.tv_service_free_stripNum, "10条");
        has(free, R.id.tv_service_free_dayNum, "在7天内");
        Map<String, String> form = save(free, R.id.btn_service_free_submit, "set/freeSetting");
        assertEquals("{switch=2, num=10, days=7}", form.toString());
    }

    @Test
    public void textConsultPerVisitLoadedAndSaved() throws Exception {
        Activity ci = open(settings(), R.id.ll_service_setting_switch_tuWen_ci, "set/chatSwitch",
                "{\"code\":0,\"switch\":\"2\",\"price\":\"49.00\",\"num\":\"5\"}", TuWenCiActivity.class);
        shows(ci, "自定义>>");
        assertEquals(View.VISIBLE, ci.findViewById(R.id.ll_service_tu_wen_ci_on).getVisibility());
        // Price position 2 posts price=99 and strip position 3 posts num=15, while the loaded
        // switch stays 2.
        tap(ci, R.id.gv_service_tu_wen_ci_price, 2);
        tap(ci, R.id.gv_service_tu_wen_ci_strip, 3);
        Map<String, String> form = save(ci, R.id.btn_service_tu_wen_ci_submit, "set/chatSetting");
        assertEquals("{switch=2, price=99, num=15}", form.toString());
    }

    @Test
    public void textConsultForAYearLoadedAndSavedWithOwnPrice() throws Exception {
        Activity qi = open(settings(), R.id.ll_service_setting_switch_tuWen_qi_m12, "set/familySwitch",
                "{\"code\":0,\"month\":{\"m6\":\"on\",\"m12\":\"off\"},\"price_six_months\":\"988\"}", TuWenQiActivity.class);
        shows(qi, "图文咨询（一年）");
        shows(qi, "推荐开通图文咨询（一年）服务");
        click(qi, R.id.cb_service_tu_wen_qi_switch);
        // Position 4 opens the custom-price dialog. confirm then enters 2000, which is shown as
        // 2000元 and posted unchanged.
        tap(qi, R.id.gv_service_tu_wen_qi_price, 4);
        confirm("2000");
        shows(qi, "2000元");
        Map<String, String> form = save(qi, R.id.btn_service_tu_wen_qi_submit, "set/familySetting");
        assertEquals("{m12=on, price_whole_year=2000}", form.toString());
    }

    @Test
    public void phoneConsultLoadedAndSaved() throws Exception {
        Activity phone = open(settings(), R.id.ll_service_setting_switch_phone, "set/callSwitch",
                "{\"code\":0,\"switch\":\"1\"}", PhoneActivity.class);
        has(phone, R.id.tv_service_phone_price, "99元（建议）");
        has(phone, R.id.tv_service_phone_time, "10分钟（建议）");
        click(phone, R.id.cb_service_phone_switch);
        click(phone, R.id.ll_service_phone_price);
        // pick(2) on the price list gives 199, and pick(1) on the time list gives 15 minutes.
        pick(2);
        click(phone, R.id.ll_service_phone_time);
        pick(1);
        has(phone, R.id.tv_service_phone_price, "199元");
        has(phone, R.id.tv_service_phone_time, "15分钟");
        Map<String, String> form = save(phone, R.id.btn_service_phone_submit, "set/callSetting");
        assertEquals("{switch=2, price=199, minute=15}", form.toString());
    }

    /**
     * Both replies are set before the overview row is tapped, because the clinic screen requests
     * its switch and appoint/get on opening. The switch sent back depends on count: "0" yields "1"
     * (off) and any other string yields "2" (on). Slot s1 sits at week_day 1, week_time 2.
     */
    static Activity clinic(String count) throws Exception {
        api.reply("GET", "appoint/get", "{\"code\":0,\"count\":" + count + ",\"set\":[{\"id\":\"s1\",\"week_day\":\"1\",\"week_time\":\"2\","
                + "\"appoint_set_status\":\"1\"}]}");
        return open(settings(), R.id.ll_service_setting_switch_menZhen, "set/appointSwitch",
                "{\"code\":0,\"switch\":\"" + (count.equals("0") ? 1 : 2) + "\"}", MenZhenActivity.class);
    }

    @Test
    public void clinicBookingSwitchedOnWithItsTimetable() throws Exception {
        Activity clinic = clinic("0");
        sent("appoint/get");
        View grid = clinic.findViewById(R.id.gv_service_men_zhen_date_list);
        // Slot s1, with week_day 1 and week_time 2, marks grid position 1 as checked. Position 0
        // (weekday 1, time 1) stays unchecked, which shows that a day's two times occupy
        // consecutive cells.
        assertEquals(View.VISIBLE, row(grid, 1, R.id.ll_item_men_zhen_date_checked).getVisibility());
        assertEquals(View.GONE, row(grid, 0, R.id.ll_item_men_zhen_date_checked).getVisibility());
        api.reply("POST", "set/appointSetting", OK);
        // Switching on posts at once, with no confirm step, unlike switching off in
        // switchingOffAsksFirstAndEmptyChoicesAreRefused.
        click(clinic, R.id.cb_service_men_zhen_switch);
        assertEquals("2", sent("set/appointSetting").form.get("switch"));
        assertEquals("成功", toast());
        assertEquals(View.VISIBLE, clinic.findViewById(R.id.ll_service_men_zhen_on).getVisibility());
    }

    @Test
    public void oneWeeklyClinicSlotEdited() throws Exception {
        Activity clinic = clinic("0");
        sent("appoint/get");
        // The single slot's own record adds hospital h1 (协和医院), count 8 and a note. The slot
        // screen loads it when grid position 1 is tapped.
        api.reply("GET", "appoint/getOne/s1", "{\"code\":0,\"set\":[{\"id\":\"s1\",\"week_day\":\"1\",\"week_time\":\"2\",\"appoint_set_status\":\"1\","
                + "\"hospitals_id\":\"h1\",\"hospital\":\"协和医院\",\"count\":\"8\",\"note\":\"复诊\"}]}");
        tap(clinic, R.id.gv_service_men_zhen_date_list, 1);
        Activity slot = next();
        assertEquals(MenZhenSettingActivity.class, slot.getClass());
        sent("appoint/getOne/s1");
        shows(slot, "周一 下午");
        has(slot, R.id.tv_service_men_zhen_setting_hospital, "协和医院");
        has(slot, R.id.tv_service_men_zhen_setting_count, "8人");
        click(slot, R.id.ll_service_men_zhen_setting_count);
        pick(5);
        chooseHospital(slot);
        has(slot, R.id.tv_service_men_zhen_setting_hospital, "朝阳医院");
        type(slot, R.id.et_service_men_zhen_setting_note, "带病历");
        api.reply("POST", "appoint/set", OK);
        click(slot, R.id.btn_service_men_zhen_setting_submit);
        // count=5 comes from pick(5), hospital=h2 is the id behind the chosen 朝阳医院, and
        // week_day/week_time keep the loaded 1 and 2.
        assertEquals("{id=s1, status=1, count=5, hospital=h2, note=带病历, week_day=1, week_time=2}", sent("appoint/set").form.toString());
        assertEquals("设置成功", toast());
        assertTrue(slot.isFinishing());
    }

    @Test
    public void certificationGateGuardsServiceSettingsAndTeams() throws Exception {
        // Answered, so that no late 网络繁忙 toast from home's own requests hides the one checked.
        api.reply("GET", "doctor/todoNum", "{\"code\":0}");
        api.reply("GET", "chat/token", "{\"code\":0,\"chat_token\":\"ct-1\"}");
        // The gate only shows a dialog: no activity starts until the dialog is confirmed, and
        // confirming opens IdRenZhengActivity.
        Activity home = home("2", "");
        tapMenu(home, "服务设置");
        assertEquals("您还未通过医生认证，是否现在去个人中心提交认证？", hint().tvMessage.getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        confirm(null);
        assertEquals(IdRenZhengActivity.class, next().getClass());
        tapMenu(home, "我的团队");
        assertTrue(hint().isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // is_certified "3" comes back only through a fresh doctor/initInfo on resume. waitFor
        // holds until the stored state reads "3" before the menu is tapped again.
        api.reply("GET", "doctor/initInfo", "{\"code\":0,\"info\":{\"isRegister\":1,\"name\":\"张医生\",\"is_certified\":\"3\"}}");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> "3".equals(UserSharedUtil.getRzState()));
        tapMenu(home, "服务设置");
        // In state "3", settings answers with a toast instead of a dialog, and the team menu
        // starts nothing.
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        tapMenu(home, "我的团队");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void phonePriceOfOwnIsCheckedAndACancelKeepsThePriceBefore() throws Exception {
        Activity phone = open(settings(), R.id.ll_service_setting_switch_phone, "set/callSwitch",
                "{\"code\":0,\"switch\":\"2\",\"price\":\"49\",\"minute\":\"15\"}", PhoneActivity.class);
        has(phone, R.id.tv_service_phone_price, "49元");
        click(phone, R.id.ll_service_phone_price);
        // pick(6) opens the custom-price dialog. 600 is refused with 价格最多499 while the dialog
        // stays open, so cancelling is still possible.
        pick(6);
        confirm("600");
        assertEquals("价格最多499", toast());
        assertTrue(hint().isShowing());
        hint().butCancel.performClick();
        api.reply("POST", "set/callSetting", OK);
        click(phone, R.id.btn_service_phone_submit);
        assertEquals("49", sent("set/callSetting").form.get("price"));
    }

    @Test
    public void switchingOffAsksFirstAndEmptyChoicesAreRefused() throws Exception {
        Activity settings = settings();
        Activity free = open(settings, R.id.ll_service_setting_switch_free, "set/freeSwitch",
                "{\"code\":0,\"switch\":\"2\",\"num\":\"3\",\"days\":\"5\"}", FreeActivity.class);
        api.reply("POST", "set/freeSetting", OK);
        // Switching off from on asks first. Confirming posts immediately with switch=1 and keeps
        // the loaded num=3 and days=5, and the screen stays open in its off layout.
        click(free, R.id.cb_service_free_switch);
        assertEquals("确认关闭随访设置？", hint().tvMessage.getText().toString());
        confirm(null);
        assertEquals("{switch=1, num=3, days=5}", sent("set/freeSetting").form.toString());
        assertEquals(View.VISIBLE, free.findViewById(R.id.ll_service_free_off).getVisibility());
        assertFalse(free.isFinishing());
        // Strip position 0 together with day position 2 is refused with 请至少选择一项. The post count
        // for set/freeSetting stays at 1.
        tap(free, R.id.gv_service_free_strip, 0);
        tap(free, R.id.gv_service_free_day, 2);
        click(free, R.id.btn_service_free_submit);
        assertEquals("请至少选择一项", toast());
        assertEquals(1, api.count("set/freeSetting"));

        // count "2" loads the clinic as on. Switching off shows the warning dialog, and nothing is
        // posted until the confirm.
        Activity clinic = clinic("2");
        sent("appoint/get");
        api.reply("POST", "set/appointSetting", OK);
        click(clinic, R.id.cb_service_men_zhen_switch);
        assertEquals("关闭后不再为会员提供服务,当前未结束订单仍然有效。", hint().tvMessage.getText().toString());
        assertNull(api.last("set/appointSetting"));
        confirm(null);
        assertEquals("1", sent("set/appointSetting").form.get("switch"));
        assertEquals(View.GONE, clinic.findViewById(R.id.ll_service_men_zhen_on).getVisibility());
    }

    @Test
    public void ownPricesOutsideTheirLimitsAreRefused() throws Exception {
        Activity settings = settings();
        Activity ci = open(settings, R.id.ll_service_setting_switch_tuWen_ci, "set/chatSwitch", "{\"code\":0,\"switch\":\"2\"}", TuWenCiActivity.class);
        shows(ci, "自定义>>");
        // Position 4 is the custom entry. The ceiling is inclusive: 301 is refused with a toast
        // while the dialog stays up, and the next confirm of 300 is accepted and shown as 300元.
        tap(ci, R.id.gv_service_tu_wen_ci_price, 4);
        confirm("301");
        assertEquals("最多输入300元", toast());
        confirm("300");
        shows(ci, "300元");
        Activity qi = open(settings, R.id.ll_service_setting_switch_tuWen_qi_m6, "set/familySwitch",
                "{\"code\":0,\"month\":{\"m6\":\"on\",\"m12\":\"off\"},\"price_six_months\":\"988.00\"}", TuWenQiActivity.class);
        shows(qi, "自定义>>");
        // On the six-month plan, 387 is refused below the floor of 388 and 3989 above the ceiling
        // of 3988. The dialog stays showing after both refusals.
        tap(qi, R.id.gv_service_tu_wen_qi_price, 4);
        confirm("387");
        assertEquals("最少输入388元", toast());
        confirm("3989");
        assertEquals("最多输入3988元", toast());
        assertTrue(hint().isShowing());
    }

    @Test
    public void newClinicSlotNeedsAHospitalUnlessSwitchedOff() throws Exception {
        Activity clinic = clinic("0");
        sent("appoint/get");
        // Grid position 0 has no saved slot (s1 is at position 1), so the slot screen opens empty
        // as 周一 上午.
        tap(clinic, R.id.gv_service_men_zhen_date_list, 0);
        Activity slot = next();
        shows(slot, "周一 上午");
        click(slot, R.id.btn_service_men_zhen_setting_submit);
        assertEquals("请选择出诊医院", toast());
        click(slot, R.id.cb_service_men_zhen_setting_switch);
        api.reply("POST", "appoint/set", OK);
        click(slot, R.id.btn_service_men_zhen_setting_submit);
        // Once the slot's switch has been toggled, the save passes without a hospital. It posts
        // status=2 and leaves count, hospital and note empty, with no id key.
        assertEquals("{status=2, count=, hospital=, note=, week_day=1, week_time=1}", sent("appoint/set").form.toString());
    }
}
