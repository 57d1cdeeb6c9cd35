/*
 * Drives the member details screen through its user paths. Each test stubs API replies, reaches
 * the screen through details() (home, 我的会员, group 慢阻肺, member 王五), then taps views and checks four
 * things: the requests sent, the toasts, the texts on screen and the intents that open the next
 * screens. In every test, the replies a step needs are registered with api.reply before the tap
 * that leads to that request. The order reply passed to details() decides what the 服务 tab shows.
 */
package com.bm.zhx.members;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.inquiries.CaseRecordsActivity;
import com.bm.zhx.activity.homepage.members.members_details.FreeServiceActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersSelectGroupActivity;
import com.bm.zhx.activity.homepage.members.members_details.ZhenQianMiaoShuActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MembersDetailsTest extends MembersBase {

    /**
     * With this order the service tab shows 当前没有服务项目！ and keeps 设置免费随访 visible, as
     * currentServiceFreeFollowUpAndOrders checks. It carries neither order_end nor count_remain.
     */
    static final String NO_ORDER = "{\"replay_status\":\"1\",\"order_status\":\"3\",\"order_type\":\"2\"}";

    /** Member 王五 (account a3) of group 慢阻肺, opened from My Members; the API sends the order. */
    static Activity details(String uid, String order) throws Exception {
        // The only group, g2, holds patient 3, so the member is account a3 and nick n3, which the
        // info request below must carry.
        members(group("g2", "慢阻肺", patient("3", "王五", "g2")));
        // uid goes into breath.uid. Tests pass u3 so that the 健康评测 URL ends in /u3, and pass an
        // empty uid to reach the 该用户未绑定设备！ toast.
        api.reply("GET", "patients/a3/info", "{\"code\":0,\"info\":{\"name\":\"王五\",\"remark_name\":\"\",\"headimg\":\"\",\"sex\":\"男\",\"age\":\"30\",\"city\":\"北京\","
                + "\"inquiry_note\":\"咳嗽两周\",\"group_name\":\"慢阻肺\",\"group_id\":\"g2\",\"account\":\"a3\",\"breath\":{\"uid\":\"" + uid + "\",\"last_pef\":\"300\",\"best_pef\":\"400\",\"expected_pef\":\"450\"}},\"order\":" + order + "}");
        Activity members = myMembers();
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.lv_custom_group);
        // The group row is tapped first to expand it, because row() only searches the list's
        // visible children and 王五 is hidden while 慢阻肺 is collapsed.
        clickRow(list, "慢阻肺");
        clickRow(list, "王五");
        Activity screen = next();
        assertEquals(MembersDetailsActivity.class, screen.getClass());
        // The info request is checked to carry account and nick taken from the tapped list entry.
        ApiStandIn.Request request = sent("patients/a3/info");
        assertEquals("a3", request.query.get("account"));
        assertEquals("n3", request.query.get("nick"));
        // The header joins name, sex, age and city from the info reply into one line.
        shows(screen, "王五 男 | 30岁  北京");
        return screen;
    }

    @Test
    public void editRemarkName() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        click(screen, R.id.iv_members_info_edit_remark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hint_dialog_message)).setText("老王");
        api.reply("POST", "patients/a3/remark", "{\"code\":0}");
        confirm();
        // The typed text travels as the form field remark; the title and the 备注 line then show it.
        assertEquals("老王", sent("patients/a3/remark").form.get("remark"));
        assertEquals("备注成功", toast());
        shows(screen, "[返回, 老王, 会员信息, 聊天, 会员服务, 备注：, 老王");
    }

    @Test
    public void moveMemberToAnotherGroup() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        // The select screen lists groups from this reply by id. Ticking 哮喘 targets g1, which is
        // the id in the POST path below.
        api.reply("GET", "contacts/groups", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"group_name\":\"哮喘\"},{\"id\":\"g2\",\"group_name\":\"慢阻肺\"}]}");
        click(screen, R.id.tv_members_info_group_name);
        Activity select = next();
        assertEquals(MembersSelectGroupActivity.class, select.getClass());
        shows(select, "哮喘");
        clickNear(select, "哮喘", R.id.iv_item_members_select_group_checked);
        api.reply("POST", "contacts/groups/g1/patients", "{\"code\":0}");
        // The title bar's right button submits the move. The account goes in patients_accounts,
        // and the select screen finishes.
        click(select, R.id.tv_public_titleBar_right);
        assertEquals("a3", sent("contacts/groups/g1/patients").form.get("patients_accounts"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void caseRecordsOpenForTheMember() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        // The inquiry_note from the info reply appears under 病例记录.
        shows(screen, "病例记录, 咳嗽两周");
        click(screen, R.id.tv_members_info_bing_li_state);
        Activity records = next();
        assertEquals(CaseRecordsActivity.class, records.getClass());
        assertEquals("a3", records.getIntent().getStringExtra("account"));
    }

    @Test
    public void lungReportAndHealthAssessmentPages() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        click(screen, R.id.ll_members_info_lung_info);
        Activity web = next();
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("肺功能报告", web.getIntent().getStringExtra("Title"));
        // The expected URL embeds account a3 and a tokenData query holding the token as
        // URL-encoded JSON.
        assertEquals("https://doctor-patient.medapp.example/doctor/dist/index.html#/a3/0/0/3/readReport?tokenData=%7B%22token%22%3A%22token-1%22%7D",
                web.getIntent().getStringExtra("requestUrl"));
        // The details screen is tapped again while the first web page is still open. The second
        // page's URL ends with the breath uid.
        click(screen, R.id.ll_members_info_ping_ce);
        web = next();
        assertEquals("健康评测", web.getIntent().getStringExtra("Title"));
        assertEquals("http://online.medapp.example/frontend/wap/allHistory/u3", web.getIntent().getStringExtra("requestUrl"));
    }

    @Test
    public void preConsultationDescriptionWithImages() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        // The inquiry data is fetched when the describe screen opens, so its reply is registered
        // before the tap.
        api.reply("GET", "patients/a3/inquiry", "{\"code\":0,\"inquiryData\":{\"ill_desc\":\"夜间咳嗽\",\"drug_desc\":\"沙丁胺醇\","
                + "\"ill_imgs\":[\"http://img/1.jpg\",\"http://img/2.jpg\"],\"drug_imgs\":[\"http://img/3.jpg\"]}}");
        click(screen, R.id.ll_members_info_describe);
        Activity describe = next();
        assertEquals(ZhenQianMiaoShuActivity.class, describe.getClass());
        shows(describe, "夜间咳嗽");
        shows(describe, "沙丁胺醇");
        AdapterView<?> grid = (AdapterView<?>) describe.findViewById(R.id.gv_zhen_qing_miao_shu_bingQing);
        // Two ill_imgs give two cells in the 病情 grid; the one drug image is not counted here.
        assertEquals(2, grid.getChildCount());
        // Tapping the second cell (position 1) opens the photo viewer with the whole ill_imgs list
        // and position 1, not just the tapped image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity photo = next();
        assertEquals(PhotoShowBigActivity.class, photo.getClass());
        assertEquals("[http://img/1.jpg, http://img/2.jpg]", photo.getIntent().getStringArrayListExtra("listPath").toString());
        assertEquals(1, photo.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void endRelationship() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        // The removal only runs after the dialog is confirmed. The toast shows the reply's msg,
        // and the details screen then finishes.
        api.reply("DELETE", "contacts/patients/a3", "{\"code\":0,\"msg\":\"已解除\"}");
        click(screen, R.id.ll_members_info_relieve);
        confirm();
        sent("contacts/patients/a3");
        assertEquals("已解除", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void currentServiceFreeFollowUpAndOrders() throws Exception {
        Activity screen = details("u3", NO_ORDER);
        click(screen, R.id.rb_members_details_2);
        // Switching to the 服务 tab fetches the info again, so the wait is for the second request to
        // that path.
        sent("patients/a3/info", 2);
        shows(screen, "当前服务, 当前没有服务项目！, 设置免费随访");
        click(screen, R.id.ll_members_service_set_mianfei);
        Activity free = next();
        assertEquals(FreeServiceActivity.class, free.getClass());
        // With 10条 and 7天 chosen, the summary reads 在7天内 and the submit sends num=10 and days=7.
        clickRow((AdapterView<?>) free.findViewById(R.id.gv_members_free_service_strip), "10条");
        clickRow((AdapterView<?>) free.findViewById(R.id.gv_members_free_service_day), "7天");
        shows(free, "在7天内");
        api.reply("POST", "set/freeSetForPatient/a3", "{\"code\":0,\"msg\":\"设置成功\"}");
        click(free, R.id.btn_members_free_service_submit);
        ApiStandIn.Request request = sent("set/freeSetForPatient/a3");
        assertEquals("10", request.form.get("num"));
        assertEquals("7", request.form.get("days"));
        assertEquals("设置成功", toast());
        assertTrue(free.isFinishing());
        click(screen, R.id.ll_members_service_order);
        Activity orders = next();
        assertEquals(MyOrdersActivity.class, orders.getClass());
        // Order records open with pageType 12 and the member's account, so the list is scoped to
        // this member.
        assertEquals(12, orders.getIntent().getIntExtra("pageType", 0));
        assertEquals("a3", orders.getIntent().getStringExtra("membersAccount"));
    }

    @Test
    public void serviceTabFollowsTheOrder() throws Exception {
        // now is in seconds. order_end is 3*86400+600 = 259800 s ahead, which is three days and
        // ten minutes, and the screen shows 剩余3天 for that gap. The extra 600 s keeps the shown
        // figure at 3 while the test runs.
        long now = System.currentTimeMillis() / 1000;
        Activity screen = details("", "{\"replay_status\":\"1\",\"order_status\":\"2\",\"order_type\":\"3\",\"order_end\":" + (now + 3 * 86400 + 600) + "}");
        click(screen, R.id.rb_members_details_2);
        shows(screen, "当前服务, 图文咨询（按期）服务咨询剩余3天, 订单记录");
        // With a running order, 设置免费随访 is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_members_service_set_mianfei).getVisibility());
        // This reply, with order_type 2 and count_remain 5, is what the next switch to the 服务 tab
        // is expected to show: 按次 with 5条 left.
        api.reply("GET", "patients/a3/info", "{\"code\":0,\"info\":{\"breath\":{}},\"order\":{\"replay_status\":\"1\",\"order_status\":\"2\",\"order_type\":\"2\",\"count_remain\":\"5\"}}");
        // Leaving the tab and coming back triggers a fresh info request.
        click(screen, R.id.rb_members_details_0);
        click(screen, R.id.rb_members_details_2);
        shows(screen, "当前服务, 图文咨询（按次）服务咨询剩余5条");
    }

    @Test
    public void remarkFollowUpAndDevicePagesRefuseMissingInput() throws Exception {
        Activity screen = details("", NO_ORDER);
        click(screen, R.id.iv_members_info_edit_remark);
        // Confirming an empty remark only toasts: the dialog stays open and no remark request is
        // sent, as checked at the end.
        confirm();
        assertEquals("请输入备注信息", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.ll_members_info_ping_ce);
        assertEquals("该用户未绑定设备！", toast());
        click(screen, R.id.rb_members_details_2);
        click(screen, R.id.ll_members_service_set_mianfei);
        Activity free = next();
        AdapterView<?> strips = (AdapterView<?>) free.findViewById(R.id.gv_members_free_service_strip);
        clickRow(strips, "5条");
        // The second tap on 5条 deselects it, so the submit below has nothing chosen and is
        // refused.
        clickRow(strips, "5条");
        click(free, R.id.btn_members_free_service_submit);
        assertEquals("请至少选择一项", toast());
        // A third tap selects 5条 again. With no day chosen, days is sent as "0".
        clickRow(strips, "5条");
        assertEquals("5条", ((TextView) free.findViewById(R.id.tv_members_free_service_stripNum)).getText().toString());
        api.reply("POST", "set/freeSetForPatient/a3", "{\"code\":0,\"msg\":\"设置成功\"}");
        click(free, R.id.btn_members_free_service_submit);
        ApiStandIn.Request request = sent("set/freeSetForPatient/a3");
        assertEquals("5", request.form.get("num"));
        assertEquals("0", request.form.get("days"));
        // Exactly one free-set request went out: the refused submit sent nothing.
        assertEquals(1, api.count("set/freeSetForPatient/a3"));
        assertEquals(0, api.count("patients/a3/remark"));
    }
}
