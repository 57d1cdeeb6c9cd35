/*
 * Turns the JSON extra of a push notification into a screen to open. It does nothing unless a
 * stored user token and a non-empty extra are both present. The extra is parsed with Gson into a
 * PushCustomBean, and its url field is compared with a fixed set of keys. The first key that
 * matches starts one activity, with extras taken from the bean's order, team, patient, appointment
 * or transfer fields. Some keys also look at order_type to pick the screen and its extras.
 */
package com.bm.zhx.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bm.zhx.activity.homepage.appointment.AppointmentDetailActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.members.MembersReportActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.homepage.message.ChatTeamActivity;
import com.bm.zhx.activity.homepage.team.MyTeamsActivity;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianRecordDetailActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.bean.PushCustomBean;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.google.gson.Gson;

public class UmengPushUtil {
    /**
     * Returns nothing and reports nothing. If the url matches none of the keys, or a nested
     * order_type test rejects it, no activity is started.
     */
    public static void pushMessages(Context context, String extra) {
        // With no stored token the push is dropped at once, before the extra is parsed.
        if (TextUtils.isEmpty(UserSharedUtil.getToken())) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either one stops the method here.
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException on malformed JSON. Fields that are absent from the JSON
        // stay null in the bean.
        PushCustomBean pushCustomBean = gson.fromJson(
                extra, PushCustomBean.class);
        if (pushCustomBean.getUrl().equals("my_inquiries")) {
            context.startActivity(new Intent(context,MyInquiriesActivity.class));
        } else if (pushCustomBean.getUrl().equals("detail")) {
            // Writing the comparisons as "4".equals(...) means a null order_type counts as "not 4"
            // and opens the detail screen. For example, order_type "8" with order_no "A1" opens
            // OrderDetailActivity with order_no "A1" and order_type "team". Order_type "4" starts
            // nothing.
            if (!"4".equals(pushCustomBean.getOrder_type())) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_no", pushCustomBean.getOrder_no());
                if ("8".equals(pushCustomBean.getOrder_type())) {
                    intent.putExtra("order_type", "team");
                }
                context.startActivity(intent);
            }
        } else if (pushCustomBean.getUrl().equals("chat")) {
            Intent in = new Intent();
            Bundle bundle2 = new Bundle();
            // The extras are read by MembersDetailsActivity. The account comes from the bean's
            // patient_account, and activityName is a fixed string.
            bundle2.putBoolean("isNoReply", true);
            bundle2.putString("membersAccount", pushCustomBean.getPatient_account());
            bundle2.putString("activityName", "MessageListActivity");
            in.putExtras(bundle2);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
            // MembersDetailsActivity in the task and deliver the intent to it, instead of stacking
            // another copy on top.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.setClass(context, MembersDetailsActivity.class);
            context.startActivity(in);
        } else if (pushCustomBean.getUrl().equals("team_my_inquiries")) {
            Intent teamIntent = new Intent(context,MyInquiriesActivity.class);
            Bundle teamBundle = new Bundle();
            // Only the presence of the "TEAM" extra distinguishes this from the plain my_inquiries
            // branch, which opens the same activity with no extras.
            teamBundle.putString("TEAM", "TEAM");
            teamIntent.putExtras(teamBundle);
            context.startActivity(teamIntent);
        } else if (pushCustomBean.getUrl().equals("team_order_detail")) {
            Intent teamIntent = new Intent(context, OrderDetailActivity.class);
            teamIntent.putExtra("order_no", pushCustomBean.getOrder_no());
            // Unlike the "detail" branch, this one always marks the order as a team order,
            // whatever order_type holds.
            teamIntent.putExtra("order_type", "team");
            context.startActivity(teamIntent);
        } else if (pushCustomBean.getUrl().equals("team_chat")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNoReply", true);
            bundle.putString("teamId", pushCustomBean.getTeam_id());
            // The team name is not carried in the push, so an empty name is passed.
            bundle.putString("teamName", "");
            bundle.putString("patient_account", pushCustomBean.getPatient_account());
            Intent teamIntent = new Intent(context,
                    ChatTeamPatientActivity.class);
            // The same CLEAR_TOP behaviour as the chat branch applies to ChatTeamPatientActivity.
            teamIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            teamIntent.putExtras(bundle);
            context.startActivity(teamIntent);
        } else if (pushCustomBean.getUrl().equals("call_list")) {
            //打电话 -- 列表
            Intent intent = new Intent(context, CallInquiriesActivity.class);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("call_order_detail")) {
            //打电话  -- 详情
            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_no", pushCustomBean.getOrder_no());
            // Putting values in a Bundle and then calling putExtras gives the same extras as
            // calling putExtra directly, so OrderDetailActivity reads "order_no" and "order_type"
            // the same way in every branch.
            bundle.putString("order_type", "call");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("appoint_review")) {
            //预约 -- 待审核
            Intent intent = new Intent(context, MyAppointmentsActivity.class);
            // The appointments screen gets no TYPE extra here, while appoint_reviewed passes "1"
            // and appoint_complete passes "2".
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("appoint_reviewed")) {
            //预约 -- 已审核
            Intent intent = new Intent(context, MyAppointmentsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "1");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("appoint_complete")) {
            //预约 -- 已完成
            Intent intent = new Intent(context, MyAppointmentsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "2");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("appoint_info")) {
            //预约 -- 详情
            Bundle bundle = new Bundle();
            // The appoint_id may be null if the JSON omits it. The value is passed on without any
            // check.
            bundle.putString("appoint_id", pushCustomBean.getAppoint_id());
            Intent intent = new Intent(context, AppointmentDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("my_order")) {
            context.startActivity(new Intent(context, MyOrdersActivity.class));
        } else if (pushCustomBean.getUrl().equals("my_order_detail")) {
            //我的订单 -- 详情
            if ("1".equals(pushCustomBean.getOrder_type())) {// 预约
                Bundle bundle = new Bundle();
                bundle.putString("appoint_id", pushCustomBean.getAppoint_id());
                Intent intent = new Intent(context,
                        AppointmentDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if ("9".equals(pushCustomBean.getOrder_type())) {//电话订单
                Bundle bundle = new Bundle();
                bundle.putString("order_no", pushCustomBean.getOrder_no());
                bundle.putString("order_type", "call");
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("order_no", pushCustomBean.getOrder_no());
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else if (pushCustomBean.getUrl().equals("transfer_detail")) {
            Bundle bundle1 = new Bundle();
            // Both transfer keys open TiXianRecordDetailActivity with the transfer_no. Only
            // team_transfer_detail also adds a teamId.
            bundle1.putString("transfer_no", pushCustomBean.getTransfer_no());
            Intent in1 = new Intent(
                    context,
                    TiXianRecordDetailActivity.class);
            in1.putExtras(bundle1);
            context.startActivity(in1);
        } else if (pushCustomBean.getUrl().equals("team_transfer_detail")) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("transfer_no", pushCustomBean.getTransfer_no());
            // The teamId in this bundle is what separates a team transfer from a personal one.
            bundle1.putString("teamId", pushCustomBean.getTeam_id());
            Intent in1 = new Intent(
                    context,
                    TiXianRecordDetailActivity.class);
            in1.putExtras(bundle1);
            context.startActivity(in1);
        } else if (pushCustomBean.getUrl().equals("my_team")) {
            //我的团队
            Intent intent = new Intent(context, MyTeamsActivity.class);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("check_in_list")) {
            //病友报道
            Intent intent = new Intent(context,
                    MembersReportActivity.class);
            context.startActivity(intent);
        } else if (pushCustomBean.getUrl().equals("init_info")) {
            //信息不完善
            context.startActivity(new Intent(context,
                    UpdateInfoActivity.class));

        } else if (pushCustomBean.getUrl().equals("chat_doctor")) {
            // ChatTeamActivity is opened with the push's team_id and CLEAR_TOP, so an existing
            // instance in the task is reused rather than stacked.
            Intent intent = new Intent(context, ChatTeamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("teamId", pushCustomBean.getTeam_id());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
