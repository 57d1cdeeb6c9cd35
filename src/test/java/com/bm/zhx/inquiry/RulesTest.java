/*
 * Drives the appointment, inquiry and call screens through registered server replies and checks
 * the rules their jobs depend on. These rules are paging on an empty or failed load-more, typed
 * reasons, description length, the inquiry service switch, finished-row states, note deletion and
 * call outcomes. Each test registers a reply for a path before the step that requests it. It then
 * reads back the recorded request or the toast, text and started screen that follow. Helpers such
 * as reply, sent, after, tap, pick and answer come from InquiryTest and are shared by every test
 * here.
 */
package com.bm.zhx.inquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.fragmet.homepage.appointment.AppointmentFragment;
import com.bm.zhx.fragmet.homepage.appointment.FinishedFragment;
import com.bm.zhx.fragmet.homepage.appointment.WaitCheckFragment;
import com.bm.zhx.fragmet.homepage.inquiry.CompleteFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitCallFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitReplyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the appointment, inquiry and call jobs rest on. */
public class RulesTest extends InquiryTest {
    /**
     * The pending-review list path; the first test matches every reply and recorded request
     * against it.
     */
    private static final String REVIEW = "appoint/status/review";

    /** An empty later page steps back (the next load-more asks for it again); an error shows its text. */
    @Test
    public void loadMoreOfAnEmptyPageAndErrorReplies() throws Exception {
        // One row is loaded first, so the end of the test can check that later empty and failed
        // pages left it in place.
        reply("GET", REVIEW, appoints(appoint("7", "张三", "1")));
        Activity screen = fromMenu("我的预约");
        View pending = page(screen, WaitCheckFragment.class);
        // Waits for the first load before any load-more is tried.
        sent(REVIEW);
        reply("GET", REVIEW, appoints(""));
        pullUp(pending.findViewById(R.id.pullToRefreshView));
        // The first load-more asks for page 2.
        assertEquals("2", after(REVIEW, 1).param("page"));
        assertEquals("没有更多数据了！", toast());
        pullUp(pending.findViewById(R.id.pullToRefreshView));
        // Page 2 is asked for again, so the empty reply stepped the page counter back instead of
        // leaving it at 2.
        assertEquals("2", after(REVIEW, 2).param("page"));
        // A non-zero code with errMsg counts as a failure, and its errMsg is shown as the toast
        // text unchanged.
        reply("GET", REVIEW, "{'code':1,'errMsg':'服务繁忙，请稍后'}");
        pullUp(pending.findViewById(R.id.pullToRefreshView));
        after(REVIEW, 3);
        assertEquals("服务繁忙，请稍后", toast());
        // Neither the empty page nor the failed page cleared the row that was already shown.
        assertEquals("张三", text(row(pending, R.id.lv_list, 0), R.id.tv_name));
    }

    /** A typed reject or cancel reason is sent; an empty cancel reason and an empty or long description are refused. */
    @Test
    public void typedReasonsAndDescriptionLimits() throws Exception {
        reply("GET", REVIEW, appoints(appoint("7", "张三", "1")));
        Activity screen = fromMenu("我的预约");
        sent(REVIEW);
        reply("POST", "appoint/review/", ok("'msg':'ok'"));
        tap(row(page(screen, WaitCheckFragment.class), R.id.lv_list, 0), "拒绝");
        // Index 3 is the option that opens the text prompt that answer fills in.
        pick(3);
        answer("需先做检查", "确定");
        // The typed text goes out as the form field reason.
        assertEquals("需先做检查", sent("appoint/review/").form.get("reason"));

        reply("GET", "appoint/status/reviewed", appoints(appoint("8", "王五", "2")));
        click(screen, R.id.btn_replied);
        sent("appoint/status/reviewed");
        tap(row(page(screen, AppointmentFragment.class), R.id.lv_list, 0), "临时取消");
        pick(3);
        // The empty reason is refused with a toast and sends nothing, and the prompt stays open
        // for the second answer below.
        answer("", "确定");
        assertEquals("请输入取消原因", toast());
        // The reply is registered only after the refusal, so an empty reason would have had no
        // reply to match.
        reply("POST", "appoint/cancel/8", ok("'msg':'ok'"));
        answer("临时手术", "确定");
        assertEquals("临时手术", sent("appoint/cancel/8").form.get("reason"));

        reply("GET", "appoint/status/complete", appoints(appoint("9", "赵六", "4")));
        click(screen, R.id.btn_complete);
        sent("appoint/status/complete");
        tap(row(page(screen, FinishedFragment.class), R.id.lv_list, 0), "添加病历描述");
        Activity add = screen();
        click(add, R.id.btn_save);
        assertEquals("内容不能为空", toast());
        // 201 characters, one over the limit, drive the counter to 201/200 and make save refuse.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '咳');
        type(add, R.id.tv_ill_description, new String(tooLong));
        assertEquals("201/200", text(add, R.id.tv_ill_description_title));
        click(add, R.id.btn_save);
        assertEquals("内容不能超过200字", toast());
        // Neither the empty save nor the too-long save reached the server, and the screen stays
        // open.
        assertNull(api.last("appoint/addDesc"));
        assertFalse(add.isFinishing());
    }

