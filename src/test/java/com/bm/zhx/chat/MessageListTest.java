/*
 * Checks both tabs of the message list and opening a patient's chat from it. The team tab shows
 * the doctor's own and joined teams, then empties when a pushed team message triggers a reload
 * that returns no teams. The patient tab shows rows built from the profile's messages, and tapping
 * one opens that patient's chat.
 */
package com.bm.zhx.chat;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageListTest extends ChatBase {

    @Test
    public void teamChatsAndPatientMessagesInTheirTabs() throws Exception {
        reply("GET", "team/myTeamChat", "{'code':0,'data':{'myTeam':[{'team_id':'8','title':'呼吸','text':'早上好','unread_num':'3'}],"
                + "'joinTeam':[{'team_id':'9','title':'哮喘','is_at_me':1}]}}");
        Activity home = home();
        // Three messages in the profile answer: the tab is expected to show the order entry and
        // the patient's message, but not the one from another doctor.
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':1,'account':'1001','name':'张医生'},'messages':["
                + "{'from':'patient_p1','account':'p1','name':'李四','text':'医生你好','unread_num':2},"
                + "{'from':'doctor_2002','name':'王医生','text':'不显示'},{'from':'patientOrder','text':'新订单'}]}");
        click(home, R.id.ll_homepage_message);
        Activity list = next();
        // Team titles gain the 专家团队 suffix, the unread count 3 is shown, and is_at_me 1 adds the
        // [有人@我] mark.
        shows(list, "团队消息, 会员消息, 我创建的团队, 呼吸专家团队, 无记录, 早上好, 3, "
                + "我加入的团队, 哮喘专家团队, 无记录, [有人@我], 暂无消息");
        // Counts the team loads so far, so the wait below can detect the reload that the push
        // causes.
        int loads = api.count("team/myTeamChat");
        // the doctor has left every team: the refresh empties the list
        reply("GET", "team/myTeamChat", "{'code':0,'data':{'myTeam':[],'joinTeam':[]}}");
        chat.push(q("{'action':'sendDocTeam','from':'doctor_2002','team_id':'9','data':{'type':'text','text':'新消息'}}"));
        waitFor(() -> api.count("team/myTeamChat") > loads);
        waitFor(() -> list.findViewById(R.id.lv_team_message_list).getVisibility() == View.GONE);

        click(list, R.id.rb_message_list_1);
        rowsShow(list, R.id.lv_member_message_list, "李四");
        // The order entry comes first and the patient, with unread count 2, second, so the patient
        // is row 1.
        assertEquals("我的订单|无记录|新订单|李四|无记录|医生你好|2|", rows(list, R.id.lv_member_message_list));
        item(list, R.id.lv_member_message_list, 1);
        Activity member = next();
        assertEquals(MembersDetailsActivity.class, member.getClass());
        // opened without "membersNick": the request carries the account and no nick
        ApiStandIn.Request info = sent("patients/p1/info");
        assertEquals("p1", info.query.get("account"));
        assertFalse(info.query.containsKey("nick"));
        assertTrue(texts(member).contains("李四"));
    }
}
