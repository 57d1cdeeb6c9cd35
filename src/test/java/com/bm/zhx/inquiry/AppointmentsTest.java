/*
 * Robolectric tests of the appointments screen, opened from the home menu, across its three tabs:
 * pending review, booked and finished. Each tab is backed by a GET list path. The tests queue a
 * canned JSON reply with reply before the tap that sends the request, wait for that request, then
 * check its page, id or reason fields and the views the answer fills. The appointments and tab
 * helpers both keep that order, reply first and action second, because the screen sends its
 * request as soon as it opens or the tab button is clicked. Dialog, picker and reload steps come
 * from InquiryTest.
 */
package com.bm.zhx.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.AppointmentAddDescActivity;
import com.bm.zhx.activity.homepage.appointment.AppointmentCaseActivity;
import com.bm.zhx.activity.homepage.appointment.AppointmentDetailActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.fragmet.homepage.appointment.AppointmentFragment;
import com.bm.zhx.fragmet.homepage.appointment.FinishedFragment;
import com.bm.zhx.fragmet.homepage.appointment.WaitCheckFragment;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppointmentsTest extends InquiryTest {
    private static final String REVIEW = "appoint/status/review";
    private static final String BOOKED = "appoint/status/reviewed";
    private static final String DONE = "appoint/status/complete";

    /** 我的预约 from the home menu, the service on ("2") or not, with these rows pending. */
    private static Activity appointments(String pending, String service) throws Exception {
        // The switch answer decides the booked tab: with appoint_switch "1" that tab shows the
        // not-enabled hint and a link to the clinic settings, while the other tests pass "2".
        reply("GET", "getSwitch", ok("'msg':{'appoint_switch':'" + service + "'}"));
        reply("GET", REVIEW, appoints(pending));
        Activity screen = fromMenu("我的预约");
        // Opening the screen loads the pending tab at once, so at least one REVIEW request must
        // exist before any test step.
        sent(REVIEW);
        return screen;
    }

    /** Opens the 预约中 or 已结束 tab with one row. */
    private static View tab(Activity screen, int button, String path, String row, Class<?> page) throws Exception {
        // The reply must be queued before the click, because the click itself sends the request
        // for this tab.
        reply("GET", path, appoints(row));
        click(screen, button);
        sent(path);
        return page(screen, page);
    }

    @Test
    public void appointmentsByState() throws Exception {
        Activity screen = appointments(appoint("7", "张三", "1"), "1");
        shows(screen, "张三");
        // The first load asks for page 1; the pull-up below asks for page 2 of the same path.
        assertEquals("1", api.last(REVIEW).param("page"));
        // The badge and both tab labels come from count1, count2 and count3, which appoints always
        // sets to 1, 2 and 3.
        assertEquals("1", text(screen, R.id.tv_wait_reply_unread));
        View pending = page(screen, WaitCheckFragment.class);
        reply("GET", REVIEW, appoints(appoint("9", "李四", "1")));
        pullUp(pending.findViewById(R.id.pullToRefreshView));
        // after with count - 1 returns at once with the newest REVIEW request, which is the
        // load-more one.
        assertEquals("2", after(REVIEW, api.count(REVIEW) - 1).param("page"));
        assertEquals("预约中(2)", text(screen, R.id.btn_replied));
        assertEquals("已结束(3)", text(screen, R.id.btn_complete));
        // This reply carries count1 "0", so the pending label drops to 0. Each list answer
        // rewrites all three labels.
        reply("GET", BOOKED, ok("'count1':'0','count2':'0','count3':'3','list':[]"));
        click(screen, R.id.btn_replied);
        sent(BOOKED);
        View booked = page(screen, AppointmentFragment.class);
        // With the switch off, an empty booked list shows the not-enabled hint, and its 去开通 link
        // opens the clinic settings.
        assertEquals("暂时还没有开通该功能", text(booked, R.id.tv_empty_hint));
        tap(booked, "去开通");
        started(MenZhenActivity.class);
        assertEquals("待审核(0)", text(screen, R.id.btn_wait_reply));
        View done = tab(screen, R.id.btn_complete, DONE, appoint("8", "王五", "6"), FinishedFragment.class);
        shows(screen, "王五");
        // appoint_status "6" shows as a completed appointment in the finished tab.
        assertEquals("预约完成", text(row(done, R.id.lv_list, 0), R.id.tv_status));
        reply("GET", REVIEW, appoints(appoint("7", "张三", "1")));
        int n = api.count(REVIEW);
        click(screen, R.id.btn_wait_reply); // back on 待审核: page 1 again, not page 2 appended twice
        assertEquals("1", after(REVIEW, n).param("page"));
        // A single row proves the list was reloaded from page 1 instead of having rows appended.
        assertEquals(1, InquiriesTest.rows(pending, R.id.lv_list));
        click(screen, R.id.tv_public_titleBar_right);
        started(MenZhenActivity.class);
    }

    @Test
    public void approveOrRejectPending() throws Exception {
        Activity screen = appointments(appoint("7", "张三", "1"), "2");
        View pending = page(screen, WaitCheckFragment.class);
        reply("POST", "appoint/review/", ok("'msg':'操作成功'"));
        // The load count is taken before approving, so after can wait for the reload that follows
        // a successful review.
        int loads = api.count(REVIEW);
        tap(row(pending, R.id.lv_list, 0), "同意");
        ApiStandIn.Request review = sent("appoint/review/");
        assertEquals("7", review.form.get("id"));
        assertEquals("yes", review.form.get("review"));
        // Approving sends an empty reason; rejecting first asks for a reason in a picker.
        assertEquals("", review.form.get("reason"));
        assertEquals("操作成功", toast());
        after(REVIEW, loads);
        tap(row(pending, R.id.lv_list, 0), "拒绝");
        pick(1);
        // after with 1 waits for the second review POST, the rejection, and returns it.
        review = after("appoint/review/", 1);
        assertEquals("no", review.form.get("review"));
        // pick(1) chooses the second reason on the wheel, and its text is what the form carries.
        assertEquals("门诊时间需要调整", review.form.get("reason"));
    }

    @Test
    public void cancelBooked() throws Exception {
        Activity screen = appointments("", "2");
        // appoint_status "2" puts the row in the booked tab with a 临时取消 action. The cancel path
        // ends with the row id.
        View booked = tab(screen, R.id.btn_replied, BOOKED, appoint("7", "张三", "2"), AppointmentFragment.class);
        reply("POST", "appoint/cancel/7", ok("'msg':'已取消'"));
        tap(row(booked, R.id.lv_list, 0), "临时取消");
        pick(0);
        // pick(0) chooses the first cancel reason.
        assertEquals("门诊数量过多", sent("appoint/cancel/7").form.get("reason"));
        assertEquals("已取消", toast());
        // The tab load was the first BOOKED request, so waiting for a second one checks that the
        // cancel reloads the list.
        after(BOOKED, 1);
    }

    @Test
    public void markFinishedAsNoShow() throws Exception {
        Activity screen = appointments("", "2");
        // appoint_status "4" gives the finished row a no-show action, which has to be confirmed in
        // a dialog first.
        View done = tab(screen, R.id.btn_complete, DONE, appoint("7", "张三", "4"), FinishedFragment.class);
        reply("POST", "appoint/noArrive/", ok("'msg':'已标记'"));
        tap(row(done, R.id.lv_list, 0), "没来就诊");
        assertEquals("确认该会员没来？", text(dialog(), R.id.tv_hint_dialog_message));
        tap(dialog(), "确定");
        ApiStandIn.Request noShow = sent("appoint/noArrive/");
        assertEquals("7", noShow.form.get("appoint_id"));
        // The no-show is sent as status "no" against appoint_id.
        assertEquals("no", noShow.form.get("status"));
        after(DONE, 1);
    }

    @Test
    public void addCaseDescriptionAndReadIt() throws Exception {
        Activity screen = appointments("", "2");
        // Two rows: status "4" offers adding a case description, and status "6" offers reading
        // one.
        View done = tab(screen, R.id.btn_complete, DONE, appoint("7", "张三", "4") + "," + appoint("8", "王五", "6"),
                FinishedFragment.class);
        tap(row(done, R.id.lv_list, 0), "添加病历描述");
        Activity add = screen();
        assertEquals(AppointmentAddDescActivity.class, add.getClass());
        reply("POST", "appoint/addDesc", ok("'msg':'ok'"));
        type(add, R.id.tv_ill_description, "恢复良好");
        // The counter shows typed characters against a 200 limit: four characters give "4/200".
        assertEquals("4/200", text(add, R.id.tv_ill_description_title));
        click(add, R.id.btn_save);
        ApiStandIn.Request saved = sent("appoint/addDesc");
        assertEquals("7", saved.form.get("appoint_id"));
        assertEquals("恢复良好", saved.form.get("content"));
        assertTrue(add.isFinishing());
        // Returning to the list screen reloads the finished tab, which is the second DONE request.
        comeBack(screen);
        after(DONE, 1);

        reply("GET", "appoint/desc/8", ok("'desc':{'created':'1714520000','content':'复诊正常'}"));
        tap(row(done, R.id.lv_list, 1), "查看病历描述");
        Activity read = screen();
        assertEquals(AppointmentCaseActivity.class, read.getClass());
        shows(read, "复诊正常");
        // created is in seconds. The expected text multiplies it by 1000 and formats it with the
        // same pattern in the default time zone, so the check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(1714520000000L)), text(read, R.id.tv_time));
    }

    @Test
    public void detailsProgressAndSubmittedInfo() throws Exception {
        Activity screen = appointments(appoint("7", "张三", "1"), "2");
        reply("GET", "appoint/info/7", ok("'order':{'number':'A100','last_log':{'content':'待就诊'},'name':'张医生',"
                + "'technical':'主任医师','appoint_time':'2024-05-01 09:00','hospitals':[{'hospital':'协和','department':'呼吸科'}],"
                + "'appoint_hospital':'协和东院','appoint_address':'帅府园1号','appoint_note':'空腹','member_name':'张三',"
                + "'member_phone':'13800138000','member_info':{'name':'张三','sex':'男','birth_year':'1990','city':'北京'},"
                + "'ill_desc':'咳嗽两周','drug_desc':'未用药','ill_img':['http://127.0.0.1/i1.png'],'drug_img':[]}"));
        // A tap on the whole row, not on one of its buttons, opens the detail screen for that
        // appointment id.
        tapRow(page(screen, WaitCheckFragment.class), R.id.lv_list, 0);
        Activity detail = screen();
        assertEquals(AppointmentDetailActivity.class, detail.getClass());
        shows(detail, "预约单号：A100");
        // The phone number is shown with its middle four digits masked, keeping the first three
        // and last four.
        assertEquals("138****8000", text(detail, R.id.tv_phone));
        // Each hospital entry is written as hospital and department joined by "  |  " and followed
        // by a newline.
        assertEquals("协和  |  呼吸科\n", text(detail, R.id.tv_hospital));
        assertEquals("待就诊", text(detail, R.id.tv_status));

        reply("GET", "appoint/log/7", ok("'list':[{'created':'1714520000','content':'提交预约'},"
                + "{'created':'1714530000','content':'医生已同意'}]"));
        click(detail, R.id.rl_look_progress);
        Activity progress = screen();
        shows(progress, "医生已同意");
        shows(progress, "提交预约");

        click(detail, R.id.rl_look_info);
        Activity info = screen();
        shows(info, "咳嗽两周");
        // The age shown is the current year minus birth_year, so the expected value is computed
        // the same way at run time.
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1990), text(info, R.id.tv_age));
        tapRow(info.getWindow().getDecorView(), R.id.gv_ill, 0);
        Intent photo = started(PhotoShowBigActivity.class);
        // Tapping the first illness image opens the full-size viewer with every ill_img path and
        // position 0.
        assertEquals("http://127.0.0.1/i1.png", photo.getStringArrayListExtra("listPath").get(0));
        assertEquals(0, photo.getIntExtra("position", -1));
    }
}
