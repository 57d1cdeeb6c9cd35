package com.bm.zhx.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.AppTest;
import com.bm.zhx.R;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.util.file.PhotoUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in start for the chat jobs: the home screen, its chat socket logged in to the chat stand-in. */
public abstract class ChatBase extends AppTest {
    static final String OK = "{'code':0,'msg':'成功'}";

    /** JSON written with single quotes, for short literals. */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    static void reply(String method, String path, String json) {
        api.reply(method, path, q(json));
    }

    /** Home with one patient message; the service HomePageActivity starts is run as Android runs it. */
    static Activity home() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn();
        reply("GET", "doctor/initInfo", "{'code':0,'messageUnreadTag':'team','info':{'isRegister':1,'account':'1001',"
                + "'name':'张医生','is_certified':'1'},'messages':[{'from':'patient_p1','account':'p1','name':'李四',"
                + "'headimg':'','text':'医生你好','timestamp':'1500000000','unread_num':2}]}");
        reply("GET", "doctor/todoNum", OK);
        reply("GET", "chat/token", "{'code':0,'chat_token':'ct-1'}");
        Activity home = launch();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(WebSocketService.class, service).create().startCommand(0, 1);
        waitFor(() -> frames("beat").size() > 0);
        chat.reset();
        return home;
    }

    /** The frames the chat stand-in received whose action contains the word. */
    static List<String> frames(String action) {
        List<String> list = chat.frames();
        list.removeIf(f -> !f.contains("\"action\":\"" + action));
        return list;
    }

    /** Waits for the next frame sent with the action, and returns it. */
    static String frame(String action) throws Exception {
        waitFor(() -> frames(action).size() > 0);
        return frames(action).get(0);
    }

    /** Taps the entry of the home screen's menu grid that has the name. */
    static Activity menu(Activity home, String name) throws Exception {
        frame(); // lays out the menu's pager
        AdapterView<?> grid = home.findViewById(R.id.gv_homepage_menu_list);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((MenuData) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return next();
    }

    /** Taps row pos of the list, as a user does. */
    static void item(Activity a, int list, int pos) {
        AdapterView<?> view = a.findViewById(list);
        assertNotNull(view);
        view.performItemClick(view.getChildAt(pos), pos, pos);
        idle();
    }

    /** The gallery's answer: a picked photo, found through the media provider as the app asks it. */
    static Intent gallery(Activity a) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor cursor = a.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            photo = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        jpeg(photo);
        return new Intent().setData(uri);
    }

    /** The camera's part: it writes its photo where the app asked it to, and answers RESULT_OK. */
    static void camera(Activity a) throws Exception {
        jpeg(new File(PhotoUtil.photoCameraPath));
        result(a, null);
    }

    static void jpeg(File photo) throws Exception {
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the view in the popup window that shows last. */
    static void popup(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** Answers the activity the app started for a result with RESULT_OK and the data. */
    static void result(Activity a, Intent data) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        idle();
    }

    /** Hands the result a finished screen set back to the screen that started it, as Android does. */
    static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Holds the view down for the given seconds, as a finger does (the record button). */
    static void hold(Activity a, int id, int seconds) {
        View view = a.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Row pos of the list, drawn as the list draws it. */
    static View row(Activity a, int list, int pos) {
        AdapterView<?> view = a.findViewById(list);
        return view.getAdapter().getView(pos, null, view);
    }

    /** What the rows of a list show, every row drawn as the list draws it (also rows scrolled away). */
    static String rows(Activity a, int list) {
        AdapterView<?> view = a.findViewById(list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            collect(row(a, list, i), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the rows of the list show the text. */
    static void rowsShow(Activity a, int list, String text) throws Exception {
        try {
            waitFor(() -> rows(a, list).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + rows(a, list), e);
        }
    }
}
