package com.bm.zhx.inquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bm.zhx.AppTest;
import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the appointment and inquiry tests: the signed-in start from the home menu,
 * pages and rows, dialogs and pickers, and the server's sample rows.
 */
public abstract class InquiryTest extends AppTest {
    private static final Map<Activity, ActivityController<Activity>> screens = new HashMap<>();

    @Before
    public void clearCall() {
        MyApp.isCallSuccess = false;
        screens.clear();
    }

    /** Answers a path with JSON written with single quotes. */
    static void reply(String method, String path, String json) {
        api.reply(method, path, json.replace('\'', '"'));
    }

    static String ok(String fields) {
        return "{'code':0," + fields + "}";
    }

    /** An appointment row; appoint_break "0" is a kept appointment. */
    static String appoint(String id, String name, String status) {
        return "{'id':'" + id + "','appoint_time':'2024-05-01 09:00','ill_desc':'咳嗽','appoint_break':'0',"
                + "'appoint_status':'" + status + "','member_info':{'name':'" + name + "','sex':'男','age':'30','city':'北京'}}";
    }

    static String appoints(String rows) {
        return ok("'count1':'1','count2':'2','count3':'3','list':[" + rows + "]");
    }

    /** An inquiry or call order row. */
    static String order(String no, String name, int status, String replay, String more) {
        return "{'order_no':'" + no + "','order_type':'2','order_status':" + status + ",'replay_status':'" + replay
                + "','account':'p" + no + "','patients_id':'9','name':'" + name + "','sex':'女','age':'40','city':'上海',"
                + "'inquiry_time':'2024-05-01 08:00:00','headimg':'h.png','pat_face':'f.png','phone':'13800138000',"
                + "'order_start':'2024-05-01 09:00:00','order_end':'2024-05-01 09:30:00','team_id':'T1','title':'心肺团队'"
                + more + "}";
    }

    static String orders(String rows) {
        return ok("'count1':'1','count2':'2','count3':'3','count4':'0','orders':[" + rows + "]");
    }

    /** Signed in: the home screen, then a tap on the menu entry; returns the screen it opens. */
    static Activity fromMenu(String entry) throws Exception {
        signIn();
        reply("GET", "doctor/initInfo", ok("'info':{'isRegister':1,'account':'1001','name':'张医生',"
                + "'face':'http://127.0.0.1/d.png','is_certified':'1'}"));
        Activity home = launch();
        shows(home, "张医生医生工作室");
        frame();
        GridView grid = home.findViewById(R.id.gv_homepage_menu_list);
        for (int i = 0; i < grid.getCount(); i++) {
            if (entry.equals(((MenuData) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return screen();
    }

    /** The intent of the screen the app has just started, not yet opened. */
    static Intent started() throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(app()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    /** Checks that the app started this screen, and returns its intent. */
    static Intent started(Class<?> type) throws Exception {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the screen the app has just started, keeping it for {@link #comeBack}. Its window is
     * shown (and laid out, which creates the pager's pages) before it resumes: on a device the
     * first frame comes long before any reply to what onResume sends.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T screen() throws Exception {
        Intent intent = started();
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent)
                .create().start().postCreate(null).visible().resume();
        screens.put(controller.get(), controller);
        frame();
        return (T) controller.get();
    }

    /** The user leaves the screen for another one and comes back to it. */
    static void comeBack(Activity activity) {
        screens.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Waits for one more request to the path than the n already counted. */
    static ApiStandIn.Request after(final String path, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.count(path) > n;
            }
        });
        return sent(path);
    }

    /** The root view of the page (fragment) of this type. */
    static View page(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Row i of the list with this id, as laid out on the screen (scrolled to it if need be). */
    static View row(View root, int list, int i) {
        frame();
        AdapterView<?> view = root.findViewById(list);
        if (i > view.getLastVisiblePosition()) {
            view.setSelection(i);
            frame();
        }
        View row = view.getChildAt(i - view.getFirstVisiblePosition());
        if (row == null) {
            fail("no row " + i + " of " + view.getCount());
        }
        return row;
    }

    /** Taps row i of the list (its whole area). */
    static void tapRow(View root, int list, int i) {
        AdapterView<?> view = root.findViewById(list);
        view.performItemClick(row(root, list, i), i, i);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the shown view whose text is exactly this. */
    static void tap(View root, final String text) {
        View view = find(root, new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof TextView && text.equals(((TextView) view).getText().toString());
            }
        });
        if (view == null) {
            fail("no \"" + text + "\"");
        }
        view.performClick();
        idle();
    }

    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE || match.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The views of the dialog on top. */
    static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Types into the dialog's edit box and taps its button. */
    static void answer(String input, String button) {
        ((TextView) dialog().findViewById(R.id.et_hint_dialog_message)).setText(input);
        tap(dialog(), button);
    }

    /** In the option picker on top, turns the first wheel to the item and confirms, as a finger does. */
    static void pick(int item) {
        View root = dialog();
        frame();
        NumberPicker wheel = (NumberPicker) find(root, new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof NumberPicker;
            }
        });
        for (int i = 0; i < item; i++) {
            wheel.scrollBy(0, -wheel.getHeight() / 3);
            frame();
        }
        assertEquals(item, wheel.getValue());
        tap(root, "确定");
    }

    /** Scrolls the list to its end and pulls it up further, which loads the next page. */
    static void pullUp(View pullView) {
        View content = ((ViewGroup) pullView).getChildAt(1);
        if (content instanceof AdapterView) {
            ((AdapterView<?>) content).setSelection(((AdapterView<?>) content).getCount() - 1);
        } else {
            content.scrollTo(0, 100000);
        }
        frame();
        long t = 0;
        int[] ys = {400, 380, 100};
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int y : ys) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
        idle();
    }
}
