/*
 * Robolectric tests that the home shortcuts, the menu grid cells and the drawer entries each open
 * their screen. They also check that certification state gates the team and service-setting
 * entries. The grid is driven by position, so the class arrays must follow the grid's cell order.
 * Drawer entries are tapped by text after frames() has opened the drawer. opens() takes the next
 * started screen, so a click that started more than one screen would shift every later check.
 */
package com.bm.zhx.home;

import android.app.Activity;
import android.widget.GridView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.MyStudyActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.articles.MyArticlesActivity;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.members.MyMembersActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendRecordActivity;
import com.bm.zhx.activity.homepage.message.MessageListActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.homepage.team.MyTeamsActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.TingChuZhenActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.address.HospitalAddressActivity;
import com.bm.zhx.activity.leftmenu.income.MyIncomeActivity;
import com.bm.zhx.activity.leftmenu.income.TeamListActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.leftmenu.order.TeamOrdersActivity;
import com.bm.zhx.activity.leftmenu.setting.SettingActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.YZXZDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends HomeBase {

    /**
     * Clicks a grid cell with no view, using the position as id, then runs idle() before the
     * caller checks the started screen.
     */
    private static void tapMenu(Activity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gv_homepage_menu_list);
        grid.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void shortcutsAndMenuGridOpenTheirScreens() throws Exception {
        Activity home = home("1", TODO);
        click(home, R.id.ll_homepage_message);
        // The messageUnreadTag "team" from info() is passed on to the message list.
        assertEquals("team", opens(MessageListActivity.class).getIntent().getStringExtra("messageUnreadTag"));
        click(home, R.id.civ_homepage_icon);
        opens(UpdateInfoActivity.class);
        click(home, R.id.ll_homepage_userInfo);
        opens(UpdateInfoActivity.class);
        click(home, R.id.ll_homepage_qun_fa);
        opens(GroupSendRecordActivity.class);
        click(home, R.id.ll_homepage_ting_chu_zhen);
        opens(TingChuZhenActivity.class);
        // The eight cells in grid order. Index 4 is teams and index 7 is service settings, which
        // the certification test taps by number.
        Class<?>[] grid = {MyMembersActivity.class, MyInquiriesActivity.class, CallInquiriesActivity.class, MyAppointmentsActivity.class,
                MyTeamsActivity.class, MyArticlesActivity.class, MyStudyActivity.class, ServiceSettingActivity.class};
        for (int i = 0; i < grid.length; i++) {
            tapMenu(home, i);
            opens(grid[i]);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        Activity home = home("1", TODO);
        click(home, R.id.ll_homepage_menu_switch);
        frames(home);
        String[] entries = {"我的收入", "团队收入", "我的订单", "团队订单", "执业地点", "工作室服务设置", "设置"};
        Class<?>[] screens = {MyIncomeActivity.class, TeamListActivity.class, MyOrdersActivity.class, TeamOrdersActivity.class,
                HospitalAddressActivity.class, ServiceSettingActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(home, entries[i]);
            opens(screens[i]);
        }
        click(home, R.id.ll_left_menu_info);
        opens(UpdateInfoActivity.class);
        click(home, R.id.ll_left_menu_rz);
        opens(IdRenZhengActivity.class);
        click(home, R.id.ll_left_menu_wuliao);
        // The materials entry reuses WebActivity and passes its title as the Title extra.
        assertEquals("领取物料", opens(WebActivity.class).getIntent().getStringExtra("Title"));
        click(home, R.id.ll_left_menu_xiaozhi);
        // The last entry opens a dialog, not a screen. dialog() fails if none shows.
        dialog(YZXZDialog.class);
    }

    @Test
    public void uncertifiedDoctorsAreKeptFromTeamsAndServiceSettings() throws Exception {
        // State "2" is uncertified: gated entries ask to certify and start nothing until
        // confirmed, then open IdRenZhengActivity.
        Activity home = home("2", TODO);
        tapMenu(home, 4);
        HintDialog ask = dialog(HintDialog.class);
        assertEquals("您还未通过医生认证，是否现在去个人中心提交认证？", ask.tvMessage.getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        ask.butConfirm.performClick();
        opens(IdRenZhengActivity.class);
        tapMenu(home, 7);
        dialog(HintDialog.class).butConfirm.performClick();
        opens(IdRenZhengActivity.class);
        click(home, R.id.ll_homepage_menu_switch);
        frames(home);
        // The drawer's service-setting entry is gated the same way as grid cell 7.
        tap(home, "工作室服务设置");
        dialog(HintDialog.class).butConfirm.performClick();
        opens(IdRenZhengActivity.class);

        // State "3" is certification in progress: gated entries only toast.
        home = home("3", TODO);
        tapMenu(home, 4);
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        // The toast for cell 7 is not asserted. The final null check covers this tap too.
        tapMenu(home, 7);
        click(home, R.id.ll_homepage_menu_switch);
        frames(home);
        tap(home, "工作室服务设置");
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
