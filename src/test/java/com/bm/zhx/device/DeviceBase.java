package com.bm.zhx.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.AppTest;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in start for the device jobs, and the other apps' answers (camera, gallery, WeChat). */
public abstract class DeviceBase extends AppTest {

    /** JSON written with single quotes, for short literals. */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    static void reply(String method, String path, String json) {
        api.reply(method, path, q(json));
    }

    /** The home screen of a signed-in, registered doctor, its profile loaded. */
    static Activity home() throws Exception {
        signIn();
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':1,'account':'1001','name':'张医生','is_certified':'1'}}");
        Activity home = launch();
        sent("doctor/initInfo");
        return home;
    }

    /** Taps the view showing exactly this text (or its clickable parent, or its row), or the row of a list that shows it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            assertTrue("no text " + text, row(activity.getWindow().getDecorView(), text));
            return;
        }
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    /** Taps row i of the list, as a user does. */
    static void item(Activity activity, int list, int i) {
        AdapterView<?> view = activity.findViewById(list);
        view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
        idle();
    }

    /** Taps the row that shows the text in a list under the view, as a list that scrolls to it does. */
    private static boolean row(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    idle();
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (row(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next intent the app started (for another app or for one of its screens). */
    static Intent started() throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Checks that the started screen is of the type and opens it with a copy of its intent, as Android passes it. */
    static Activity opens(Class<?> type) throws Exception {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Hands a copy of the finished screen's result back to the screen that started it for one. */
    static void back(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), parceled(shadowOf(started).getResultIntent()));
        idle();
    }

    /** Another app's answer to the request the screen made with this intent. */
    static void answer(Activity caller, Intent request, Intent data) {
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** The extras of an intent, sorted, as "{key=value, ...}". */
    static String extras(Intent intent) {
        TreeMap<String, Object> map = new TreeMap<>();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map.toString();
    }

    /** The texts that show in the dialog, in layout order. */
    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A JPEG photo of the size, as the camera writes one; returns its length. */
    static long photo(String path, int width, int height) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.length();
    }
}
