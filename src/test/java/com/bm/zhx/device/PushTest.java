/*
 * Replays taps on push notifications through Umeng's NotificationProxyBroadcastReceiver, each with
 * a custom JSON payload. It checks which screen the app starts for each url route, along with its
 * extras and flags. homeWithPush runs first so the app's click handler is in place. A second test
 * feeds payloads that must start nothing.
 */
package com.bm.zhx.device;

import android.content.Intent;

import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.umeng.message.NotificationProxyBroadcastReceiver;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends DeviceBase {

    /** The user taps a notification whose custom payload is this JSON: Umeng's receiver hands it on. */
    static void tapNotification(String custom) throws Exception {
        // The body asks for a custom action and carries the payload as its custom field. The
        // message wraps that body with an id and notification display type.
        JSONObject body = new JSONObject().put("after_open", "go_custom").put("custom", q(custom));
        JSONObject message = new JSONObject().put("msg_id", "m1").put("display_type", "notification").put("body", body);
        Intent click = new Intent().putExtra("MSG", message.toString()).putExtra("ACTION", NotificationProxyBroadcastReceiver.EXTRA_ACTION_CLICK);
        // onReceive is called directly rather than through a broadcast, and idle() then lets the
        // handler start its screen.
        new NotificationProxyBroadcastReceiver().onReceive(app(), click);
        idle();
    }

    static void homeWithPush() throws Exception {
        home();
        // A tap before the handler is set would reach no app code, so this waits until home has
        // registered it.
        waitFor(() -> PushAgent.getInstance(app()).getNotificationClickHandler() != null);
    }

    @Test
    public void notificationsOpenTheScreensOfTheirRoutes() throws Exception {
        homeWithPush();
        // Each row holds the payload fields and the expected screen, extras and flag. order_type 8
        // becomes team and 9 becomes call. my_order_detail with order_type 1 opens an appointment,
        // and a missing order_type gives no order_type extra.
        String[][] routes = {
                {"'url':'my_inquiries'", "MyInquiriesActivity {}"},
                {"'url':'detail','order_no':'D1','order_type':'8'", "OrderDetailActivity {order_no=D1, order_type=team}"},
                {"'url':'detail','order_no':'D2'", "OrderDetailActivity {order_no=D2}"},
                {"'url':'chat','patient_account':'p1'", "MembersDetailsActivity {activityName=MessageListActivity, isNoReply=true, membersAccount=p1} top"},
                {"'url':'team_my_inquiries'", "MyInquiriesActivity {TEAM=TEAM}"},
                {"'url':'team_order_detail','order_no':'T1'", "OrderDetailActivity {order_no=T1, order_type=team}"},
                {"'url':'team_chat','team_id':'8','patient_account':'p1'", "ChatTeamPatientActivity {isNoReply=true, patient_account=p1, teamId=8, teamName=} top"},
                {"'url':'call_list'", "CallInquiriesActivity {}"},
                {"'url':'call_order_detail','order_no':'C1'", "OrderDetailActivity {order_no=C1, order_type=call}"},
                {"'url':'appoint_review'", "MyAppointmentsActivity {}"},
                {"'url':'appoint_reviewed'", "MyAppointmentsActivity {TYPE=1}"},
                {"'url':'appoint_complete'", "MyAppointmentsActivity {TYPE=2}"},
                {"'url':'appoint_info','appoint_id':'A1'", "AppointmentDetailActivity {appoint_id=A1}"},
                {"'url':'my_order'", "MyOrdersActivity {}"},
                {"'url':'my_order_detail','order_type':'1','appoint_id':'A2'", "AppointmentDetailActivity {appoint_id=A2}"},
                {"'url':'my_order_detail','order_type':'9','order_no':'C2'", "OrderDetailActivity {order_no=C2, order_type=call}"},
                {"'url':'my_order_detail','order_type':'2','order_no':'O1'", "OrderDetailActivity {order_no=O1}"},
                {"'url':'my_order_detail','order_no':'O3'", "OrderDetailActivity {order_no=O3}"},
                {"'url':'transfer_detail','transfer_no':'X1'", "TiXianRecordDetailActivity {transfer_no=X1}"},
                {"'url':'team_transfer_detail','team_id':'7','transfer_no':'X2'", "TiXianRecordDetailActivity {teamId=7, transfer_no=X2}"},
                {"'url':'my_team'", "MyTeamsActivity {}"},
                {"'url':'check_in_list'", "MembersReportActivity {}"},
                {"'url':'init_info'", "UpdateInfoActivity {}"},
                {"'url':'chat_doctor','team_id':'8'", "ChatTeamActivity {teamId=8} top"},
        };
        for (String[] route : routes) {
            tapNotification("{" + route[0] + "}");
            Intent intent = started();
            // Routes whose intent sets FLAG_ACTIVITY_CLEAR_TOP are expected with a trailing "
            // top".
            String top = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? " top" : "";
            // Everything up to the last dot of the class name is stripped. The payload is the
            // failure message, so a wrong row names itself.
            assertEquals(route[0], route[1], intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + extras(intent) + top);
        }
    }

    @Test
    public void notificationsThatOpenNothing() throws Exception {
        homeWithPush();
        // order_type 4 and the unknown url news both start nothing.
        tapNotification("{'url':'detail','order_no':'D4','order_type':'4'}");
        tapNotification("{'url':'news'}");
        // With an empty token, even the known my_team route is ignored.
        UserSharedUtil.setToken("");
        tapNotification("{'url':'my_team'}");
        // One check covers all three taps, since none of them may start a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
