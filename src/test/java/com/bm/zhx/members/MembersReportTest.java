/*
 * Tests the member check-in screen reached from 我的会员's 会员报到. report() stubs the auto-approval
 * switch and a month of two check-ins, one waiting and one approved, and checks how they are laid
 * out. The tests cover approving a check-in, turning auto-approval on and off, and a failed reply
 * leaving the switch and the 同意 button as they were.
 */
package com.bm.zhx.members;

import android.app.Activity;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.MembersReportActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MembersReportTest extends MembersBase {

    /** Check-ins of 张三 (waiting) and 李四 (approved), opened from My Members' 会员报到. */
    static Activity report(String reviewSwitch) throws Exception {
        // An empty member list: this screen needs none.
        members();
        // review_switch "1" shows 已关闭会员报到自动同意 and "2" shows 已开启.
        api.reply("GET", "getSwitch", "{\"code\":0,\"msg\":{\"review_switch\":\"" + reviewSwitch + "\"}}");
        // is_review "0" shows a 同意 button and "1" shows 已同意. review_weekday 1 and 7 are shown as
        // 周一 and 周日.
        api.reply("GET", "contacts/checkInList", "{\"code\":0,\"list\":[{\"month\":\"5\",\"list\":["
                + "{\"account\":\"a1\",\"name\":\"张三\",\"headimg\":\"\",\"review_month\":\"5\",\"review_day\":\"6\",\"review_weekday\":\"1\",\"created\":\"10:20\",\"is_review\":\"0\"},"
                + "{\"account\":\"a2\",\"name\":\"李四\",\"headimg\":\"\",\"review_month\":\"5\",\"review_day\":\"7\",\"review_weekday\":\"7\",\"created\":\"11:30\",\"is_review\":\"1\"}]}]}");
        click(myMembers(), R.id.ll_members_dao);
        Activity screen = next();
        assertEquals(MembersReportActivity.class, screen.getClass());
        sent("getSwitch");
        shows(screen, "5月, 5-6, 周一  10:20, 张三, 申请报到, 同意, 5-7, 周日  11:30, 李四, 申请报到, 已同意]");
        return screen;
    }

    @Test
    public void approvingACheckIn() throws Exception {
        Activity screen = report("1");
        api.reply("POST", "contacts/patients/a1/reviewPass", "{\"code\":0}");
        // The 同意 tapped is the one in 张三's row, so the account a1 goes in the path.
        clickNear(screen, "张三", R.id.tv_agree);
        sent("contacts/patients/a1/reviewPass");
        shows(screen, "张三, 申请报到, 已同意");
    }

    @Test
    public void autoApprovalSwitchesOnAndOff() throws Exception {
        Activity screen = report("1");
        shows(screen, "已关闭会员报到自动同意");
        api.reply("POST", "set/reviewSwitch", "{\"code\":0,\"msg\":\"设置成功\"}");
        click(screen, R.id.checkbox_v);
        // Turning auto-approval on sends switch=2, and turning it off sends 1. The second toggle
        // waits for the second request.
        assertEquals("2", sent("set/reviewSwitch").form.get("switch"));
        assertEquals("设置成功", toast());
        shows(screen, "已开启会员报到自动同意");
        click(screen, R.id.checkbox_v);
        assertEquals("1", sent("set/reviewSwitch", 2).form.get("switch"));
        shows(screen, "已关闭会员报到自动同意");
    }

    @Test
    public void refusedChangesAreUndone() throws Exception {
        Activity screen = report("2");
        shows(screen, "已开启会员报到自动同意");
        api.reply("POST", "set/reviewSwitch", "{\"code\":1,\"msg\":\"设置失败\"}");
        click(screen, R.id.checkbox_v);
        // A refused switch change (code 1) toasts the reply's msg and keeps the label that was
        // shown before the tap.
        assertEquals("1", sent("set/reviewSwitch").form.get("switch"));
        assertEquals("设置失败", toast());
        shows(screen, "已开启会员报到自动同意");
        // A refused approval shows errMsg rather than msg, and the row keeps its 同意 button.
        api.reply("POST", "contacts/patients/a1/reviewPass", "{\"code\":1,\"errMsg\":\"已过期\"}");
        clickNear(screen, "张三", R.id.tv_agree);
        sent("contacts/patients/a1/reviewPass");
        assertEquals("已过期", toast());
        shows(screen, "张三, 申请报到, 同意");
    }
}
