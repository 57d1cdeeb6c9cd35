/*
 * Drives the order screens reached from the drawer, each test queuing server replies before the
 * tap whose request reads them and then checking what the screen shows, sends or starts next.
 * Order lists lead to filter, detail, member, chat and call screens, and the filter and detail
 * screens report back through back() or a pause and resume of a kept controller. The queued reply
 * for a path answers the next request to it, so a reply is always queued before the tap or
 * lifecycle step that fetches it.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.AppointmentDetailActivity;
import com.bm.zhx.activity.homepage.inquiries.ModifyTimeActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.socket.SendMessageUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends LeftMenuBase {
    /**
     * Three orders of types 2, 9 and 1, so list rows 0, 1 and 2 hold the consultation, the phone
     * order and the appointment; the tests tap rows by these positions.
     */
    static final String ORDERS = "{'code':0,'orders':[{'order_no':'N2','order_type':2,'order_status':2,'pat_name':'王小明','pay_amount':'30'},"
            + "{'order_no':'N9','order_type':9,'order_status':2,'pat_name':'李四','pay_amount':'60'},"
            + "{'appoint_id':'A1','order_type':1,'order_status':4,'pat_name':'赵六','appoint_time':'2023-06-01 上午'}]}";
    /**
     * The shared patient fields end inside an open statement object: each caller appends its own
     * fields and closes with three braces, so fields such as list_stated, list_unstated and date
     * land inside statement, next to amount_total 90.0.
     */
    static final String PATIENT = "'name':'王小明','sex':'男','age':'8','phone':'13912345678','city':'北京','patient_account':'p1',"
            + "'created':'2023-06-01 10:00:00','pay_time':'2023-06-01 10:01:00','statement':{'amount_total':90.0";

    /**
     * Opens the order list and waits for the first row's patient name, so the list has been bound
     * before any row is tapped.
     */
    Activity myOrders() throws Exception {
        reply("POST", "order/myOrders", ORDERS);
        Activity orders = menu("我的订单");
        shows(orders, "王小明");
        return orders;
    }

    @Test
    public void myOrdersWithTypeAndMonthFilter() throws Exception {
        Activity orders = myOrders();
        // The first load asks for page 1 with no type or month set.
        assertEquals("1", sent("order/myOrders").form.get("page"));
        assertEquals("门诊预约", text(rowView(orders, R.id.lv_list, 2), R.id.tv_info));
        // On this filter screen the state section is hidden. Type tag 2 is sent as order_type "1".
        // Date tag 1 with picker() turns no wheel and only confirms, so the current month is sent.
        click(orders, R.id.tv_public_titleBar_right);
        Activity filter = next();
        assertEquals(View.GONE, filter.findViewById(R.id.ll_filtrate_state).getVisibility());
        tag(filter, R.id.tfgv_filtrate_type, 2);
        tag(filter, R.id.tfgv_filtrate_date, 1);
        picker();
        click(filter, R.id.tv_public_titleBar_right);
        // Handing the filter's result back reloads the list, and the new request is the one read
        // below.
        back(orders, filter);
        ApiStandIn.Request sent = sent("order/myOrders");
        assertEquals("1", sent.form.get("order_type"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), sent.form.get("ym"));

        // Row 2 is the type-1 appointment, which opens the appointment detail by appoint_id, while
        // row 1, the type-9 order, is opened with order_type "call".
        row(orders, R.id.lv_list, 2);
        Intent appointment = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppointmentDetailActivity.class.getName(), appointment.getComponent().getClassName());
        assertEquals("A1", appointment.getStringExtra("appoint_id"));
        row(orders, R.id.lv_list, 1);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals("call", call.getStringExtra("order_type"));
        assertEquals("N9", call.getStringExtra("order_no"));
    }

    @Test
    public void orderDetailWithMonthlySettlement() throws Exception {
        // Turning the first order into type 3 switches its detail to the monthly form: 90 over
        // count_month 3 gives the "(¥90/3个月)" label.
        reply("POST", "order/myOrders", ORDERS.replace("'order_type':2", "'order_type':3"));
        Activity orders = menu("我的订单");
        reply("GET", "order/detail/N2", "{'code':0,'data':{'order_no':'N2','order_type':3,'order_status':4,'replay_status':3,"
                + "'pay_amount':'90','count_month':'3','order_end':'2023-09-01 10:00:00'," + PATIENT
                + ",'list_unstated':[{'date':'2023-08','amount':'30'}],'list_stated':[{'date':'2023-06','amount':'30'},{'date':'2023-07','amount':'30'}]}}}");
        shows(orders, "王小明");
        row(orders, R.id.lv_list, 0);
        Activity detail = next();
        shows(detail, "已完成");
        assertEquals("图文咨询(¥90/3个月)", text(detail, R.id.tv_order_type));
        assertEquals("N2", text(detail, R.id.tv_order_num));
        assertEquals("男 | 8岁", text(detail, R.id.tv_info));
        assertEquals("139****5678", text(detail, R.id.tv_link));
        assertEquals("查看咨询内容", text(detail, R.id.tv_reply));
        assertEquals("2023-09-01 10:00:00", text(detail, R.id.tv_order_detail_end_time));
        // The two stated months of 30 each add up to 60.0, shown against amount_total 90.0; the
        // single unstated month is not counted.
        assertEquals("已结算：¥60.0/90.0元", text(detail, R.id.tv_jiesuan));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_details_tuwen_ci).getVisibility());
        click(detail, R.id.tv_switch);
        // The switch reveals a list of all three months, one unstated and two stated.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_order_detail).getVisibility());
        assertEquals(3, ((android.widget.ListView) detail.findViewById(R.id.lv_order_detail)).getAdapter().getCount());
        click(detail, R.id.tv_jiesuan_title);
        // Tapping the settlement title explains the monthly payout in a hint dialog.
        assertTrue(text(dialogView(), R.id.tv_hint_dialog_message).startsWith("我们会在每月服务完成当天中午12点"));
    }

    @Test
    public void oneMembersServiceRecordsFromTheOrder() throws Exception {
        Activity orders = myOrders();
        // Type 2 with replay_status 2 shows "待回复", and with no stated months the whole 90.0 is
        // pending settlement.
        reply("GET", "order/detail/N2", "{'code':0,'data':{'order_no':'N2','order_type':2,'order_status':2,'replay_status':2,"
                + "'pay_amount':'30','inquiry':{'ill_desc':'咳嗽三天','drug_desc':'无'},'inquiry_ill_imgs':[{'path':'a.jpg'}],"
                + "'inquiry_drug_imgs':[]," + PATIENT + ",'date':''}}}");
        row(orders, R.id.lv_list, 0);
        Activity detail = next();
        shows(detail, "咳嗽三天");
        assertEquals("待结算：¥90.0元", text(detail, R.id.tv_jiesuan));
        assertEquals("待回复", text(detail, R.id.tv_reply));
        click(detail, R.id.tv_reply);
        // peek leaves the intent queued, so next() below still opens the member screen from it.
        Intent chat = shadowOf(app()).peekNextStartedActivity();
        assertEquals(MembersDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p1", chat.getStringExtra("membersAccount"));
        assertTrue(chat.getBooleanExtra("isNoReply", false));
        // Queued before next() because the member screen requests the patient's info as it starts.
        reply("GET", "patients/p1/info", "{'code':0,'info':{'name':'王小明','account':'p1'},'order':{'order_status':'4','replay_status':'3'}}");
        Activity member = next();
        sent("patients/p1/info");
        reply("POST", "order/patient/p1", ORDERS);
        // The service records screen reuses the order list for one patient: its own title, no
        // filter button, and page 1 of order/patient/p1.
        click(member, R.id.ll_members_service_order);
        Activity records = next();
        assertEquals("服务记录详情", text(records, R.id.tv_public_titleBar_title));
        assertEquals(View.GONE, records.findViewById(R.id.tv_public_titleBar_right).getVisibility());
        assertEquals("1", sent("order/patient/p1").form.get("page"));
        shows(records, "李四");
    }

    @Test
    public void teamOrdersWithMonthFilter() throws Exception {
        // A type-8 order with status 3 is labelled as a team consultation and as cancelled.
        reply("POST", "team/orderList/", "{'code':0,'orders':[{'order_no':'T8','order_type':8,'order_status':3,'pat_name':'钱七','cancel_time':'2023-05-01 08:00'}]}");
        Activity orders = menu("团队订单");
        shows(orders, "团队咨询");
        shows(orders, "已取消");
        click(orders, R.id.tv_public_titleBar_right);
        Activity filter = next();
        tag(filter, R.id.tfgv_filtrate_date, 1);
        // Wheel values 32 and 11 are shown as "2022年12月" and sent as "2022-12", as the asserts
        // below check.
        picker(2022 - 1990, 11);
        shows(filter, "2022年12月");
        click(filter, R.id.tv_public_titleBar_right);
        back(orders, filter);
        assertEquals("2022-12", sent("team/orderList/").form.get("ym"));
        row(orders, R.id.lv_list, 0);
        // Team rows open their detail with order_type "team" rather than "call".
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals("T8", detail.getStringExtra("order_no"));
        assertEquals("team", detail.getStringExtra("order_type"));
    }

    @Test
    public void phoneOrderCallEndAndCancel() throws Exception {
        Activity orders = myOrders();
        // Status 2 with replay_status 1 is a call still to happen; start and end give the
        // "09:00:00-09:15" range, and 60 with minute_usage 15 gives the type label.
        String call = "{'code':0,'log':{'content':'患者已预约'},'data':{'order_no':'N9','order_type':9,'order_status':2,'replay_status':1,"
                + "'modify_count':2,'pay_amount':'60','minute_usage':'15','order_start':'2023-06-02 09:00:00','order_end':'2023-06-02 09:15:00','inquiry_ill_imgs':[],'inquiry_drug_imgs':[],"
                + PATIENT + ",'date':''}}}";
        reply("GET", "call/orderDetail/N9", call);
        row(orders, R.id.lv_list, 1);
        // The controller is kept so the detail can be paused and resumed after the calling screen
        // is closed.
        ActivityController<? extends Activity> screen = nextKept();
        Activity detail = screen.get();
        shows(detail, "待通话");
        assertEquals("2023-06-02 09:00:00-09:15", text(detail, R.id.tv_region));
        assertEquals("患者已预约", text(detail, R.id.tv_yuyue_status));
        assertEquals("电话咨询(¥60元/15分钟)", text(detail, R.id.tv_order_type));
        assertEquals("取消订单", text(detail, R.id.tv_left));

        reply("POST", "call/callback/N9", "{'code':0}");
        // The right button asks the server to call back and opens the screen that tells the doctor
        // to expect the call.
        click(detail, R.id.tv_right);
        Activity calling = next();
        sent("call/callback/N9");
        shows(calling, "系统正在为您接通患者，请留意来电");
        calling.finish();
        // Resuming the detail after the calling screen finishes brings up the call-succeeded
        // dialog; confirming it posts call/finish and clears MyApp.isCallSuccess.
        screen.pause().resume();
        idle();
        assertEquals("与患者通话成功", text(dialogView(), R.id.tv_hint_dialog_title));
        reply("POST", "call/finish/N9", "{'code':0,'msg':'咨询已结束'}");
        dialog(R.id.but_hint_dialog_confirm);
        sent("call/finish/N9");
        assertEquals("咨询已结束", toast());
        assertFalse(MyApp.isCallSuccess);

        reply("POST", "call/cancelOrder/N9", "{'code':0,'msg':'订单已取消'}");
        // Cancelling asks for a reason: wheel value 2 is confirmed, and the text then typed into
        // the hint box is what goes out as the reason.
        click(detail, R.id.tv_left);
        picker(2);
        hint("患者要求");
        assertEquals("患者要求", sent("call/cancelOrder/N9").form.get("reason"));
        assertEquals("订单已取消", toast());
    }

    @Test
    public void teamConsultationChatFromTheOrder() throws Exception {
        reply("POST", "team/orderList/", "{'code':0,'orders':[{'order_no':'T8','order_type':8,'order_status':2,'pat_name':'钱七'}]}");
        Activity orders = menu("团队订单");
        // Only the drug images hold a photo, so row 0 of the drug grid opens the viewer with d.jpg
        // first in listPath.
        reply("GET", "team/orderDetail/T8", "{'code':0,'data':{'order_no':'T8','order_type':8,'order_status':2,'replay_status':1,"
                + "'team_id':'7','team_title':'哮喘团队','pay_amount':'20','inquiry_ill_imgs':[],'inquiry_drug_imgs':[{'path':'d.jpg'}],"
                + PATIENT + ",'date':''}}}");
        shows(orders, "钱七");
        row(orders, R.id.lv_list, 0);
        Activity detail = next();
        shows(detail, "哮喘团队");
        assertEquals("团队咨询(¥20/次)", text(detail, R.id.tv_order_type));
        assertEquals("新咨询", text(detail, R.id.tv_reply));
        row(detail, R.id.gv_order_detail_yaoWu, 0);
        Intent photo = shadowOf(app()).getNextStartedActivity();
        assertEquals("d.jpg", photo.getStringArrayListExtra("listPath").get(0));
        click(detail, R.id.tv_reply);
        Activity chat = next();
        assertEquals(ChatTeamPatientActivity.class, chat.getClass());
        assertEquals("哮喘团队", text(chat, R.id.tv_public_titleBar_title));
        // The chat registers a heartbeat built from patient_account p1 and team_id 7.
        assertTrue(SendMessageUtils.getInstance().getSendHeartbeatJson().contains("patient_p1_team_7"));
        assertTrue(ChatTeamPatientActivity.isNoReply);
        shows(chat, "图文咨询（团队）服务");
        // Leaving the chat asks first; the "later" button still closes the chat screen.
        click(chat, R.id.ll_public_titleBar_finish);
        dialog(R.id.tv_chat_team_patient_exit_later);
        finished(chat);
    }

    /** The two buttons of a phone order are labelled by its state and act by their label. */
    @Test
    public void phoneOrderButtonsFollowTheCallState() throws Exception {
        Activity orders = myOrders();
        // replay_status 3 marks the call as done: the left button reads "重拨", the log's
        // modify_time fills the status line and date fills the settlement line.
        String call = "{'code':0,'log':{'modify_time':'2023-06-03 10:00:00'},'data':{'order_no':'N9','order_type':9,'order_status':2,"
                + "'replay_status':3,'modify_count':0,'pat_face':'f.jpg','order_start':'2023-06-02 09:00:00','order_end':'2023-06-02 09:15:00',"
                + "'inquiry_ill_imgs':[],'inquiry_drug_imgs':[]," + PATIENT + ",'date':'2023-06-09'}}}";
        reply("GET", "call/orderDetail/N9", call);
        row(orders, R.id.lv_list, 1);
        ActivityController<? extends Activity> screen = nextKept();
        Activity detail = screen.get();
        shows(detail, "已通话");
        assertEquals("医生已将时间调整至2023-06-03 10:00:00", text(detail, R.id.tv_yuyue_status));
        assertEquals("结算时间：2023-06-09    金额¥90.0元", text(detail, R.id.tv_jiesuan));
        assertEquals("重拨", text(detail, R.id.tv_left));
        click(detail, R.id.tv_left);
        assertEquals("N9", shadowOf(app()).getNextStartedActivity().getStringExtra("order_no"));
        reply("POST", "call/finish/N9", "{'code':0,'msg':'ok'}");
        // The reload after finishing is answered with status 4, which turns the right button into
        // "查看交流" and hides the left one.
        reply("GET", "call/orderDetail/N9", call.replace("'order_status':2", "'order_status':4"));
        click(detail, R.id.tv_right);
        dialog(R.id.but_hint_dialog_confirm);
        sent("call/finish/N9");
        // The reload after call/finish arrives later than the request, hence the wait before
        // reading the buttons.
        waitFor(() -> "查看交流".equals(text(detail, R.id.tv_right)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_left).getVisibility());
        click(detail, R.id.tv_right);
        Intent member = shadowOf(app()).getNextStartedActivity();
        assertEquals(MembersDetailsActivity.class.getName(), member.getComponent().getClassName());
        // Viewing the exchange opens the member screen with the patient's pat_face.
        assertEquals("f.jpg", member.getStringExtra("membersHeadimg"));

        // With replay_status 2 the reload after resume labels the buttons "修改时间" and "重拨", and the
        // left one opens the time change screen for N9.
        reply("GET", "call/orderDetail/N9", call.replace("'replay_status':3", "'replay_status':2"));
        screen.pause().resume();
        waitFor(() -> "修改时间".equals(text(detail, R.id.tv_left)));
        assertEquals("重拨", text(detail, R.id.tv_right));
        click(detail, R.id.tv_left);
        Intent modify = shadowOf(app()).getNextStartedActivity();
        assertEquals(ModifyTimeActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("N9", modify.getStringExtra("order_no"));
    }
}