    /** With no inquiry service on, the empty list offers to open one; finished rows follow their state. */
    @Test
    public void inquiryServiceSwitchAndFinishedRows() throws Exception {
        // With m6 and m12 both off, the empty waiting-reply list shows the not-opened text and an
        // offer to open the service.
        reply("GET", "getSwitch", ok("'msg':{'chat_switch':'1','m6':'off','m12':'off'}"));
        reply("POST", InquiriesTest.LIST, orders(""));
        Activity screen = fromMenu("我的咨询");
        View toReply = page(screen, WaitReplyFragment.class);
        shows(screen, "暂时还没有开通该功能");
        tap(toReply, "去开通");
        // The settings screen is told which screen sent it through the activityName extra.
        assertEquals("MyInquiriesActivity", started(ServiceSettingActivity.class).getStringExtra("activityName"));
        // The switch now reports m12 on; coming back re-reads it, so the empty text changes and
        // tv_qkt is hidden.
        reply("GET", "getSwitch", ok("'msg':{'chat_switch':'1','m12':'on'}"));
        comeBack(screen);
        shows(screen, "暂时还没有咨询哦！");
        assertEquals(View.GONE, toReply.findViewById(R.id.tv_qkt).getVisibility());

        // Three finished rows: the first has a cancel_time, the second has status 2, and the third
        // has order_type 4.
        View ended = InquiriesTest.tab(screen, R.id.btn_complete, order("O7", "钱七", 3, "3", ",'cancel_time':'2024-05-02 10:00'")
                + "," + order("O8", "孙八", 4, "2", "") + "," + order("O9", "周九", 4, "3", ",'order_type':'4'"), CompleteFragment.class);
        View cancelled = row(ended, R.id.lv_list, 0);
        assertEquals("已取消", text(cancelled, R.id.tv_status));
        assertEquals("取消时间：", text(cancelled, R.id.tv_time_title));
        // A cancelled row shows its cancel time under a cancel title and hides the reply button.
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_reply).getVisibility());
        assertEquals("待回复", text(row(ended, R.id.lv_list, 1), R.id.tv_status));
        tap(row(ended, R.id.lv_list, 1), "去回复");
        Intent chat = started(MembersDetailsActivity.class);
        // The reply button opens the member screen with isNoReply false (the default of true would
        // fail the check).
        assertFalse(chat.getBooleanExtra("isNoReply", true));
        row(ended, R.id.lv_list, 2).findViewById(R.id.ll_item_inquiry_main).performClick();
        idle();
        // Clicking the order_type 4 row starts no screen at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A note opens and closes in its row, and is deleted on the server, after which the list reloads. */
    @Test
    public void caseNoteExpandsAndDeletes() throws Exception {
        reply("POST", InquiriesTest.LIST, orders(order("O4", "孙八", 4, "3", "")));
        Activity screen = fromMenu("我的咨询");
        View ended = InquiriesTest.tab(screen, R.id.btn_complete, order("O4", "孙八", 4, "3", ""), CompleteFragment.class);
        String notes = "patients/pO4/inquiry/notes";
        // A single note, so row 0 of the records list is that note.
        reply("GET", notes, ok("'notes':[{'id':'n1','note':'首诊：肺炎','created':'1714520000'}]"));
        tap(row(ended, R.id.lv_list, 0), "添加病历描述");
        Activity records = screen();
        sent(notes);
        View note = row(records.getWindow().getDecorView(), R.id.lv_case_records, 0);
        note.findViewById(R.id.ll_bottom).performClick();
        // The row is looked up again because expanding redraws the list; the flag now offers to
        // collapse.
        assertEquals("收起", text(row(records.getWindow().getDecorView(), R.id.lv_case_records, 0), R.id.tv_flag));
        reply("DELETE", notes + "/n1", ok("'msg':'ok'"));
        // The empty notes reply is registered before the delete, so the reload after it finds no
        // notes.
        reply("GET", notes, ok("'notes':[]"));
        tap(row(records.getWindow().getDecorView(), R.id.lv_case_records, 0), "删除");
        sent(notes + "/n1");
        // A second GET of the notes list follows the DELETE, and its empty reply brings up the
        // no-records text.
        after(notes, 1);
        shows(records, "暂无病历记录");
    }

    /** A refused call sets nothing; after a call, the prompt's 结束咨询 finishes the order. */
    @Test
    public void refusedCallAndEndingFromThePrompt() throws Exception {
        Activity screen = CallsTest.calls(CallsTest.NEW);
        // A code 2 reply refuses the call, and its errMsg becomes the toast.
        reply("POST", "call/callback/O1", "{'code':2,'errMsg':'患者号码无效'}");
        tap(CallsTest.first(screen), "拨打电话");
        Activity call = screen();
        shows(call, "呼叫失败");
        assertEquals("患者号码无效", toast());
        // A refused call leaves the shared success flag false, so nothing is waiting to be ended.
        assertFalse(MyApp.isCallSuccess);
        call.finish();
        comeBack(screen);
        // Coming back reloads the call list once.
        after(CallsTest.LIST, 1);
        // No dialog is left showing after a refused call, so the end-consultation prompt did not
        // appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // A successful callback request sets up the end-consultation prompt shown after returning.
        reply("POST", "call/callback/O1", ok("'msg':'ok'"));
        tap(CallsTest.first(screen), "拨打电话");
        call = screen();
        shows(call, "系统正在为您接通患者，请留意来电");
        call.finish();
        comeBack(screen);
        // The second return reloads the list again, this time with the prompt shown over it.
        after(CallsTest.LIST, 2);
        reply("POST", "call/finish/O1", ok("'msg':'ok'"));
        tap(dialog(), "结束咨询");
        sent("call/finish/O1");
        assertEquals("结束咨询成功", toast());
        // Ending from the prompt clears the shared order number to an empty string.
        assertEquals("", MyApp.order_no);
    }

    /** Rescheduling needs a time and a reason, a typed reason must not be empty; so must a typed cancel reason. */
    @Test
    public void rescheduleAndCancelNeedTheirInput() throws Exception {
        // The first order has status 2 and a modify_time, which shows as its call time with a
        // redial label; the second has already been rescheduled twice.
        Activity screen = CallsTest.calls(order("O1", "李四", 2, "2", ",'modify_time':'2024-05-03 15:00:00'")
                + "," + order("O2", "赵六", 2, "1", ",'modify_count':2"));
        View row = CallsTest.first(screen);
        assertEquals("通话时间：2024-05-03 15:00:00", text(row, R.id.tv_call_time));
        assertEquals("重拨", text(row, R.id.tv_right));
        // Opening the modify screen fetches the order detail, whose order_end bounds the times
        // offered.
        reply("GET", "call/orderDetail/O1", ok("'data':{'order_end':'2099-01-01 10:00'}"));
        tap(row, "修改时间");
        Activity modify = screen();
        sent("call/orderDetail/O1");
        // Submit checks the time first, then the reason, so each empty field gets its own toast in
        // that order.
        click(modify, R.id.btn_submit);
        assertEquals("请选择预约时间", toast());
        click(modify, R.id.rl_time_title);
        pick(0);
        click(modify, R.id.btn_submit);
        assertEquals("请选择修改原因", toast());
        click(modify, R.id.rl_reason_title);
        pick(3);
        // The typed-reason option refuses empty text with the same toast that the cancel prompt
        // uses below.
        answer("", "确定");
        assertEquals("请输入原因", toast());
        answer("患者要求改期", "确定");
        assertEquals("患者要求改期", text(modify, R.id.tv_reason));
        // Submit is not pressed after the reason is set, so no reschedule request exists yet.
        assertNull(api.last("call/modifyCallTime/O1"));

        tap(row(page(screen, WaitCallFragment.class), R.id.lv_list, 1), "取消订单");
        // For cancelling, index 2 is the typed-reason option.
        pick(2);
        answer("", "确定");
        assertEquals("请输入原因", toast());
        reply("POST", "call/cancelOrder/O2", ok("'msg':'ok'"));
        answer("患者已康复", "确定");
        assertEquals("患者已康复", sent("call/cancelOrder/O2").form.get("reason"));
    }
}
