package com.bm.zhx.service;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bm.zhx.AppTest;
import com.bm.zhx.R;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.view.HintDialog;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in start as a certified doctor, and the taps these jobs need beyond AppTest's. The
 * screen is tall, so that the short lists here end on it and a pull up at their end loads more.
 */
@Config(qualifiers = "h2000dp")
public abstract class ServiceTest extends AppTest {

    static final String OK = "{\"code\":0,\"msg\":\"成功\"}";

    /** The home screen of a signed-in, certified doctor, reached as the user reaches it. */
    static Activity home() throws Exception {
        return home("1", "");
    }

    /**
     * The same, with the certification state ("1" certified, "2" not, "3" pending) and more fields
     * (e.g. messages) in the info the app fetches at the start.
     */
    static Activity home(String certified, String more) throws Exception {
        signIn();
        api.reply("GET", "doctor/initInfo", "{\"code\":0,\"info\":{\"isRegister\":1,\"account\":\"1001\",\"name\":\"张医生\","
                + "\"is_certified\":\"" + certified + "\"}" + more + "}");
        Activity home = launch();
        shows(home, "张医生医生工作室");
        return home;
    }

    /** Taps a home menu entry. */
    static void tapMenu(Activity home, String name) throws Exception {
        frame();
        AdapterView<?> grid = home.findViewById(R.id.gv_homepage_menu_list);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MenuData) grid.getItemAtPosition(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu entry " + name);
    }

    /** Taps a home menu entry and opens the screen it starts. */
    static Activity menu(Activity home, String name) throws Exception {
        tapMenu(home, name);
        return next();
    }

    /** Lets a frame pass, so that views are laid out (pagers make their pages then). */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the view shows exactly the text. */
    static void has(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** The screen that set a result and closed hands it to the screen that opened it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Picks the practice place 朝阳医院 (id h2) in the list the clinic-slot screen opens. */
    static void chooseHospital(Activity setting) throws Exception {
        api.reply("GET", "doctor/hospitals", "{\"code\":0,\"hospitals\":[{\"id\":\"h2\",\"hospital\":\"朝阳医院\",\"address\":\"朝阳路\"}]}");
        click(setting, R.id.ll_service_men_zhen_setting_hospital);
        Activity places = next();
        sent("doctor/hospitals");
        frame();
        ((ViewGroup) places.findViewById(R.id.lv_hospital_address_list)).getChildAt(0).findViewById(R.id.ll_slidingDelete_context).performClick();
        back(places, setting);
    }

    /** Taps row or cell i of the list or grid. */
    static void tap(View list, int i) {
        AdapterView<?> view = (AdapterView<?>) list;
        view.performItemClick(null, i, i);
        idle();
    }

    static void tap(Activity activity, int listId, int i) {
        tap(activity.findViewById(listId), i);
    }

    /** The view of the given id inside row i of a list (laid out by the list). */
    static View row(View list, int i, int id) {
        AdapterView<?> view = (AdapterView<?>) list;
        return view.getAdapter().getView(i, null, (ViewGroup) view).findViewById(id);
    }

    static View of(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static Fragment fragment(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        fail("no fragment " + type);
        return null;
    }

    /** The hint dialog that shows last (loading dialogs may have shown after it). */
    static HintDialog hint() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof HintDialog) {
                return (HintDialog) shown.get(i);
            }
        }
        fail("no hint dialog");
        return null;
    }

    /** Types into the hint dialog's box (when text is not null) and taps its confirm button. */
    static void confirm(String text) {
        if (text != null) {
            hint().etMessage.setText(text);
        }
        hint().butConfirm.performClick();
        idle();
    }

    /** Taps a row of the bottom menu that shows last. */
    static void popup(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** The last view of the id on the screen (one outside a list whose rows use the same id). */
    static View last(Activity activity, int id) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all, View.class);
        View found = null;
        for (View v : all) {
            found = v.getId() == id ? v : found;
        }
        return found;
    }

    /**
     * Turns the wheels of the picker that shows last to the given rows (through the wheel's own
     * setter that a finger's scroll ends in, so its listener hears it), then taps 确定.
     */
    static void pick(int... rows) throws Exception {
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels, NumberPicker.class);
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        for (int i = 0; i < rows.length; i++) {
            set.invoke(wheels.get(i), rows[i], true);
        }
        List<View> texts = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), texts, TextView.class);
        for (View v : texts) {
            if ("确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        idle();
    }

    private static void collect(View view, List<View> into, Class<?> type) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into, type);
            }
        }
    }

    /** A finger drag on the pull view: down (refresh) or up (load more). */
    static void pull(View view, boolean down) {
        float[] ys = down ? new float[]{300, 330, 600, 600} : new float[]{300, 270, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            long time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        }
        idle();
    }
}
