/*
 * Tests the 我的会员 screen. myMembersWithGroups() stubs custom groups, the ungrouped members and
 * three special groups with an empty id, then opens the screen. The tests check three things: the
 * group headers and counts, expanding groups and opening a member's details with the right extras,
 * and a search that covers custom groups and 未分组 but not the special groups.
 */
package com.bm.zhx.members;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.MyMembersActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyMembersTest extends MembersBase {

    static Activity myMembersWithGroups() throws Exception {
        // The groups with an empty id and the names device_patients, inquiry_service and
        // no_service show as 肺功能管理组, VIP会员 and 普通会员. 孙八 is in two of them.
        members(group("g1", "哮喘", patient("1", "张三", "g1"), patient("2", "李四", "g1")),
                group("g2", "慢阻肺", patient("3", "王五", "g2"), patient("6", "张小六", "g2")),
                group("0", "no_group", patient("4", "赵六", "0")),
                group("", "device_patients", patient("7", "孙八", "")),
                group("", "inquiry_service", patient("7", "孙八", "")),
                group("", "no_service", patient("5", "钱七", "")));
        // report_num 3 appears as the badge beside 会员报到.
        api.reply("GET", "doctor/todoNum", "{\"code\":0,\"report_num\":3}");
        Activity screen = myMembers();
        assertEquals(MyMembersActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void groupsExpandAndAMemberOpensDetails() throws Exception {
        Activity screen = myMembersWithGroups();
        // Each custom group shows its first character as a badge, then its name with the member
        // count.
        shows(screen, "会员报到, 3, 群发消息, 肺功能管理组（1）, VIP会员（1）, 普通会员（1）, 哮, 哮喘（2）, 慢, 慢阻肺（2）, 未分组（1）, + 新建分组]");
        click(screen, R.id.ll_comm_members_group);
        // 钱七 is patient 5, so patient() gives report_time 2019-05-05, which is shown as
        // 2019/05/05.
        shows(screen, "普通会员（1）, 钱七, 男 | 30岁, 报到时间：2019/05/05, 哮");
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_custom_group);
        clickRow(list, "哮喘");
        // Both groups are tapped open, so 王五 of 慢阻肺 is on screen for the tap below.
        clickRow(list, "慢阻肺");
        shows(screen, "哮喘（2）, 管理分组, 张三, 男 | 30岁, 报到时间：2019/05/01, 李四");
        clickRow(list, "王五");
        Activity details = next();
        assertEquals(MembersDetailsActivity.class, details.getClass());
        // The details screen gets account, name and nick from the tapped list entry.
        assertEquals("a3", details.getIntent().getStringExtra("membersAccount"));
        assertEquals("王五", details.getIntent().getStringExtra("membersName"));
        assertEquals("n3", details.getIntent().getStringExtra("membersNick"));
    }

    @Test
    public void searchFindsMembersByName() throws Exception {
        Activity screen = myMembersWithGroups();
        click(screen, R.id.rl_my_members_search_box);
        type(screen, R.id.et_my_members_search, "张");
        ListView results = (ListView) screen.findViewById(R.id.lv_my_members_search_result_list);
        shows(screen, "张三");
        // 张 matches 张三 and 张小六 and nobody else, giving two results.
        assertEquals(2, results.getCount());
        shows(screen, "张小六");
        clickRow(results, "张小六");
        assertEquals("a6", next().getIntent().getStringExtra("membersAccount"));
    }

    @Test
    public void searchCoversCustomGroupsOnlyAndCancelRestoresTheGroups() throws Exception {
        Activity screen = myMembersWithGroups();
        click(screen, R.id.rl_my_members_search_box);
        type(screen, R.id.et_my_members_search, "孙八");
        // 孙八 exists only in special groups, so the search finds nothing, while 赵六 of 未分组 is found.
        shows(screen, "[返回, 我的会员, 孙八, 取消, 没有找到相关会员]");
        type(screen, R.id.et_my_members_search, "赵");
        shows(screen, "[返回, 我的会员, 赵, 取消, 赵六");
        // Cancel brings back the search box, 会员报到 and its badge.
        click(screen, R.id.tv_my_members_search_cancel);
        shows(screen, "[返回, 我的会员, 搜索, 会员报到, 3");
    }
}
