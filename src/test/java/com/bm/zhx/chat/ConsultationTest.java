/*
 * Drives the app through a team consultation with one patient and through a group notice sent to
 * chosen patients, checking what each screen shows and what each request and chat frame carries.
 * Each test registers canned server answers with reply, walks the screens with click, next and
 * back, then checks the recorded requests with sent and the outgoing chat frames with frame. The
 * shared consultation() helper loads the inquiry list with one team order, taps its reply button
 * and returns the chat screen. The test that uses it registers its extra answers before calling
 * it.
 */
package com.bm.zhx.chat;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendMsgActivity;
import com.bm.zhx.activity.homepage.message.AtDoctorActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.fragmet.homepage.inquiry.TeamFragment;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team's consultation with a patient, and the group send to chosen patients. */
public class ConsultationTest extends ChatBase {

    /** Home, 我的咨询, its team tab, 去回复 on patient p5's team consultation. */
    static Activity consultation() throws Exception {
        // Switch answer that the home and inquiry screens fetch before the order list is asked
        // for.
        reply("GET", "getSwitch", "{'code':0,'msg':{'chat_switch':'2'}}");
        // The single order carries team_id T1 and account p5, the two values that make up the
        // history path the chat screen loads next.
        reply("POST", "order/myInquiries", "{'code':0,'count1':'0','count2':'0','count3':'0','count4':'1','orders':[{'order_no':'O5',"
                + "'order_type':'2','order_status':2,'replay_status':'1','account':'p5','name':'周九','sex':'女','age':'40','city':'上海',"
                + "'inquiry_time':'2024-05-01 08:00:00','order_start':'2024-05-01 09:00:00','order_end':'2024-05-02 09:00:00',"
                + "'team_id':'T1','title':'心肺团队','unread_num':0}]}");
        reply("GET", "teamChat/history/T1/p5", "{'code':0,'team_title':'心肺团队','chats':[{'from':'patient_p5','team_id':'T1',"
                + "'data':{'type':'text','text':'医生我胸闷','fromName':'周九','timestamp':'1500000000000'}}]}");
        Activity inquiries = menu(home(), "我的咨询");
        click(inquiries, R.id.btn_team);
        // The team tab loads asynchronously, so the test waits until the latest myInquiries
        // request carries status 4 before reading the list.
        waitFor(() -> api.last("order/myInquiries") != null && "4".equals(api.last("order/myInquiries").param("status")));
        View team = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) inquiries).getSupportFragmentManager().getFragments()) {
            // Keeps the view of the TeamFragment among the activity's fragments; if several are
            // attached the last one wins, and it stays null if there is none.
            team = f instanceof TeamFragment ? f.getView() : team;
        }
        // Copied into a local that is never reassigned, because team is reassigned in the loop and
        // a lambda can only capture effectively final locals.
        View page = team;
        waitFor(() -> ((android.widget.AdapterView<?>) page.findViewById(R.id.lv_list)).getCount() > 0);
        android.widget.AdapterView<?> list = page.findViewById(R.id.lv_list);
        // Builds row 0 afresh from the adapter and clicks the reply button in that row view,
        // rather than looking for a row on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reply).performClick();
        Activity chat = next();
        assertEquals(ChatTeamPatientActivity.class, chat.getClass());
        // The one history message must show with the patient's name before the chat screen is
        // handed back.
        rowsShow(chat, R.id.lv_chat_list, "周九|医生我胸闷");
        return chat;
    }

    @Test
    public void teamConsultationHistoryNoReplyTextAskAnotherDoctorAndPush() throws Exception {
        reply("POST", "teamChat/replayed/T1/p5", "{'code':0,'msg':'已设置'}");
        reply("GET", "team/teamDocCharterList/T1", "{'code':0,'patients':{'W':[{'account':'2002','hx_account':'','face':'','name':'王医生','charter':'W'}]}}");
        reply("POST", "teamChat/patTeamAtDoctor/T1/p5/2002", OK);
        Activity talk = consultation();
        // Header texts: the team title, the service label and the two operation buttons.
        assertTrue(texts(talk).containsAll(java.util.Arrays.asList("心肺团队", "图文咨询（团队）服务", "请其他人回答", "不用回答")));

        // The first operation button posts replayed for this team and patient; after the answer,
        // its msg shows as a toast and the button is gone.
        click(talk, R.id.btn_chat_input_operation1);
        sent("teamChat/replayed/T1/p5");
        assertEquals("已设置", toast());
        assertEquals(View.GONE, talk.findViewById(R.id.btn_chat_input_operation1).getVisibility());

        type(talk, R.id.et_chat_input_text, "请描述症状");
        click(talk, R.id.btn_chat_input_send);
        String frame = frame("sendPatDocTeam");
        // A team consultation reply goes to patient_ plus the account and also carries the team
        // id.
        assertTrue(frame, frame.contains("\"to\":\"patient_p5\",\"team_id\":\"T1\"") && frame.contains("\"text\":\"请描述症状\""));
        // Row 0 holds the history message, so the new text is row 1; the test waits until its
        // send-state icon turns invisible.
        waitFor(() -> row(talk, R.id.lv_chat_list, 1).findViewById(R.id.iv_item_chat_right_sendState).getVisibility() == View.INVISIBLE);

        click(talk, R.id.btn_chat_input_operation);
        Activity at = next();
        assertEquals(AtDoctorActivity.class, at.getClass());
        rowsShow(at, R.id.lv_at_doctor_list, "王医生");
        item(at, R.id.lv_at_doctor_list, 0);
        sent("teamChat/patTeamAtDoctor/T1/p5/2002");
        back(at, talk);
        // Coming back from the doctor picker makes the chat load its history a second time.
        waitFor(() -> api.count("teamChat/history/T1/p5") == 2);

        // A pushed sendPatDocTeam from this patient for team T1 appears as a new row with the
        // sender's name.
        chat.push(q("{'action':'sendPatDocTeam','from':'patient_p5','team_id':'T1','data':{'type':'text','text':'好多了','fromName':'周九'}}"));
        rowsShow(talk, R.id.lv_chat_list, "周九|好多了");
    }

    @Test
    public void groupSendTextToChosenPatients() throws Exception {
        reply("POST", "tool/getPatientsNotify", "{'code':0,'notifies':[]}");
        reply("GET", "contactsManage/allPatients", "{'code':0,'all':[{'group_id':'g1','group_name':'哮喘','patients':["
                + "{'patients_id':'1','account':'a1','name':'张三','group_id':'g1','group_names':['g1']},"
                + "{'patients_id':'2','account':'a2','name':'李四','group_id':'g1','group_names':['g1']}]}]}");
        reply("POST", "tool/sendPatientsNotify", "{'code':0,'msg':'发送成功'}");
        Activity home = home();
        click(home, R.id.ll_homepage_qun_fa);
        Activity records = next();
        click(records, R.id.btn_add_group_send);
        Activity chooser = next();
        sent("contactsManage/allPatients");
        click(chooser, R.id.ll_all_select);
        click(chooser, R.id.tv_next);
        Activity send = next();
        assertEquals(GroupSendMsgActivity.class, send.getClass());
        shows(send, "2");
        // The chosen names are joined in either order, so both orders are accepted.
        assertTrue(texts(send).toString(), texts(send).contains("张三、李四") || texts(send).contains("李四、张三"));

        type(send, R.id.et_chat_input_text, "明天停诊");
        click(send, R.id.btn_chat_input_send);
        ApiStandIn.Request request = sent("tool/sendPatientsNotify");
        assertEquals("text", request.form.get("type"));
        assertEquals("明天停诊", request.form.get("content"));
        // The accounts field is a JSON object whose key order is not fixed, so the test compares
        // its length with the expected object and checks one pair by text.
        assertEquals(q("{'a1':'张三','a2':'李四'}").length(), request.form.get("accounts").length());
        assertTrue(request.form.get("accounts").contains("\"a1\":\"张三\""));
        assertEquals("发送成功", toast());
        // Advancing the main looper by 600 ms lets the screen's delayed close run before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(send.isFinishing());
    }
}
