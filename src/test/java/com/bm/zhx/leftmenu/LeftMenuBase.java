package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.zhx.AppTest;
import com.bm.zhx.R;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.standin.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in start of the left-menu jobs, and the taps they share. */
public abstract class LeftMenuBase extends AppTest {
    Activity home;

    /** Answers with JSON written in single quotes. */
    static void reply(String method, String path, String json) {
        api.reply(method, path, json.replace('\'', '"'));
    }

    /** Waits until the last request to the path was sent with this method, and its reply handled. */
    static ApiStandIn.Request sent(String method, String path) throws Exception {
        waitFor(() -> api.last(path) != null && api.last(path).method.equals(method));
        return sent(path);
    }

    /** The doctor's certification state as the server reports it: "1" certified, "2" not yet, "3" in review. */
    String certified = "1";

    /** Signed in: the home screen, as the user reaches it, with the drawer open. */
    Activity home() throws Exception {
        signIn();
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':1,'account':'1001','name':'张医生',"
                + "'phone':'13800138000','is_certified':'" + certified + "','face':'defaultDoctor.png','openid':'oid-1'}}");
        home = launch();
        sent("doctor/initInfo");
        click(home, R.id.ll_homepage_menu_switch);
        return home;
    }

    /** 我的收入 with 120.50 to withdraw and the bank cards the reply names. */
    Activity income(String cards) throws Exception {
        return income("120.5", cards);
    }

    Activity income(String amount, String cards) throws Exception {
        reply("GET", "wallet/amount", "{'code':0,'transfer_amount':'" + amount + "','unsettled_amount':'30'}");
        reply("GET", "getSwitch", "{'code':0,'msg':{}}");
        reply("GET", "wallet/bankCards", "{'code':0,'cards':" + cards + "}");
        Activity income = menu("我的收入");
        sent("wallet/amount");
        return income;
    }

    /** Pulls the list down (dy > 0, refresh) or up (dy < 0, load more), as a finger does. */
    static void pull(Activity activity, float dy) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lv_list);
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idle();
        View view = activity.findViewById(R.id.pullToRefreshView);
        float[] ys = {1000, 1000 + dy / 4, 1000 + dy, 1000 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
        }
        idle();
    }

    /** Taps a view of the open drawer and opens the screen it starts. */
    Activity drawer(int id) throws Exception {
        home();
        click(home, id);
        return next();
    }

    /** Taps the drawer row with this label and opens the screen it starts. */
    Activity menu(String label) throws Exception {
        home();
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.lv_left_menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(((MenuData) list.getItemAtPosition(i)).getName())) {
                row(home, R.id.lv_left_menu_list, i);
                return next();
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    /** Taps a row of a list. */
    static void row(Activity activity, int listId, int position) {
        row((AdapterView<?>) activity.findViewById(listId), position);
    }

    static void row(AdapterView<?> list, int position) {
        list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** A row of a list as its adapter binds it, for the buttons inside it. */
    static View rowView(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    static View rowView(Activity activity, int listId, int position) {
        return rowView((AdapterView<?>) activity.findViewById(listId), position);
    }

    /** Taps a tag of a TagFlowGridView. */
    static void tag(Activity activity, int id, int position) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(position).performClick();
        idle();
    }

    /** Turns the wheels of the picker shown last, as a user scrolls them, and taps 确定. */
    static void picker(int... values) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        all(root, views);
        int wheel = 0;
        for (View view : views) {
            if (view instanceof NumberPicker && wheel < values.length) {
                NumberPicker picker = (NumberPicker) view;
                int old = picker.getValue();
                picker.setValue(values[wheel++]);
                ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, old, values[wheel - 1]);
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        idle();
    }

    private static void all(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Like next(), keeping the screen's lifecycle to bring it back to the front later. */
    static ActivityController<? extends Activity> nextKept() throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent[0]).setup();
        idle();
        return screen;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void back(Activity caller, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Taps a button of the dialog shown last. */
    static void dialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog");
        }
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** The dialog shown last, to read its texts. */
    static Dialog dialogView() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types into the HintDialog's box and confirms. */
    static void hint(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hint_dialog_message)).setText(text);
        dialog(R.id.but_hint_dialog_confirm);
    }

    /** Chooses an item of the AlertDialog list shown last. */
    static void item(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Answers the request the screen has just started, as the other app (camera, gallery, crop) would. */
    static Intent answer(Activity activity, int resultCode, Intent data) throws Exception {
        Intent request = shadowOf(app()).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
        return request;
    }

    /** Writes a JPEG photo as a camera or crop app would; returns its size. */
    static int photo(String path, int width, int height) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return (int) file.length();
    }

    /** Taps a view of the popup shown last (the photo source chooser). */
    static void popup(int id) {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        window.getContentView().findViewById(id).performClick();
        idle();
    }

    static void finished(Activity activity) {
        assertTrue(activity.isFinishing());
    }
}
