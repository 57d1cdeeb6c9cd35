/*
 * Drives the doctor's team screens: listing created and joined teams, accepting or declining
 * invitations, creating and editing a team, inviting members, removing them and setting the team's
 * paid consultation. Each test reaches its screen through the helper chain teams → detail → edit,
 * and every helper asserts the request it caused before returning. TEAMS and team(review) supply
 * the JSON those screens load. The review value passed to team decides whether the detail screen
 * allows editing and income. Contacts stands in the contacts provider's place only in the
 * invitation test, which registers it.
 */
package com.bm.zhx.service;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.ContactsActivity;
import com.bm.zhx.activity.homepage.team.AddTeamActivity;
import com.bm.zhx.activity.homepage.team.MyTeamsActivity;
import com.bm.zhx.activity.homepage.team.TeamDetailActivity;
import com.bm.zhx.activity.homepage.team.TeamEditActivity;
import com.bm.zhx.activity.homepage.team.TeamErweimaActivity;
import com.bm.zhx.activity.homepage.team.TeamServiceSetActivity;
import com.bm.zhx.activity.leftmenu.income.TeamIncomeActivity;
import com.bm.zhx.fragmet.homepage.team.MyBuildTeamsFragment;
import com.bm.zhx.fragmet.homepage.team.MyJoinTeamsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TeamsTest extends ServiceTest {

    /**
     * Each team in both lists has review "3". For the created team t1 this shows as 待审核, and for
     * the joined teams t2 and t3 as 等待加入 with accept and decline controls.
     */
    static final String TEAMS = "{\"code\":0,\"data\":{\"myTeam\":[{\"team_id\":\"t1\",\"title\":\"哮喘团队\",\"name\":\"张医生\","
            + "\"skill\":\"哮喘\",\"headimg\":\"\",\"review\":\"3\"}],\"joinTeam\":[{\"team_id\":\"t2\",\"title\":\"心衰团队\",\"name\":\"李医生\","
            + "\"skill\":\"心衰\",\"review\":\"3\"},{\"team_id\":\"t3\",\"title\":\"肺癌团队\",\"name\":\"王医生\",\"skill\":\"肺癌\",\"review\":\"3\"}]}}";

    /**
     * Detail JSON for team t1 with the given review value. The owner plus one member makes the
     * expected 团队成员(2), and teamChatSet carries price 160.00 and 5 messages.
     */
    static String team(String review) {
        return "{\"code\":0,\"team\":{\"id\":\"t1\",\"title\":\"哮喘团队\",\"skill\":\"哮喘诊治\",\"note\":\"专注哮喘\",\"headimg\":\"h.png\","
                + "\"review\":\"" + review + "\"},\"teamChatSet\":{\"switch\":\"2\",\"price\":\"160.00\",\"num\":\"5\"},"
                + "\"members\":[{\"name\":\"李医生\",\"doctors_id\":\"d2\"}],\"owner\":{\"name\":\"张医生\",\"doctors_id\":\"d1\"},\"inquiry_count\":\"12\"}";
    }

    /** The phone's contacts, served as the contacts provider serves them. */
    public static class Contacts extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
            cursor.addRow(new Object[]{"李四", "13900000002", 2});
            cursor.addRow(new Object[]{"王五", "13900000003", 3});
            return cursor;
        }
    }

    static Activity teams() throws Exception {
        api.reply("GET", "team/myTeam", TEAMS);
        Activity teams = menu(home(), "我的团队");
        assertEquals(MyTeamsActivity.class, teams.getClass());
        // frame() runs before sent is checked, so the list request has been made by the time the
        // assertion reads it.
        frame();
        sent("team/myTeam");
        return teams;
    }

    static View list(Activity teams, Class<?> tab) {
        // The list view with id lv_list inside whichever tab fragment of the teams screen has the
        // given class.
        return of(fragment(teams, tab), R.id.lv_list);
    }

    static Activity detail(String review) throws Exception {
        return detail(teams(), review);
    }

    /** Taps the team made by the doctor (t1) and opens its details. */
    static Activity detail(Activity teams, String review) throws Exception {
        shows(teams, "哮喘团队");
        api.reply("GET", "team/detail/t1", team(review));
        // Position 0 of the created-teams tab is t1, the only entry in myTeam.
        tap(list(teams, MyBuildTeamsFragment.class), 0);
        Activity detail = next();
        assertEquals(TeamDetailActivity.class, detail.getClass());
        sent("team/detail/t1");
        return detail;
    }

    static Activity edit() throws Exception {
        return edit(teams());
    }

    static Activity edit(Activity teams) throws Exception {
        // Review "1" is what makes the title bar's right button lead to TeamEditActivity. With
        // review "3" the screen treats the team as under review.
        Activity detail = detail(teams, "1");
        click(detail, R.id.tv_public_titleBar_right);
        Activity edit = next();
        assertEquals(TeamEditActivity.class, edit.getClass());
        shows(edit, "团队成员(2)");
        frame();
        return edit;
    }

    static View cell(Activity edit, int i, int id) {
        // Child i of the edit screen's member grid: position 0 is the owner and 1 is member d2.
        // The invite test taps position 2, the cell after the members.
        return ((ViewGroup) edit.findViewById(R.id.gv)).getChildAt(i).findViewById(id);
    }

    @Test
    public void myTeamsCreatedAndJoined() throws Exception {
        Activity teams = teams();
        shows(teams, "哮喘团队");
        shows(teams, "团队擅长：哮喘");
        shows(teams, "待审核");
        click(teams, R.id.btn_join_team);
        // btn_join_team switches the pager to page 1, the joined-teams tab.
        assertEquals(1, ((android.support.v4.view.ViewPager) teams.findViewById(R.id.viewpager)).getCurrentItem());
        shows(teams, "心衰团队");
        shows(teams, "等待加入");
    }

    @Test
    public void invitationAcceptedAndAnotherDeclined() throws Exception {
        Activity teams = teams();
        // Taken before the tab switch, so waitFor can tell the reload the joined tab makes from
        // the first load.
        int loads = api.count("team/myTeam");
        click(teams, R.id.btn_join_team);
        waitFor(() -> api.count("team/myTeam") > loads);
        sent("team/myTeam");
        ViewGroup joined = (ViewGroup) list(teams, MyJoinTeamsFragment.class);
        shows(teams, "肺癌团队");
        api.reply("POST", "team/joinTeam/t2", "{\"code\":0,\"msg\":\"已加入\"}");
        joined.getChildAt(0).findViewById(R.id.tv_yes).performClick();
        // Accepting posts review=1 and declining posts review=2. Each response's msg is shown as
        // the toast.
        assertEquals("1", sent("team/joinTeam/t2").form.get("review"));
        assertEquals("已加入", toast());
        frame();
        assertEquals(View.GONE, joined.getChildAt(0).findViewById(R.id.ll_jiaru).getVisibility());
        api.reply("POST", "team/joinTeam/t3", "{\"code\":0,\"msg\":\"已拒绝\"}");
        joined.getChildAt(1).findViewById(R.id.tv_no).performClick();
        assertEquals("2", sent("team/joinTeam/t3").form.get("review"));
        assertEquals("已拒绝", toast());
        // After declining t3, the list drops from two rows to one, while accepting t2 only hides
        // that row's ll_jiaru.
        assertEquals(1, ((android.widget.ListView) joined).getAdapter().getCount());
    }

    @Test
    public void teamCreated() throws Exception {
        Activity teams = teams();
        of(fragment(teams, MyBuildTeamsFragment.class), R.id.btn_add).performClick();
        Activity add = next();
        assertEquals(AddTeamActivity.class, add.getClass());
        type(add, R.id.tv_name, "慢阻肺团队");
        type(add, R.id.tv_good, "慢阻肺康复");
        type(add, R.id.tv_description, "三甲医院专家");
        api.reply("POST", "team/create", OK);
        click(add, R.id.btn_save);
        // Field order in the form is title, skill, note.
        assertEquals("{title=慢阻肺团队, skill=慢阻肺康复, note=三甲医院专家}", sent("team/create").form.toString());
        assertEquals("新建专家团队成功！", toast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void teamDetailsShownAndOpenedFurther() throws Exception {
        Activity detail = detail("1");
        has(detail, R.id.tv_name_title, "哮喘团队");
        has(detail, R.id.tv_info_title, "张医生");
        // The detail screen shows the raw price string 160.00, while TeamServiceSetActivity shows
        // it as 160元/次.
        has(detail, R.id.tv_money, "160.00");
        has(detail, R.id.tv_inquiry_num, "12");
        has(detail, R.id.tv_num, "团队成员(2)");
        shows(detail, "李医生");
        click(detail, R.id.ll_bottom_sc);
        has(detail, R.id.tv_flag_sc, "收起");
        click(detail, R.id.rl_income);
        Activity income = next();
        assertEquals(TeamIncomeActivity.class, income.getClass());
        assertEquals("哮喘团队", income.getIntent().getStringExtra("teamName"));
    }

    @Test
    public void teamQrCardShown() throws Exception {
        Activity detail = detail("1");
        // The card URL is built from api.baseUrl(), so the card image points at the same server as
        // the API.
        api.reply("GET", "team/teamQrCard/t1", "{\"code\":0,\"title\":\"哮喘团队咨询\",\"qr_card\":\"" + api.baseUrl() + "qr.png\"}");
        click(detail, R.id.iv_erweima);
        Activity card = next();
        assertEquals(TeamErweimaActivity.class, card.getClass());
        sent("team/teamQrCard/t1");
        has(card, R.id.tv_public_titleBar_title, "哮喘团队咨询");
    }

    @Test
    public void teamEdited() throws Exception {
        Activity edit = edit();
        has(edit, R.id.tv_service, "160.00元/次");
        last(edit, R.id.tv_name).performClick();
        assertEquals("哮喘团队", hint().etMessage.getText().toString());
        confirm("哮喘与过敏团队");
        type(edit, R.id.tv_good, "哮喘、过敏");
        api.reply("POST", "team/update/t1", "{\"code\":1,\"errMsg\":\"名称已存在\"}");
        // The first save gets code 1. Its errMsg is shown and the screen stays open, so the second
        // click posts again.
        click(edit, R.id.tv_public_titleBar_right);
        sent("team/update/t1");
        assertEquals("名称已存在", toast());
        assertFalse(edit.isFinishing());
        api.reply("POST", "team/update/t1", OK);
        click(edit, R.id.tv_public_titleBar_right);
        // Waits until both posts have been made, so that sent reads the second, successful one.
        // note keeps the loaded 专注哮喘 because it was never edited.
        waitFor(() -> api.count("team/update/t1") == 2);
        assertEquals("{title=哮喘与过敏团队, skill=哮喘、过敏, note=专注哮喘}", sent("team/update/t1").form.toString());
        assertEquals("团队信息修改成功", toast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void doctorsInvitedByWeChatAndBySmsToPickedContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity edit = edit();
        api.reply("GET", "share/teamInviteDoctor/1001/t1", "{\"code\":0,\"data\":{\"link\":\"http://a/i\",\"title\":\"邀请\",\"desc\":\"加入\"}}");
        // Position 2 is the cell after the owner and member d2. Its popup has two options: the
        // camera-id one requests the share link, and the album-id one opens the contact list.
        tap(edit, R.id.gv, 2);
        popup(R.id.tv_select_icon_dialog_camera);
        sent("share/teamInviteDoctor/1001/t1");
        // With no WeChat client present, the share stops at this toast.
        assertEquals("您还未安装微信客户端", toast());
        tap(edit, R.id.gv, 2);
        popup(R.id.tv_select_icon_dialog_album);
        Activity contacts = next();
        assertEquals(ContactsActivity.class, contacts.getClass());
        frame();
        shows(contacts, "王五");
        ((ViewGroup) contacts.findViewById(R.id.lv_contacts_list)).getChildAt(0).findViewById(R.id.ll_item_contacts_content).performClick();
        api.reply("POST", "team/inviteByPhone/t1", OK);
        click(contacts, R.id.btn_contacts_submit);
        back(contacts, edit);
        // The picked contacts are posted as a JSON array string under phones. Only row 0 was
        // picked, so only 李四's number appears.
        assertEquals("[\"13900000002\"]", sent("team/inviteByPhone/t1").form.get("phones"));
        assertEquals("短信邀请成功", toast());
    }

    @Test
    public void memberRemoved() throws Exception {
        Activity edit = edit();
        // The owner's cell shows 领 in tv_ling. In a member's cell the same view is the remove
        // control.
        assertEquals("领", ((android.widget.TextView) cell(edit, 0, R.id.tv_ling)).getText().toString());
        api.reply("DELETE", "team/delMember/t1/d2", OK);
        int loads = api.count("team/detail/t1");
        cell(edit, 1, R.id.tv_ling).performClick();
        assertEquals("是否移除成员？", hint().tvMessage.getText().toString());
        confirm(null);
        sent("team/delMember/t1/d2");
        assertEquals("移除成功", toast());
        // After removal the screen reloads team/detail/t1. waitFor passes only once a newer detail
        // request than the one counted before the removal has been made.
        waitFor(() -> api.count("team/detail/t1") > loads);
    }

    @Test
    public void teamConsultSetAndSaved() throws Exception {
        Activity edit = edit();
        click(edit, R.id.tv_service);
        Activity set = next();
        assertEquals(TeamServiceSetActivity.class, set.getClass());
        has(set, R.id.tv_price, "160元/次");
        has(set, R.id.tv_msg_num, "5条");
        click(set, R.id.tv_price);
        confirm("200");
        click(set, R.id.tv_msg_num);
        // pick(3) on the message-count list gives 10条 and num=10. The price confirmed as 200 posts
        // as price=200.
        pick(3);
        has(set, R.id.tv_msg_num, "10条");
        api.reply("POST", "team/chatSetting/t1", OK);
        click(set, R.id.tv_public_titleBar_right);
        assertEquals("{switch=2, price=200, num=10}", sent("team/chatSetting/t1").form.toString());
        assertEquals("成功", toast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void teamTitleAndSkillAreRequiredAndNamesKeptShort() throws Exception {
        Activity teams = teams();
        of(fragment(teams, MyBuildTeamsFragment.class), R.id.btn_add).performClick();
        Activity add = next();
        click(add, R.id.btn_save);
        assertEquals("标题不能为空", toast());
        type(add, R.id.tv_name, "慢阻肺团队");
        click(add, R.id.btn_save);
        assertEquals("专业擅长不能为空", toast());
        assertNull(api.last("team/create"));
        Activity edit = edit(teams);
        last(edit, R.id.tv_name).performClick();
        // Empty and 21-character names are both refused, and the dialog stays up. The name cell
        // keeps 哮喘团队 and the member count is unchanged.
        confirm("");
        assertEquals("团队名称不能为空", toast());
        confirm("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("团队名称不超过20字", toast());
        assertTrue(hint().isShowing());
        has(edit, R.id.tv_num, "团队成员(2)");
        assertEquals("哮喘团队", ((android.widget.TextView) last(edit, R.id.tv_name)).getText().toString());
    }

    @Test
    public void teamConsultSwitchedOffAfterAskingWithTheSuggestedPrice() throws Exception {
        Activity edit = edit();
        click(edit, R.id.tv_service);
        Activity set = next();
        has(set, R.id.tv_msg_num, "5条");
        click(set, R.id.tv_price);
        // 300 is entered but then discarded: tv_price_arrow puts the price back to the loaded
        // 160元/次, and that is the price posted.
        confirm("300");
        click(set, R.id.tv_price_arrow);
        has(set, R.id.tv_price, "160元/次");
        click(set, R.id.cb_switch);
        assertEquals("确认关闭图文咨询？", hint().tvMessage.getText().toString());
        // Unlike the clinic switch, confirming the switch-off only changes the layout. Nothing is
        // posted until the title bar's save, which sends switch=1 with the loaded num 5.
        confirm(null);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_service_off).getVisibility());
        api.reply("POST", "team/chatSetting/t1", OK);
        click(set, R.id.tv_public_titleBar_right);
        assertEquals("{switch=1, price=160, num=5}", sent("team/chatSetting/t1").form.toString());
    }

    @Test
    public void joinedTeamAndTeamUnderReviewHideEditingAndIncome() throws Exception {
        Activity teams = teams();
        // With review "3", tapping income gives the under-review toast instead of opening
        // TeamIncomeActivity.
        Activity detail = detail(teams, "3");
        click(detail, R.id.rl_income);
        assertEquals("团队正在审核，请耐心等待！", toast());
        click(teams, R.id.btn_join_team);
        // t2 is answered with team("1"), whose JSON still names t1. The screen still hides editing
        // and income here, because it was opened with the from=join extra.
        api.reply("GET", "team/detail/t2", team("1"));
        tap(list(teams, MyJoinTeamsFragment.class), 0);
        Activity joined = next();
        assertEquals("join", joined.getIntent().getStringExtra("from"));
        sent("team/detail/t2");
        assertEquals(View.GONE, joined.findViewById(R.id.rl_income).getVisibility());
        assertEquals(View.GONE, joined.findViewById(R.id.rl_zxhy).getVisibility());
        assertFalse(joined.findViewById(R.id.tv_public_titleBar_right).isShown());
    }
}
