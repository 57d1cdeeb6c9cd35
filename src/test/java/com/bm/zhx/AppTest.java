package com.bm.zhx;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.activity.StartupPageActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.standin.ChatStandIn;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.util.socket.WebSocketUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the app under Robolectric: the API and chat stand-ins, the start from the
 * launcher activity, and a user's taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final ApiStandIn api;
    public static final ChatStandIn chat;

    static {
        try {
            api = new ApiStandIn();
            chat = new ChatStandIn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Read by RequestUrl when it loads, which is after this.
        System.setProperty("zhx.api", api.baseUrl());
        System.setProperty("zhx.chat", chat.baseUrl());
    }

    @Before
    public void resetStandIns() throws Exception {
        api.reset();
        chat.reset();
        // The phone's storage stays where the app found it at its first start in this JVM:
        // FileUtil keeps that folder in a static field, while Robolectric gives each test a new one.
        // Each test starts with the app's folder empty, as on a fresh phone.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.projectDir).getParentFile().toPath());
        delete(new File(FileUtil.projectDir));
        FileUtil.init();
        // The support FileProvider keeps the roots of the first test's folders (cache, files) too.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void closeApp() {
        WebSocketUtils.getInstance().closeHeartbeat();
        ActivityManagerUtil.getAppManager().finishAllActivity();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what the manifest asks for, as a user taps "allow". */
    public static void grantPermissions() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
    }

    /** Saved session of a signed-in doctor who has seen the guide. */
    public static void signIn() {
        UserSharedUtil.setToken("token-1");
        UserSharedUtil.setRefreshToken("refresh-1");
        UserSharedUtil.setAccount("1001");
        UserSharedUtil.setName("张医生");
        UserSharedUtil.setLastVersion(Integer.MAX_VALUE);
    }

    /** Starts the app as Android does: the launcher activity, permissions, the startup timer. */
    public static Activity launch() throws Exception {
        grantPermissions();
        Robolectric.buildActivity(StartupPageActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return next();
    }

    /** Opens the screen the app has just started. */
    public static Activity next() throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(app()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return open(intent[0]);
    }

    /** Opens the screen the intent names, as Android does for a started activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, parceled(intent)).setup().get();
        idle();
        return activity;
    }

    /** A copy of the intent as Android hands it to another screen, not the caller's object. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Runs the main thread's pending work and lets background replies arrive. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen draw a frame (lays out pagers and lists). */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits (at most 10 s) until the condition holds, running the main thread meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; requests: " + api.requests());
    }

    /** Waits until the app sent a request to the path and the reply was handled. */
    public static ApiStandIn.Request sent(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api.last(path) != null;
            }
        });
        Thread.sleep(150);
        idle();
        return api.last(path);
    }

    /** Waits until a text shows on the screen. */
    public static void shows(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).toString().contains(text);
            }
        });
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + activity.getResources().getResourceName(id));
        }
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts that show on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A content provider of another app that only answers queries, as a test registers it. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
