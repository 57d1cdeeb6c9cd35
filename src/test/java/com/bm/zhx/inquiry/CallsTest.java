/*
 * Robolectric tests of the phone consultation screen. Its list is a POST to call/callList, with
 * status "1" for the in-progress tab and "2" for the completed one. The shared rows differ in
 * replay_status, which decides the row's status text and its two buttons. Each test opens the
 * screen through calls, then acts on a row through first or on the completed tab through finished,
 * queuing each reply before the tap that sends its request. MyApp.isCallSuccess is static and
 * shared with the call screen; InquiryTest clears it before every test.
 */
package com.bm.zhx.inquiry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.CallAppointmentProgressActivity;
import com.bm.zhx.activity.homepage.inquiries.CallPhoneActivity;
import com.bm.zhx.activity.homepage.inquiries.ModifyTimeActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.service_setting.PhoneActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.fragmet.homepage.inquiry.CompleteCallFragment;
import com.bm.zhx.fragmet.homepage.inquiry.WaitCallFragment;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CallsTest extends InquiryTest {
    static final String LIST = "call/callList";
    /** Waiting to be called, no time change yet. */
    static final String NEW = order("O1", "李四", 2, "1", "");
    /** Called already. */
    static final String CALLED = order("O2", "赵六", 2, "3", "");

    /** 电话咨询 from the home menu, with these rows in progress. */
    static Activity calls(String rows) throws Exception {
        reply("GET", "getSwitch", ok("'msg':{'call_switch':'2'}"));
        reply("POST", LIST, orders(rows));
        Activity screen = fromMenu("电话咨询");
        sent(LIST);
        return screen;
    }

    /**
     * The first row of the in-progress tab, laid out so that its buttons can be found by their
     * text.
     */
    static View first(Activity screen) {
        return row(page(screen, WaitCallFragment.class), R.id.lv_list, 0);
    }

    /**
     * Switching to the completed tab sends the second list request, with status "2".
     */
    static View finished(Activity screen, String rows) throws Exception {
        reply("POST", LIST, orders(rows));
        click(screen, R.id.btn_complete);
        // The opening load was the first list request, so after with 1 waits for the one this
        // click sends.
        assertEquals("2", after(LIST, 1).param("status"));
        return page(screen, CompleteCallFragment.class);
    }

    @Test
    public void callsByState() throws Exception {
        Activity screen = calls(NEW + "," + CALLED);
        assertEquals("1", api.last(LIST).param("status"));
        assertEquals("1", api.last(LIST).param("page"));
        View waiting = page(screen, WaitCallFragment.class);
        View row = row(waiting, R.id.lv_list, 0);
        assertEquals("待通话", text(row, R.id.tv_status));
        assertEquals("修改时间", text(row, R.id.tv_left));
        assertEquals("拨打电话", text(row, R.id.tv_right));
        // The call time is the start's date and time joined by a dash to the end's time only.
        assertEquals("通话时间：2024-05-01 09:00:00-09:30:00", text(row, R.id.tv_call_time));
        assertEquals("结束咨询", text(row(waiting, R.id.lv_list, 1), R.id.tv_right));
        assertEquals("1", text(screen, R.id.tv_wait_reply_unread));
        // The badge and the completed label come from count1 and count2 of orders.
        assertEquals("已完成(2)", text(screen, R.id.btn_complete));

        View done = finished(screen, order("O3", "钱七", 4, "3", "") + "," + order("O4", "孙八", 3, "1", ""));
        assertEquals("查看交流", text(row(done, R.id.lv_list, 0), R.id.tv_left));
        assertEquals("已取消", text(row(done, R.id.lv_list, 1), R.id.tv_status));
        // order_status 3 shows as cancelled, and the row hides its whole button bar.
        assertEquals(View.GONE, row(done, R.id.lv_list, 1).findViewById(R.id.ll_bottom).getVisibility());
        click(screen, R.id.tv_public_titleBar_right);
        started(PhoneActivity.class);
    }

    @Test
    public void callPatientAndCallAgain() throws Exception {
        Activity screen = calls(NEW);
        reply("POST", "call/callback/O1", ok("'msg':'ok'"));
        tap(first(screen), "拨打电话");
        Activity call = screen();
        assertEquals(CallPhoneActivity.class, call.getClass());
        sent("call/callback/O1");
        shows(call, "系统正在为您接通患者，请留意来电");
        // The number is masked in the middle, keeping three leading and four trailing digits.
        assertEquals("138****8000", text(call, R.id.tv_call_phone_phone));
        // A successful callback request sets the shared flag that the list screen reads when it
        // resumes.
        assertTrue(MyApp.isCallSuccess);

        call.finish();
        comeBack(screen);
        after(LIST, 1);
        // Coming back with the flag set reloads the list and shows the call-success dialog.
        assertEquals("与患者通话成功", text(dialog(), R.id.tv_hint_dialog_title));
        tap(dialog(), "重拨");
        Intent again = started(CallPhoneActivity.class);
        assertEquals("O1", again.getStringExtra("order_no"));
        assertEquals("李四", again.getStringExtra("name"));
        assertEquals("13800138000", again.getStringExtra("phone"));
        // Choosing to redial starts the call screen again with the row's order number, name and
        // full phone number, and clears the flag.
        assertFalse(MyApp.isCallSuccess);
    }

    @Test
    public void rescheduleCall() throws Exception {
        Activity screen = calls(NEW);
        reply("GET", "call/orderDetail/O1", ok("'data':{'order_no':'O1','order_end':'2099-01-01 10:00'}"));
        tap(first(screen), "修改时间");
        Activity modify = screen();
        assertEquals(ModifyTimeActivity.class, modify.getClass());
        sent("call/orderDetail/O1");
        click(modify, R.id.tv_time);
        pick(0);
        // order_end in the far future keeps the offered times valid. The first option shown is ten
        // minutes after order_end.
        assertEquals("2099/01/01 10:10", text(modify, R.id.tv_time));
        click(modify, R.id.tv_reason);
        pick(1);
        reply("POST", "call/modifyCallTime/O1", ok("'msg':'ok'"));
        click(modify, R.id.btn_submit);
        ApiStandIn.Request change = sent("call/modifyCallTime/O1");
        assertEquals("2099/01/01 10:10", change.form.get("modify_time"));
        // pick(1) took the second reason, which is sent as content next to the chosen time.
        assertEquals("门诊时间需要调整", change.form.get("content"));
        assertEquals("修改时间成功", toast());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void cancelCallOrderWithReason() throws Exception {
        // replay_status "2" with a modify_count gives the row a cancel-order action.
        Activity screen = calls(order("O1", "李四", 2, "2", ",'modify_count':2"));
        reply("POST", "call/cancelOrder/O1", ok("'msg':'ok'"));
        tap(first(screen), "取消订单");
        pick(0);
        assertEquals("门诊太忙", sent("call/cancelOrder/O1").form.get("reason"));
        // After the cancel, the list is requested again from page 1.
        assertEquals("1", after(LIST, 1).param("page"));
        assertEquals("取消订单成功", toast());
    }

    @Test
    public void endCallConsultation() throws Exception {
        Activity screen = calls(CALLED);
        reply("POST", "call/finish/O2", ok("'msg':'已结束'"));
        tap(first(screen), "结束咨询");
        assertEquals("是否结束咨询？", text(dialog(), R.id.tv_hint_dialog_message));
        tap(dialog(), "确定");
        sent("call/finish/O2");
        // The toast repeats the msg of the finish reply.
        assertEquals("已结束", toast());
        after(LIST, 1);
    }

    @Test
    public void finishedCallExchangeAndProgress() throws Exception {
        Activity screen = calls("");
        View done = finished(screen, order("O3", "钱七", 4, "3", ""));
        tap(row(done, R.id.lv_list, 0), "查看交流");
        Intent chat = started(MembersDetailsActivity.class);
        // The chat is opened with the member account, "p" plus the order number, and the pat_face
        // image, not headimg.
        assertEquals("pO3", chat.getStringExtra("membersAccount"));
        assertEquals("f.png", chat.getStringExtra("membersHeadimg"));

        reply("GET", "call/orderDetail/O3", ok("'data':{'order_no':'O3','order_type':9,'order_status':4,'name':'钱七',"
                + "'order_start':'1714525200','order_end':'1714527000','inquiry_ill_imgs':[],'inquiry_drug_imgs':[],"
                + "'statement':{'date':'','amount_total':30}},'log':{'content':'通话已完成'}"));
        // A click on the row body, outside its buttons, opens the order detail marked as a call
        // order.
        row(done, R.id.lv_list, 0).findViewById(R.id.ll_item_inquiry_call_main).performClick();
        Activity detail = screen();
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals("call", detail.getIntent().getStringExtra("order_type"));
        shows(detail, "通话已完成");
        reply("GET", "call/orderLog/O3", ok("'log':[{'created':'2024-05-01 08:00','content':'患者已预约'},"
                + "{'created':'2024-05-01 08:30','modify_time':'2024-05-01 09:00'}]"));
        click(detail, R.id.ll_yuyue_status);
        Activity progress = screen();
        assertEquals(CallAppointmentProgressActivity.class, progress.getClass());
        // A log entry that has modify_time is shown as a time-change sentence; one with content is
        // shown as written.
        shows(progress, "医生已将时间调整至2024-05-01 09:00");
        shows(progress, "患者已预约");
    }
}
