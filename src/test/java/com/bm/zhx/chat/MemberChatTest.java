/*
 * Covers the one-to-one chat between the signed-in doctor and patient p1. It loads the history,
 * sends text, image and voice, receives a pushed message, marks the chat as needing no reply and
 * asks for device data. It also manages quick replies, sends the clinic timetable and opens the
 * pages behind voice, image, report and article messages. The memberChat helpers answer the
 * patient info and history requests, open the patient tab of the message list, tap its first row
 * and return the chat screen once an expected text is in its list. Each test then checks the
 * requests sent, the chat frames written and what the list rows show.
 */
package com.bm.zhx.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.articles.ArticlesWebActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.im.VoicePlayHelper;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.ShowBigPhotoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberChatTest extends ChatBase {

    /** Home, message list (patient tab), the chat tab of patient p1 with one message in its history. */
    static Activity memberChat() throws Exception {
        return memberChat("{'code':0,'chats':[{'from':'patient_p1','timestamp':'1500000000',"
                + "'data':{'type':'text','text':'咳嗽三天了','timestamp':'1500000000000'}}]}", "咳嗽三天了");
    }

    /**
     * Takes the history JSON to answer with and a text that must appear in the chat list before
     * the screen is returned, so a test can seed other message types.
     */
    static Activity memberChat(String history, String shown) throws Exception {
        // Patient info with an open order; the header texts that tests check afterwards come from
        // this answer.
        reply("GET", "patients/p1/info", "{'code':0,'info':{'name':'李四','account':'p1','breath':{}},"
                + "'order':{'replay_status':'2','order_status':'2','order_type':'2','count_remain':'3'}}");
        reply("GET", "chat/history/p1", history);
        Activity home = home();
        click(home, R.id.ll_homepage_message);
        Activity list = next();
        click(list, R.id.rb_message_list_1);
        // Row 0 is tapped only after the tab already shows the patient's message.
        shows(list, "医生你好");
        item(list, R.id.lv_member_message_list, 0);
        Activity member = next();
        assertEquals(MembersDetailsActivity.class, member.getClass());
        rowsShow(member, R.id.lv_chat_list, shown);
        return member;
    }

    @Test
    public void oneToOneChatHistoryTextImageVoiceAckAndPush() throws Exception {
        Activity member = memberChat();
        // The first history request asks for page 1.
        assertEquals("1", sent("chat/history/p1").param("page"));
        assertTrue(texts(member).containsAll(java.util.Arrays.asList("李四", "图文咨询（按次）服务", "不用回答")));

        type(member, R.id.et_chat_input_text, "多喝水");
        click(member, R.id.btn_chat_input_send);
        String text = frame("sendMsg");
        assertTrue(text, text.contains("\"to\":\"patient_p1\"") && text.contains("\"text\":\"多喝水\""));
        rowsShow(member, R.id.lv_chat_list, "多喝水");
        // Row 0 holds the history message, so the sent text is row 1; the test waits for its
        // send-state icon to turn invisible.
        waitFor(() -> row(member, R.id.lv_chat_list, 1).findViewById(R.id.iv_item_chat_right_sendState).getVisibility() == View.INVISIBLE);

        reply("POST", "chat/images", "{'code':0,'images':['http://img/b.jpg'],'width':600,'height':1000}");
        click(member, R.id.iv_chat_input_more_menu_switch);
        // Item 0 of the more menu is the photo picker; result hands the gallery's answer back to
        // the chat.
        item(member, R.id.gv_chat_input_more_menu, 0);
        result(member, gallery(member));
        // The upload's file part must have a length above zero.
        assertTrue(sent("chat/images").files.get("file") > 0);
        waitFor(() -> frames("sendMsg").size() == 2);
        // The server reports 600 by 1000, yet the frame carries 225 by 400, a 9:16 shape rather
        // than the upload's 3:5; the slashes in the URL appear escaped as JSON allows.
        assertTrue(frames("sendMsg").get(1).contains("\"text\":{\"src\":\"http:\\/\\/img\\/b.jpg\",\"width\":225,\"height\":400}"));

        click(member, R.id.iv_chat_input_text_voice_switch);
        // Holding the voice button for 2 seconds produces a third frame, of type voice, and a row
        // that shows the length as 2''.
        hold(member, R.id.btn_chat_input_voice, 2);
        waitFor(() -> frames("sendMsg").size() == 3);
        assertTrue(frames("sendMsg").get(2).contains("\"type\":\"voice\",\"text\":{\"src\":\"\","));
        rowsShow(member, R.id.lv_chat_list, "2''");

        // A pushed sendMsg from the patient to this doctor appears as a new row.
        chat.push(q("{'action':'sendMsg','from':'patient_p1','to':'doctor_1001','data':{'type':'text','text':'好的谢谢'}}"));
        rowsShow(member, R.id.lv_chat_list, "好的谢谢");
    }

    @Test
    public void noReplyNeededAndDeviceDataRequest() throws Exception {
        reply("POST", "chat/replayed/p1", "{'code':0,'msg':'已标记'}");
        Activity member = memberChat();
        // With one operation button, the no-reply mark uses btn_chat_input_operation; once the
        // answer arrives, the whole operation bar is gone.
        click(member, R.id.btn_chat_input_operation);
        sent("chat/replayed/p1");
        assertEquals("已标记", toast());
        assertEquals(View.GONE, member.findViewById(R.id.ll_chat_input_operation).getVisibility());

        click(member, R.id.iv_chat_input_more_menu_switch);
        // Item 3 of the more menu asks for the patient's device data, which first needs a confirm
        // dialog.
        item(member, R.id.gv_chat_input_more_menu, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否发送查看设备数据请求？", ((TextView) dialog.findViewById(R.id.tv_hint_dialog_message)).getText().toString());
        dialog.findViewById(R.id.but_hint_dialog_confirm).performClick();
        // Lets the work started by the confirm click finish before the frame is read.
        idle();
        assertTrue(frame("sendMsg").contains("\"type\":\"requestDeviceData\",\"text\":\"[请求设备数据]\""));
    }

    @Test
    public void quickRepliesListDeleteEditAddAndPickIntoTheChat() throws Exception {
        reply("GET", "chat/getSystemCommonReply", "{'code':0,'reply':[{'id':'s1','content':'请按时服药'}]}");
        reply("GET", "chat/commonReply/get", "{'code':0,'reply':[{'id':'r1','content':'明天复诊'},{'id':'r2','content':'注意休息'}]}");
        reply("POST", "chat/commonReply/delete", OK);
        reply("POST", "chat/commonReply/edit", "{'code':0,'msg':'修改成功'}");
        reply("POST", "chat/commonReply/add", "{'code':0,'msg':'添加成功'}");
        Activity member = memberChat();
        click(member, R.id.iv_chat_input_more_menu_switch);
        item(member, R.id.gv_chat_input_more_menu, 2);
        Activity replies = next();
        // Row 0 holds the system reply, and rows 1 and 2 hold the doctor's own replies, r1 and r2.
        rowsShow(replies, R.id.lv_quick_reply_list, "系统|请按时服药|修改|删除|明天复诊|修改|删除|注意休息");

        // Deleting row 1 sends r1's id and removes that row, so r2 moves up to row 1.
        row(replies, R.id.lv_quick_reply_list, 1).findViewById(R.id.tv_slidingDelete_delete).performClick();
        assertEquals("r1", sent("chat/commonReply/delete").form.get("id"));
        assertFalse(rows(replies, R.id.lv_quick_reply_list).contains("明天复诊"));

        // Row 1 is now r2, and the edit screen opens with its content already filled in.
        row(replies, R.id.lv_quick_reply_list, 1).findViewById(R.id.tv_slidingDelete_update).performClick();
        Activity edit = next();
        assertEquals("注意休息", ((TextView) edit.findViewById(R.id.et_quick_reply_edit_content)).getText().toString());
        type(edit, R.id.et_quick_reply_edit_content, "注意休息，多喝水");
        click(edit, R.id.btn_quick_reply_edit_confirm);
        ApiStandIn.Request request = sent("chat/commonReply/edit");
        assertEquals("r2", request.form.get("id"));
        assertEquals("注意休息，多喝水", request.form.get("content"));
        assertEquals("修改成功", toast());

        click(replies, R.id.tv_quick_reply_add);
        Activity add = next();
        type(add, R.id.et_quick_reply_edit_content, "下周复查");
        click(add, R.id.btn_quick_reply_edit_confirm);
        assertEquals("下周复查", sent("chat/commonReply/add").form.get("content"));
        assertTrue(add.isFinishing());

        // Tapping a reply's content picks it; back hands the choice to the chat, which puts the
        // text in its input box.
        row(replies, R.id.lv_quick_reply_list, 0).findViewById(R.id.ll_slidingDelete_context).performClick();
        back(replies, member);
        assertEquals("请按时服药", ((TextView) member.findViewById(R.id.et_chat_input_text)).getText().toString());
    }

    @Test
    public void clinicTimetableShownAndSentIntoTheChat() throws Exception {
        reply("GET", "appoint/list", "{'code':0,'set':[{'id':'1','week_day':'1','week_time':'1','time':'2024-05-06',"
                + "'hospitals':'市一院','address':'中山路1号','appoint_count':5}]}");
        Activity member = memberChat();
        click(member, R.id.iv_chat_input_more_menu_switch);
        // Item 4 of the more menu opens the clinic timetable.
        item(member, R.id.gv_chat_input_more_menu, 4);
        Activity timetable = next();
        // week_day 1 and week_time 1 show as 周一 and 上午 after the date, and the appoint count shows
        // under its own label.
        rowsShow(timetable, R.id.lv_list, "2024-05-06 周一 上午|市一院|地址：中山路1号|约号人数：|5");
        click(timetable, R.id.btn_men_zhen_date_send);
        back(timetable, member);
        String frame = frame("sendMsg");
        assertTrue(frame, frame.contains("\"type\":\"doctorOrderTime\",\"text\":\"[门诊预约时间表]\""));
        rowsShow(member, R.id.lv_chat_list, "张医生门诊时间表");
    }

    @Test
    public void voicePlaysImageOpensLargeReportAndArticleOpenTheirPages() throws Exception {
        // The list shows this history in reverse: the voice message, last in the JSON, is row 0,
        // and the article, first in the JSON, is row 3.
        Activity member = memberChat("{'code':0,'chats':["
                + "{'from':'doctor_1001','data':{'type':'popularArticle','text':{'title':'哮喘防治','link':'http://a/1','id':'77'}}},"
                + "{'from':'patient_p1','data':{'type':'chart','fromName':'李四'}},"
                + "{'from':'patient_p1','data':{'type':'img','text':{'src':'http://img/c.jpg','width':400,'height':400}}},"
                + "{'from':'patient_p1','id':'v1','data':{'type':'voice','text':{'src':'AAAA','time':2}}}]}", "哮喘防治");
        // Playing a voice message writes it to a file named by the message id under
        // FileUtil.projectDir; the shadow player gets a 2000 ms length for that path so playback
        // can end.
        String voice = FileUtil.projectDir + "v1.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row(member, R.id.lv_chat_list, 0).findViewById(R.id.ll_item_chat_left_voice_box).performClick();
        assertTrue(VoicePlayHelper.getInstance().isPlaying());
        assertTrue(new File(voice).exists());
        // Advancing 3 seconds, past the 2000 ms length, lets playback complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(VoicePlayHelper.getInstance().isPlaying());

        row(member, R.id.lv_chat_list, 1).findViewById(R.id.iv_item_chat_left_img).performClick();
        // The large image opens as a popup window, not as a new screen.
        assertTrue(shadowOf(app()).getLatestPopupWindow() instanceof ShowBigPhotoDialog);
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());

        row(member, R.id.lv_chat_list, 2).findViewById(R.id.ll_item_chat_left_chartData).performClick();
        Activity report = next();
        // The report URL joins the frontend base, the patient account and the path segments shown,
        // then the token JSON in URL-encoded form as tokenData.
        assertEquals(RequestUrl.H5_FRONTEND + "p1/0/0/3/readReport?tokenData=%7B%22token%22%3A%22token-1%22%7D",
                report.getIntent().getStringExtra("requestUrl"));
        assertTrue(texts(report).contains("肺功能报告"));

        // The article was sent by the doctor, so its row uses the right-side layout, and the
        // intent carries its id 77.
        row(member, R.id.lv_chat_list, 3).findViewById(R.id.ll_item_chat_right_article).performClick();
        Activity article = next();
        assertEquals(ArticlesWebActivity.class, article.getClass());
        assertTrue(texts(article).contains("哮喘防治"));
        assertEquals("77", article.getIntent().getStringExtra("articleId"));
    }
}
