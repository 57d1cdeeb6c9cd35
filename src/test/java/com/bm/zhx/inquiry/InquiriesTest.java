/*
 * Robolectric tests of the inquiries screen. Its four tabs (to reply, replied, ended and team) all
 * POST to order/myInquiries, with status "1" to "4". Opening the screen loads the to-reply page
 * twice and the team page once. Each later load is awaited by counting requests first and then
 * waiting for one more, so every step can tell its own request apart from earlier ones. rows is
 * also used by AppointmentsTest to count adapter items after a frame.
 */
package com.bm.zhx.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.AddDescActivity;
import com.bm.zhx.activity.homepage.inquiries.CaseRecordsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.fragmet.homepage.inquiry.CompleteFragment;
import com.bm.zhx.fragmet.homepage.inquiry.RepliedFragment;
import com.bm.zhx.fragmet.homepage.inquiry.TeamFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitReplyFragment;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InquiriesTest extends InquiryTest {
    static final String LIST = "order/myInquiries";

    /** 我的咨询 from the home menu, with the first page of each tab answered by these rows. */
    static Activity inquiries(String rows) throws Exception {
        reply("GET", "getSwitch", ok("'msg':{'chat_switch':'2'}"));
        reply("POST", LIST, orders(rows));
        Activity screen = fromMenu("我的咨询");
        // Three requests in all, so the test waits until the count passes 2.
        after(LIST, 2); // the to-reply page twice (start and resume), the team page once
        return screen;
    }

    static View tab(Activity screen, int button, String rows, Class<?> page) throws Exception {
        reply("POST", LIST, orders(rows));
        // Counting before the click makes after wait for the request this tab switch sends, not an
        // earlier one.
        int n = api.count(LIST);
        click(screen, button);
        after(LIST, n);
        return page(screen, page);
    }

    static int rows(View page, int list) {
        // A frame first lets the adapter pick up the newest answer before it is counted.
        frame();
        return ((AdapterView<?>) page.findViewById(list)).getCount();
    }

    @Test
    public void inquiriesByStateWithLoadMore() throws Exception {
        Activity screen = inquiries(order("O1", "李四", 2, "1", ""));
        View toReply = page(screen, WaitReplyFragment.class);
        shows(screen, "李四");
        assertEquals("1", text(screen, R.id.tv_wait_reply_unread));
        assertEquals("已回复(2)", text(screen, R.id.btn_replied));
        // The team label is filled from count4, which orders sets to 0.
        assertEquals("团队咨询(0)", text(screen, R.id.btn_team));
        assertEquals("待回复", text(row(toReply, R.id.lv_list, 0), R.id.tv_status));

        reply("POST", LIST, orders(order("O2", "赵六", 2, "1", "")));
        pullUp(toReply.findViewById(R.id.pullToRefreshView));
        // The pull-up is the fourth list request: three at opening, then this one.
        ApiStandIn.Request more = after(LIST, 3);
        assertEquals("2", more.param("page"));
        assertEquals("1", more.param("status"));
        // Page 2 is appended to page 1, giving two rows.
        assertEquals(2, rows(toReply, R.id.lv_list));

        // A replied row shows replay_time as its time and offers to go and talk.
        View replied = tab(screen, R.id.btn_replied, order("O3", "钱七", 2, "3", ",'replay_time':'2024-05-01 10:00:00'"),
                RepliedFragment.class);
        assertEquals("2", api.last(LIST).param("status"));
        assertEquals("去交流", text(row(replied, R.id.lv_list, 0), R.id.tv_reply));
        assertEquals("2024-05-01 10:00:00", text(row(replied, R.id.lv_list, 0), R.id.tv_time));
        View ended = tab(screen, R.id.btn_complete, order("O4", "孙八", 4, "3", ""), CompleteFragment.class);
        assertEquals("3", api.last(LIST).param("status"));
        assertEquals("添加病历描述", text(row(ended, R.id.lv_list, 0), R.id.tv_reply));
        // In the team tab, order_status 2 rows fill lv_list and order_status 4 rows fill
        // lv_list_end.
        View team = tab(screen, R.id.btn_team, order("O5", "周九", 2, "2", "") + "," + order("O6", "吴十", 4, "3", ""),
                TeamFragment.class);
        assertEquals("4", api.last(LIST).param("status"));
        assertEquals("周九", text(row(team, R.id.lv_list, 0), R.id.tv_name));
        assertEquals("吴十", text(row(team, R.id.lv_list_end, 0), R.id.tv_name));
        click(screen, R.id.tv_public_titleBar_right);
        // The settings screen is told which screen opened it.
        assertEquals("MyInquiriesActivity", started(ServiceSettingActivity.class).getStringExtra("activityName"));
    }

    @Test
    public void replyToPatientAndOpenTeamChat() throws Exception {
        Activity screen = inquiries(order("O1", "李四", 2, "1", ""));
        tap(row(page(screen, WaitReplyFragment.class), R.id.lv_list, 0), "去回复");
        Intent chat = started(MembersDetailsActivity.class);
        // The chat is opened for account "p" plus the order number, and marked as opened from the
        // message list.
        assertEquals("pO1", chat.getStringExtra("membersAccount"));
        assertEquals("李四", chat.getStringExtra("membersName"));
        assertEquals("MessageListActivity", chat.getStringExtra("activityName"));

        View team = tab(screen, R.id.btn_team, order("O5", "周九", 2, "2", ",'unread_num':3"), TeamFragment.class);
        tap(row(team, R.id.lv_list, 0), "去回复");
        Intent teamChat = started(ChatTeamPatientActivity.class);
        // The team chat takes its id and name from team_id and title, and the patient from
        // account.
        assertEquals("T1", teamChat.getStringExtra("teamId"));
        assertEquals("心肺团队", teamChat.getStringExtra("teamName"));
        assertEquals("pO5", teamChat.getStringExtra("patient_account"));
        assertTrue(teamChat.getBooleanExtra("isNoReply", false));
    }

    @Test
    public void caseRecordsAndAddNote() throws Exception {
        Activity screen = inquiries("");
        View ended = tab(screen, R.id.btn_complete, order("O4", "孙八", 4, "3", ""), CompleteFragment.class);
        // The notes path is built from the row's account, "p" plus the order number.
        String notes = "patients/pO4/inquiry/notes";
        reply("GET", notes, ok("'notes':[{'id':'n1','note':'首诊：肺炎','created':'1714520000'}]"));
        // In an inquiry, the add-description action opens the case records list first; adding
        // happens from its title bar.
        tap(row(ended, R.id.lv_list, 0), "添加病历描述");
        Activity records = screen();
        assertEquals(CaseRecordsActivity.class, records.getClass());
        shows(records, "首诊：肺炎");

        click(records, R.id.tv_public_titleBar_right);
        Activity add = screen();
        assertEquals(AddDescActivity.class, add.getClass());
        reply("POST", notes, ok("'msg':'ok'"));
        type(add, R.id.tv_ill_description, "复诊：好转");
        click(add, R.id.btn_save);
        assertEquals("复诊：好转", sent(notes).form.get("note"));
        assertTrue(add.isFinishing());
        // Counting before coming back makes after wait for the reload of the notes list on resume.
        int loads = api.count(notes);
        comeBack(records);
        after(notes, loads);
    }

    @Test
    public void openOrderDetailFromInquiryRows() throws Exception {
        Activity screen = inquiries(order("O1", "李四", 2, "1", ""));
        row(page(screen, WaitReplyFragment.class), R.id.lv_list, 0).findViewById(R.id.ll_item_inquiry_main).performClick();
        Intent detail = started(OrderDetailActivity.class);
        assertEquals("O1", detail.getStringExtra("order_no"));
        // A regular inquiry row passes no order type, while a team row passes "team".
        assertEquals(null, detail.getStringExtra("order_type"));

        View team = tab(screen, R.id.btn_team, order("O5", "周九", 2, "2", ""), TeamFragment.class);
        row(team, R.id.lv_list, 0).findViewById(R.id.ll_item_inquiry_main).performClick();
        detail = started(OrderDetailActivity.class);
        assertEquals("O5", detail.getStringExtra("order_no"));
        assertEquals("team", detail.getStringExtra("order_type"));
    }

    /** Mend: coming back after a load-more reloads from page 1 instead of appending its last page again. */
    @Test
    public void comingBackAfterLoadMoreDoesNotRepeatRows() throws Exception {
        String first = order("O1", "李四", 2, "1", "");
        Activity screen = inquiries(first);
        View toReply = page(screen, WaitReplyFragment.class);
        View team = page(screen, TeamFragment.class);
        reply("POST", LIST, orders(order("O2", "赵六", 2, "1", "")));
        pullUp(toReply.findViewById(R.id.pullToRefreshView));
        pullUp(team.findViewById(R.id.pullToRefreshView));
        // Both lists load a second page: three requests at opening plus two pull-ups make five.
        after(LIST, 4);
        assertEquals(2, rows(toReply, R.id.lv_list));
        assertEquals(2, rows(team, R.id.lv_list));

        reply("POST", LIST, orders(first));
        comeBack(screen);
        // Coming back reloads both lists, which makes seven requests. The last two must both ask
        // for page 1.
        after(LIST, 6);
        for (ApiStandIn.Request request : api.requests().subList(api.requests().size() - 2, api.requests().size())) {
            assertEquals("1", request.param("page"));
        }
        // Each list holds the single row of the fresh page 1, not the earlier rows plus the page
        // again.
        assertEquals(1, rows(toReply, R.id.lv_list));
        assertEquals(1, rows(team, R.id.lv_list));
    }
}
