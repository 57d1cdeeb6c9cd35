package com.bm.zhx.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.AppTest;
import com.bm.zhx.service.WebSocketService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in home screen with the dashboard replies, the phone's contacts, and taps on texts. */
public abstract class HomeBase extends AppTest {

    static final String TODO = "{\"code\":0,\"report_num\":1,\"appoint_num\":2,\"order_num\":3,\"call_num\":4,\"inquiry_num\":5,\"team_num\":6}";
    static final String SHARE = "{\"code\":0,\"data\":{\"link\":\"http://share/1\",\"title\":\"工作室\",\"desc\":\"邀请\"}}";

    /** initInfo of a registered doctor in certification state rz ("2" means a switch is on). */
    static String info(String rz) {
        return "{\"code\":0,\"messageUnreadNum\":120,\"messageUnreadTag\":\"team\",\"info\":{\"isRegister\":1,"
                + "\"account\":\"1001\",\"face\":\"" + api.baseUrl() + "defaultDoctor.png\",\"name\":\"张医生\","
                + "\"department\":\"心内科\",\"technical\":\"主任医师\",\"hospital\":\"协和医院\",\"is_certified\":\"" + rz
                + "\",\"call_switch\":\"2\",\"chat_switch\":\"1\",\"appoint_switch\":\"1\"}}";
    }

    /** Starts the app signed in, as certification state rz, and waits for the dashboard. */
    static Activity home(String rz, String todo) throws Exception {
        api.reply("GET", "doctor/initInfo", info(rz));
        api.reply("GET", "doctor/todoNum", todo);
        signIn();
        Activity home = launch();
        sent("doctor/todoNum");
        return home;
    }

    /** The home screen with the chat session: the app asks for the chat token and starts the service, the
     *  host creates it (Robolectric starts no service by itself), and the socket logs in and beats. */
    static Activity startChat() throws Exception {
        api.reply("GET", "chat/token", "{\"code\":0,\"chat_token\":\"ct-1\"}");
        Activity home = home("1", TODO);
        sent("chat/token");
        Intent service;
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!WebSocketService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(WebSocketService.class, service).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.frames().size() >= 2;
            }
        });
        return home;
    }

    /** Taps the visible view with exactly this text (or its clickable parent) on the screen. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no text " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the activity started for this request code. */
    static ShadowActivity.IntentForResult forResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != requestCode);
        return started;
    }

    /** Checks that each text shows under the view. */
    static void showsAll(View root, String... texts) {
        for (String text : texts) {
            if (find(root, text) == null) {
                fail("no text " + text);
            }
        }
    }

    /** Draws frames for a second, as the screen does, so that animations (the drawer) run. */
    static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The last dialog of the type that shows. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View dialogView(Class<? extends Dialog> type) {
        return dialog(type).getWindow().getDecorView();
    }

    /** Taps and checks that the screen of the given class opens. */
    static Activity opens(Class<?> type) throws Exception {
        Activity screen = next();
        assertEquals(type, screen.getClass());
        return screen;
    }

    /** The phone's contacts: names and numbers, served as the contacts provider serves them. */
    public static class Contacts extends QueryProvider {
        static final String[][] ROWS = {{"王五", "13900000003"}, {"李四", "13900000002"}, {"Alice", "13900000001"}};

        static void install() {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = Phone.NUMBER.equals(projection[c]) ? ROWS[i][1] : Phone.CONTACT_ID.equals(projection[c]) ? i : ROWS[i][0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
