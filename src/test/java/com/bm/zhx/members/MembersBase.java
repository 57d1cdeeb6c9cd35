package com.bm.zhx.members;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bm.zhx.AppTest;
import com.bm.zhx.R;
import com.bm.zhx.standin.ApiStandIn;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.fail;

/** The members area's start: the signed-in home screen, then 我的会员, with members the API sends. */
public abstract class MembersBase extends AppTest {

    /** A member as the API sends it. */
    static String patient(String id, String name, String groupId) {
        return "{\"patients_id\":\"" + id + "\",\"account\":\"a" + id + "\",\"nick\":\"n" + id + "\",\"name\":\"" + name
                + "\",\"headimg\":\"\",\"sex\":\"男\",\"age\":\"30\",\"report_time\":\"2019-05-0" + id.charAt(0)
                + "\",\"is_device_exist\":\"0\",\"is_inquiry_service\":\"1\",\"is_family_service\":\"0\",\"is_phone_service\":\"0\",\"group_id\":\""
                + groupId + "\",\"group_names\":[\"" + groupId + "\"]}";
    }

    /** A group with its members (from patient()). */
    static String group(String id, String name, String... patients) {
        return "{\"group_id\":\"" + id + "\",\"group_name\":\"" + name + "\",\"patients\":[" + join(patients) + "]}";
    }

    static String join(String... items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(sb.length() > 0 ? "," : "").append(item);
        }
        return sb.toString();
    }

    /** A JSON object the app sent, with its keys in order. */
    static String map(String json) {
        return new TreeMap<>(new Gson().fromJson(json, Map.class)).toString();
    }

    /** Replies with these groups to the all-members request. */
    static void members(String... groups) {
        api.reply("GET", "contactsManage/allPatients", "{\"code\":0,\"all\":[" + join(groups) + "]}");
    }

    /** The home screen, reached as the user reaches it when signed in. */
    static Activity home() throws Exception {
        signIn();
        api.reply("GET", "doctor/initInfo", "{\"code\":0,\"info\":{\"isRegister\":1,\"account\":\"1001\",\"name\":\"张医生\"}}");
        Activity home = launch();
        shows(home, "张医生医生工作室");
        return home;
    }

    /** Taps 我的会员 in the home screen's menu. */
    static Activity myMembers() throws Exception {
        Activity home = home();
        clickRow((AdapterView<?>) home.findViewById(R.id.gv_homepage_menu_list), "我的会员");
        Activity screen = next();
        sent("contactsManage/allPatients");
        return screen;
    }

    /** Waits for the n-th request to the path and its reply. */
    static ApiStandIn.Request sent(final String path, final int n) throws Exception {
        waitFor(() -> api.count(path) >= n);
        return sent(path);
    }

    /** Scrolls the screen's list to its end (or top) and drags a finger up (or down) past it. */
    static void pull(Activity screen, boolean up) {
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        list.setSelection(up ? list.getCount() - 1 : 0);
        idle();
        View view = screen.findViewById(R.id.pullToRefreshView);
        float[] ys = up ? new float[]{300, 250, 0, 0} : new float[]{10, 60, 310, 310};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        }
        idle();
    }

    /** Taps the confirm button of the dialog that shows. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.but_hint_dialog_confirm).performClick();
        idle();
    }

    /** Brings the screen back to the front, as when the user returns to it. */
    static void comeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /** The row of the list on screen that shows the text, scrolling to the end if needed. */
    static View row(AdapterView<?> list, String text) {
        for (int scroll = 0; scroll < 2; scroll++) {
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i);
                List<String> texts = new ArrayList<>();
                collectTexts(view, texts);
                if (texts.toString().contains(text)) {
                    return view;
                }
            }
            list.setSelection(list.getCount() - 1); // scrolls down, as a user does to find it
        }
        fail("no row " + text);
        return null;
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        View view = row(list, text);
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The view with the id in the smallest part of the screen that also shows the text: its row. */
    static View near(View root, String text, int id) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = near(((ViewGroup) root).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts.toString().contains(text) ? root.findViewById(id) : null;
    }

    /** Taps the view with the id in the row that shows the text. */
    static void clickNear(Activity activity, String text, int id) {
        idle();
        View view = near(activity.getWindow().getDecorView(), text, id);
        if (view == null) {
            fail("no " + activity.getResources().getResourceName(id) + " near " + text + " in " + texts(activity));
        }
        view.performClick();
        idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
