/*
 * Tests for creating, renaming, emptying and deleting custom member groups. twoGroups() stubs the
 * member and group lists, and manage() opens the edit screen of 哮喘. choose() drives the member
 * chooser and passes its result back to the calling screen through Robolectric's receiveResult, so
 * the calling screen's onActivityResult updates its member list. Saves go to
 * contactsManage/saveGroup, with patient ids as a JSON array in the form.
 */
package com.bm.zhx.members;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.MembersAddGroupActivity;
import com.bm.zhx.activity.homepage.members.MembersChooseActivity;
import com.bm.zhx.activity.homepage.members.MembersEditGroupActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MembersGroupTest extends MembersBase {

    /**
     * The save reply carries errMsg, which renameGroupAndChangeItsMembers expects as the toast.
     */
    static final String SAVED = "{\"code\":0,\"errMsg\":\"保存成功\"}";

    /** 哮喘 holds 张三 and 李四; 王五 is in no group. */
    static void twoGroups() {
        // 王五 sits in group id "0" named no_group, which the chooser labels 未分组.
        members(group("g1", "哮喘", patient("1", "张三", "g1"), patient("2", "李四", "g1")), group("0", "no_group", patient("3", "王五", "0")));
        api.reply("GET", "contacts/groups", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"group_name\":\"哮喘\"}]}");
    }

    /** Taps 添加成员, ticks (or unticks) the members on the chooser, taps 完成 and hands the result back. */
    static Activity choose(Activity screen, String... names) throws Exception {
        click(screen, R.id.rl_add_members);
        Activity chooser = next();
        assertEquals(MembersChooseActivity.class, chooser.getClass());
        // The chooser loads all members itself, which is the second allPatients request after My
        // Members' own.
        sent("contactsManage/allPatients", 2);
        for (String name : names) {
            // Each name toggles: ticking a member who is already in the group unticks them.
            clickNear(chooser, name, R.id.iv_choose);
        }
        click(chooser, R.id.tv_public_titleBar_right);
        assertTrue(chooser.isFinishing());
        // The chooser's own intent stands as the request, together with its result code and data;
        // idle() then lets the calling screen redraw.
        shadowOf(screen).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        // The chooser is returned so that callers can still read its texts after it closed.
        return chooser;
    }

    @Test
    public void createGroupWithChosenMembers() throws Exception {
        twoGroups();
        click(myMembers(), R.id.ll_new_group);
        Activity screen = next();
        assertEquals(MembersAddGroupActivity.class, screen.getClass());
        type(screen, R.id.et_group_name, "复诊");
        Activity chooser = choose(screen, "李四", "王五");
        assertTrue(texts(chooser).toString().contains("张三, 男 | 30岁, 哮喘, 李四, 男 | 30岁, 哮喘, 王五, 男 | 30岁, 未分组"));
        shows(screen, "复诊, + 添加成员, 李四, 男 | 30岁, 删除, 王五");
        api.reply("POST", "contactsManage/saveGroup", SAVED);
        click(screen, R.id.tv_public_titleBar_right);
        ApiStandIn.Request request = sent("contactsManage/saveGroup");
        assertEquals("复诊", request.form.get("group_name"));
        // 李四 and 王五 are patients 2 and 3, hence ["2","3"]. A new group sends no group_id.
        assertEquals("[\"2\",\"3\"]", request.form.get("patients"));
        assertEquals(null, request.form.get("group_id"));
        assertTrue(screen.isFinishing());
    }

    /** Opens 哮喘 in My Members and taps its 管理分组. */
    static Activity manage() throws Exception {
        twoGroups();
        Activity members = myMembers();
        // Expanding 哮喘 makes its 管理分组 visible. clickNear then takes the one inside the smallest
        // view that also shows 哮喘.
        clickRow((ExpandableListView) members.findViewById(R.id.lv_custom_group), "哮喘");
        clickNear(members, "哮喘", R.id.tv_manage_group);
        Activity screen = next();
        assertEquals(MembersEditGroupActivity.class, screen.getClass());
        shows(screen, "哮喘, + 添加成员, 张三, 男 | 30岁, 删除, 李四");
        return screen;
    }

    @Test
    public void renameGroupAndChangeItsMembers() throws Exception {
        Activity screen = manage();
        type(screen, R.id.et_group_name, "重症哮喘");
        // 张三 was already in the group, so choosing him removes him while 王五 is added, leaving
        // patients 2 and 3.
        choose(screen, "张三", "王五");
        api.reply("POST", "contactsManage/saveGroup", SAVED);
        click(screen, R.id.tv_public_titleBar_right);
        ApiStandIn.Request request = sent("contactsManage/saveGroup");
        assertEquals("g1", request.form.get("group_id"));
        assertEquals("重症哮喘", request.form.get("group_name"));
        assertEquals("[\"2\",\"3\"]", request.form.get("patients"));
        assertEquals("保存成功", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteGroup() throws Exception {
        Activity screen = manage();
        api.reply("DELETE", "contactsManage/deleteGroup/g1", "{\"code\":0,\"msg\":\"删除成功\"}");
        click(screen, R.id.rl_delete_members);
        // Deletion only runs after the dialog is confirmed.
        confirm();
        sent("contactsManage/deleteGroup/g1");
        assertEquals("删除成功", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removeOneMember() throws Exception {
        Activity screen = manage();
        choose(screen, "王五"); // the chooser closed itself: the removal closes 管理分组, not the chooser
        api.reply("DELETE", "contactsManage/deletePatient/g1/2", "{\"code\":0,\"msg\":\"已移除\"}");
        // The path joins group g1 with 李四's patient id 2.
        clickNear(screen, "李四", R.id.tv_delete);
        sent("contactsManage/deletePatient/g1/2");
        assertEquals("已移除", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void groupNeedsANameAndMembers() throws Exception {
        twoGroups();
        click(myMembers(), R.id.ll_new_group);
        Activity screen = next();
        click(screen, R.id.tv_public_titleBar_right);
        // A missing name is refused before a missing member list.
        assertEquals("请输入分组名称", toast());
        type(screen, R.id.et_group_name, "复诊");
        click(screen, R.id.tv_public_titleBar_right);
        assertEquals("请选择添加成员", toast());
        click(screen, R.id.rl_add_members);
        Activity chooser = next();
        shows(chooser, "王五");
        click(chooser, R.id.rl_members_choose_search_box);
        type(chooser, R.id.et_members_choose_search, "李");
        // The search for 李 leaves only 李四. Completing the chooser with nobody ticked toasts 选择用户
        // and saves nothing.
        shows(chooser, "李四, 男 | 30岁, 哮喘]");
        click(chooser, R.id.tv_public_titleBar_right);
        assertEquals("选择用户", toast());
        assertEquals(0, api.count("contactsManage/saveGroup"));
    }

    @Test
    public void chooserWhoseMembersFailedToLoad() throws Exception {
        twoGroups();
        click(myMembers(), R.id.ll_new_group);
        Activity screen = next();
        // A failed member list (code 1) still lets the chooser open, and the search box opens and
        // cancels. Completing with nobody ticked gives the same toast.
        api.reply("GET", "contactsManage/allPatients", "{\"code\":1,\"errMsg\":\"服务器忙\"}");
        click(screen, R.id.rl_add_members);
        Activity chooser = next();
        sent("contactsManage/allPatients", 2);
        click(chooser, R.id.rl_members_choose_search_box);
        click(chooser, R.id.tv_members_choose_search_cancel);
        click(chooser, R.id.tv_public_titleBar_right);
        assertEquals("选择用户", toast());
    }

    @Test
    public void removingAnUnsavedMemberSendsNothing() throws Exception {
        Activity screen = manage();
        choose(screen, "王五");
        // 王五 was only added locally, so removing him updates the screen but sends no request. The
        // 200 ms sleep gives a stray request time to show up in the count.
        clickNear(screen, "王五", R.id.tv_delete);
        shows(screen, "哮喘, + 添加成员, 张三, 男 | 30岁, 删除, 李四, 男 | 30岁, 删除, 删除分组]");
        Thread.sleep(200);
        assertEquals(0, api.count("contactsManage/deletePatient/g1/3"));
    }
}
