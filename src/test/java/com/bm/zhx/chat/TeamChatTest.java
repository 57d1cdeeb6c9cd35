/*
 * Exercises the chat of team 8: its history and header, sending text, image and voice, a pushed
 * reply, and mentioning a doctor. It also covers the settings screen with do-not-disturb, the
 * notices list, reading one notice and publishing one with a camera photo. teamChat() answers the
 * team list, team detail and history requests, opens the team from the message list and returns
 * the chat screen. Each test registers its extra answers before calling it, then checks sent
 * requests, chat frames and shown texts.
 */
package com.bm.zhx.chat;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.message.AtDoctorActivity;
import com.bm.zhx.activity.homepage.message.ChatTeamActivity;
import com.bm.zhx.activity.homepage.message.ChatTeamDetailsActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeamChatTest extends ChatBase {

    /** Home, message list (team tab), team 8's chat with one doctor's message in its history. */
    static Activity teamChat() throws Exception {
        // One own team with 3 unread messages and no joined teams, so the team is row 0 of the
        // list.
        reply("GET", "team/myTeamChat", "{'code':0,'data':{'myTeam':[{'team_id':'8','title':'呼吸','text':'早上好','unread_num':'3'}],'joinTeam':[]}}");
        // Team detail with a notice read by 4, the owner and one member, and is_reject_msg set to
        // 2.
        reply("GET", "team/detail/8", "{'code':0,'team':{'title':'呼吸团队'},'notice':{'is_read':'2','id':'31','title':'周会','read_count':'4'},"
                + "'owner':{'account':'1001','name':'张医生'},'members':[{'name':'王医生'}],'team_set':{'is_reject_msg':'2'}}");
        reply("GET", "teamChat/chatDocHistory/8", "{'code':0,'chats':[{'from':'doctor_2002','team_id':'8','timestamp':'1500000000',"
                + "'data':{'type':'text','text':'历史消息','fromName':'王医生','timestamp':'1500000000000'}}]}");
        Activity home = home();
        click(home, R.id.ll_homepage_message);
        Activity list = next();
        // The list shows the team title with 专家团队 appended.
        shows(list, "呼吸专家团队");
        item(list, R.id.lv_item_team_message_list, 0);
        Activity team = next();
        assertEquals(ChatTeamActivity.class, team.getClass());
        shows(team, "历史消息");
        return team;
    }

    @Test
    public void teamChatHistoryTextImageVoiceAndPush() throws Exception {
        Activity team = teamChat();
        assertEquals("1", sent("teamChat/chatDocHistory/8").param("page"));
        // Header texts: the notice title, read_count 4 as 4人已读, and unread_num 3 from the team
        // list as 3条未读消息.
        assertTrue(texts(team).containsAll(java.util.Arrays.asList("呼吸团队", "周会", "4人已读", "3条未读消息")));

        type(team, R.id.et_chat_input_text, "大家好");
        click(team, R.id.btn_chat_input_send);
        String text = frame("sendDocTeam");
        // Team messages go to team_ plus the team id, and also carry the id as team_id.
        assertTrue(text, text.contains("\"to\":\"team_8\",\"team_id\":\"8\"") && text.contains("\"text\":\"大家好\""));
        rowsShow(team, R.id.lv_chat_list, "大家好");
        // Row 0 holds the history message, so the test waits on row 1's send-state icon.
        waitFor(() -> row(team, R.id.lv_chat_list, 1).findViewById(R.id.iv_item_chat_right_sendState).getVisibility() == View.INVISIBLE);

        reply("POST", "chat/images", "{'code':0,'images':['http://img/a.jpg'],'width':800,'height':600}");
        click(team, R.id.iv_chat_input_more_menu_switch);
        item(team, R.id.gv_chat_input_more_menu, 0);
        result(team, gallery(team));
        assertTrue(sent("chat/images").files.get("file") > 0);
        waitFor(() -> frames("sendDocTeam").size() == 2);
        // The server reports 800 by 600, and the frame carries 400 by 225, the landscape
        // counterpart of the 225 by 400 a portrait image gets.
        assertTrue(frames("sendDocTeam").get(1).contains("\"text\":{\"src\":\"http:\\/\\/img\\/a.jpg\",\"width\":400,\"height\":225}"));

        click(team, R.id.iv_chat_input_text_voice_switch);
        hold(team, R.id.btn_chat_input_voice, 3);
        waitFor(() -> frames("sendDocTeam").size() == 3);
        // A 3 second hold gives time 3 in the frame and a row showing 3''.
        assertTrue(frames("sendDocTeam").get(2).contains("\"time\":3}"));
        rowsShow(team, R.id.lv_chat_list, "3''");

        // A pushed sendDocTeam from another doctor for team 8 appears with that doctor's name.
        chat.push(q("{'action':'sendDocTeam','from':'doctor_2002','team_id':'8','data':{'type':'text','text':'收到','fromName':'王医生'}}"));
        rowsShow(team, R.id.lv_chat_list, "王医生|收到");
    }

    @Test
    public void atDoctorTellsTheServerAndReloadsTheChat() throws Exception {
        reply("GET", "team/teamDocCharterList/8", "{'code':0,'patients':{'W':[{'account':'2002','hx_account':'','face':'','name':'王医生','charter':'W'}],"
                + "'L':[{'account':'2003','hx_account':'','face':'','name':'李医生','charter':'L'}]}}");
        reply("POST", "teamChat/docTeamAtDoctor/8/2002", OK);
        Activity team = teamChat();
        click(team, R.id.ll_chat_team_titleBar_a);
        Activity at = next();
        assertEquals(AtDoctorActivity.class, at.getClass());
        // Rows come in L then W order, the reverse of the JSON, so row 1 is account 2002.
        rowsShow(at, R.id.lv_at_doctor_list, "L|李医生|W|王医生");
        item(at, R.id.lv_at_doctor_list, 1);
        sent("teamChat/docTeamAtDoctor/8/2002");
        // Picking a doctor posts the mention and closes the picker; returning makes the chat
        // reload its history.
        assertTrue(at.isFinishing());
        back(at, team);
        waitFor(() -> api.count("teamChat/chatDocHistory/8") == 2);
    }

    @Test
    public void settingsShowTheTeamAndTurnOnDoNotDisturb() throws Exception {
        reply("POST", "team/rejectMsg/8", "{'code':0,'msg':'设置成功'}");
        Activity team = teamChat();
        click(team, R.id.ll_chat_team_titleBar_setting);
        Activity details = next();
        assertEquals(ChatTeamDetailsActivity.class, details.getClass());
        // The owner plus one member gives a member count of 2.
        shows(details, "团队成员(2)");
        assertTrue(texts(details).containsAll(java.util.Arrays.asList("呼吸团队", "张医生")));
        click(details, R.id.cb_chat_team_details_message_switch);
        ApiStandIn.Request request = sent("team/rejectMsg/8");
        // Switching do-not-disturb on sends is_reject_msg 1, and the box stays checked after the
        // success toast.
        assertEquals("1", request.form.get("is_reject_msg"));
        assertEquals("设置成功", toast());
        assertTrue(((CheckBox) details.findViewById(R.id.cb_chat_team_details_message_switch)).isChecked());
    }

    @Test
    public void noticesListReadOneAndPublishWithAPhoto() throws Exception {
        reply("GET", "team/notices/8", "{'code':0,'notices':[{'id':'31','title':'周会','name':'张医生','created':'2024-05-01','read_count':'4','content':'周五开会'}]}");
        reply("GET", "team/detailNotice/31", "{'code':0,'teamNotice':{'title':'周会','created':'2024-05-01','read_count':'4','content':'周五开会'},"
                + "'teamNoticeImgs':[{'path':'n/1.jpg'}]}");
        reply("POST", "team/createNotice/8", "{'code':0,'msg':'发布成功'}");
        Activity team = teamChat();
        click(team, R.id.ll_chat_team_titleBar_setting);
        Activity details = next();
        shows(details, "团队成员(2)");
        click(details, R.id.ll_chat_team_details_notice);
        Activity notices = next();
        rowsShow(notices, R.id.lv_chat_team_notice_list, "周会");
        item(notices, R.id.lv_chat_team_notice_list, 0);
        Activity read = next();
        // read_count 4 shows as 4人阅读.
        shows(read, "4人阅读");
        assertTrue(texts(read).containsAll(java.util.Arrays.asList("周会", "周五开会")));
        item(read, R.id.gv_chat_team_notice_details_photo_list, 0);
        // Notice image paths are relative; the photo viewer gets them prefixed with the API base
        // URL.
        assertEquals(api.baseUrl() + "n/1.jpg", next().getIntent().getStringArrayListExtra("listPath").get(0));

        click(notices, R.id.tv_public_titleBar_right);
        Activity add = next();
        type(add, R.id.et_chat_team_notice_add_title, "新公告");
        type(add, R.id.et_chat_team_notice_add_content, "请准时参加");
        // The first photo slot opens the picker popup; choosing camera and then camera(add)
        // supplies the photo.
        item(add, R.id.gv_photo_select_list, 0);
        popup(R.id.tv_select_icon_dialog_camera);
        camera(add);
        click(add, R.id.btn_chat_team_notice_add_submit);
        ApiStandIn.Request request = sent("team/createNotice/8");
        assertEquals("新公告", request.form.get("title"));
        assertEquals("请准时参加", request.form.get("content"));
        // The photo goes up as form file file1 and must have a length above zero; the request's
        // text is the message shown if the check fails.
        assertTrue(request.toString(), request.files.get("file1") > 0);
        assertEquals("发布成功", toast());
        assertTrue(add.isFinishing());
    }
}
