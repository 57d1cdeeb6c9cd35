package com.bm.zhx.chat;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.util.socket.WebSocketUtils;

import org.java_websocket.WebSocket;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the chat jobs rest on: which pushed frames a chat keeps, paging, lost connections, refused input. */
public class ChatRulesTest extends ChatBase {

    @Test
    public void teamChatKeepsOnlyItsOwnTeamsFrames() throws Exception {
        Activity team = TeamChatTest.teamChat();
        // Frames from team 9 and a one-to-one frame come first; the team-8 frame is pushed last
        // and awaited, so the absence checks run only after the earlier frames could have been
        // handled.
        chat.push(q("{'action':'sendDocTeam','from':'doctor_2003','team_id':'9','data':{'type':'text','text':'别的团队'}}"));
        chat.push(q("{'action':'sendMsg','from':'patient_p1','to':'doctor_1001','data':{'type':'text','text':'私聊'}}"));
        chat.push(q("{'action':'sendDocTeam','from':'doctor_2002','team_id':'8','data':{'type':'text','text':'本团队'}}"));
        rowsShow(team, R.id.lv_chat_list, "本团队");
        assertFalse(rows(team, R.id.lv_chat_list).contains("别的团队"));
        assertFalse(rows(team, R.id.lv_chat_list).contains("私聊"));
    }

    @Test
    public void oneToOneChatKeepsOnlyThisPatientsFramesAndFollowsTheOrder() throws Exception {
        Activity member = MemberChatTest.memberChat();
        chat.push(q("{'action':'sendMsg','from':'patient_p2','data':{'type':'text','text':'别人'}}"));
        chat.push(q("{'action':'sendMsg','from':'patient_p1','data':{'type':'inquiry_service'}}"));
        // A second request for the patient's info shows the inquiry_service frame was acted on
        // before the order frame is pushed.
        waitFor(() -> api.count("patients/p1/info") == 2);
        chat.push(q("{'action':'sendMsg','from':'patient_p1','data':{'type':'patient_order','text':'[免费咨询服务结束]'}}"));
        chat.push(q("{'action':'sendMsg','from':'patient_p1','data':{'type':'text','text':'最后'}}"));
        rowsShow(member, R.id.lv_chat_list, "最后");
        assertFalse(rows(member, R.id.lv_chat_list).contains("别人"));
        // Checks the screen's texts, not the list rows, for the end-of-service notice.
        assertTrue(texts(member).contains("会员图文咨询（按次）服务结束"));
    }

    @Test
    public void aMessageSentWhileTheSocketIsDownStaysSendingAndTheSocketLogsInAgain() throws Exception {
        Activity team = TeamChatTest.teamChat();
        for (WebSocket connection : chat.getConnections()) {
            connection.close();
        }
        // Sending only after the socket helper reports status 0 puts the message on the
        // disconnected path.
        waitFor(() -> WebSocketUtils.getInstance().CONTENT_STATUS == 0);
        type(team, R.id.et_chat_input_text, "断线消息");
        click(team, R.id.btn_chat_input_send);
        // A new login frame from this doctor shows the socket connected again.
        assertTrue(frame("login").contains("\"from\":\"doctor_1001\""));
        waitFor(() -> frames("beat").size() > 0);
        // Even after the new login and heartbeat, the message was not sent as a team frame.
        assertTrue(frames("sendDocTeam").isEmpty());
        rowsShow(team, R.id.lv_chat_list, "断线消息");
        // The message's row keeps its send-state view visible, marking it as still sending.
        assertEquals(View.VISIBLE, row(team, R.id.lv_chat_list, 1).findViewById(R.id.iv_item_chat_right_sendState).getVisibility());
    }

    @Test
    public void pullingDownLoadsOlderPagesUntilThereAreNoMore() throws Exception {
        Activity team = TeamChatTest.teamChat();
        // Replaced before pulling, so the page fetched by the pull holds this one older message.
        reply("GET", "teamChat/chatDocHistory/8", "{'code':0,'chats':[{'from':'doctor_2002','team_id':'8',"
                + "'data':{'type':'text','text':'更早的消息','fromName':'王医生','timestamp':'1400000000000'}}]}");
        pullDown(team);
        waitFor(() -> api.count("teamChat/chatDocHistory/8") == 2);
        // The chat's opening fetch is the first history request; the pull makes the second, which
        // asks for page 2.
        assertEquals("2", sent("teamChat/chatDocHistory/8").param("page"));
        rowsShow(team, R.id.lv_chat_list, "更早的消息");
        // Rows are joined in adapter order, so a smaller index means the older page was inserted
        // above the history already shown.
        assertTrue(rows(team, R.id.lv_chat_list).indexOf("更早的消息") < rows(team, R.id.lv_chat_list).indexOf("历史消息"));
        // An empty page ends paging: the toast appears, and the request asked for page 3.
        reply("GET", "teamChat/chatDocHistory/8", "{'code':0,'chats':[]}");
        pullDown(team);
        waitFor(() -> "暂无更多数据".equals(toast()));
        assertEquals("3", api.last("teamChat/chatDocHistory/8").param("page"));
        pullDown(team);
        waitFor(() -> api.count("teamChat/chatDocHistory/8") == 4);
        // The pull after the empty page asks for page 3 again, so the page number did not advance
        // past the empty page.
        assertEquals("3", sent("teamChat/chatDocHistory/8").param("page"));
    }

    @Test
    public void emptyFormsAreRefusedAndAFailedUploadSendsNothing() throws Exception {
        reply("GET", "team/notices/8", "{'code':0,'notices':[]}");
        reply("POST", "chat/images", "{'code':1,'errMsg':'图片太大'}");
        Activity team = TeamChatTest.teamChat();
        click(team, R.id.iv_chat_input_more_menu_switch);
        // The first more-menu entry starts an activity for a result, answered below with a photo
        // from the media provider.
        item(team, R.id.gv_chat_input_more_menu, 0);
        result(team, gallery(team));
        sent("chat/images");
        assertEquals("图片太大", toast());
        assertTrue(frames("sendDocTeam").isEmpty());

        click(team, R.id.ll_chat_team_titleBar_setting);
        click(next(), R.id.ll_chat_team_details_notice);
        Activity notices = next();
        sent("team/notices/8");
        // An empty notice list shows its no-data view.
        assertEquals(View.VISIBLE, notices.findViewById(R.id.ll_no_data).getVisibility());
        click(notices, R.id.tv_new);
        Activity add = next();
        // The title is checked before the content, so an empty form reports the title first.
        click(add, R.id.btn_chat_team_notice_add_submit);
        assertEquals("请输入公告标题", toast());
        type(add, R.id.et_chat_team_notice_add_title, "标题");
        click(add, R.id.btn_chat_team_notice_add_submit);
        assertEquals("请输入公告内容", toast());
        Thread.sleep(200);
        assertEquals(0, api.count("team/createNotice/8"));
    }

    /** A finger pulling the chat list down from its top. */
    static void pullDown(Activity a) {
        ((ListView) a.findViewById(R.id.lv_chat_list)).setSelection(0);
        idle();
        // Touches go to the pull-to-refresh container, not to the list inside it.
        View view = a.findViewById(R.id.pullToRefreshView);
        // Down at 10, drag to 60 and then to 310, lift at 310: a 300 px pull, with x fixed at 100.
        float[] ys = {10, 60, 310, 310};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event uses the current uptime as both its down time and its event time.
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        }
        // Runs the refresh work that the release started.
        idle();
    }
}
