/*
 * Checks where the launch screen sends the user: the guide on first run, home once signed in, and
 * login after the guide. It also covers the runtime-permission path, with its detour through
 * settings when permissions are refused. launch, signIn and grantPermissions come from AuthTest.
 */
package com.bm.zhx.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.GuideActivity;
import com.bm.zhx.activity.StartupPageActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AuthTest {

    @Test
    public void firstRunShowsGuideThenHomeWithToken() throws Exception {
        // On a first run the guide opens and nothing is fetched.
        assertEquals(GuideActivity.class, launch().getClass());
        assertEquals(0, api.requests().size());
        signIn();
        assertEquals(HomePageActivity.class, launch().getClass());
    }

    @Test
    public void refusedPermissionsLeadToSettingsAndBack() throws Exception {
        // Storing the largest int as the last version marks the guide as seen, so startup goes on
        // to request permissions.
        UserSharedUtil.setLastVersion(Integer.MAX_VALUE);
        StartupPageActivity startup = Robolectric.buildActivity(StartupPageActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(startup).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);
        // Robolectric records the system permission prompt as a started activity; taking it off
        // the queue here lets the later getNextStartedActivity check see the settings intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        // The user refuses all three.
        startup.onRequestPermissionsResult(111, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal dialog names storage, camera and microphone.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("存储、相机、麦克风"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(startup).getNextStartedActivityForResult();
        // The positive button opens this app's details page in system settings for result 222,
        // using a package: URI.
        assertEquals(222, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.bm.zhx", settings.intent.getDataString());
        assertEquals(settings.intent, shadowOf(app()).getNextStartedActivity());
        // Granted in the settings page, then back.
        grantPermissions();
        // The settings page answers with RESULT_CANCELED; with the permissions now granted, the
        // startup screen goes on to login regardless.
        shadowOf(startup).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void guidePagesThenEnterStoresVersion() throws Exception {
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_guide_pointer);
        View enter = guide.findViewById(R.id.btn_guide_enter);
        // There are four pages with one dot each; the first dot starts checked and the enter
        // button stays hidden until the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(R.mipmap.ic_pointer_checked, dot(dots, 0));
        assertEquals(View.GONE, enter.getVisibility());
        // Jumping to page 3, the last, moves the checked dot there and shows the enter button.
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.mipmap.ic_pointer_no_checked, dot(dots, 0));
        assertEquals(R.mipmap.ic_pointer_checked, dot(dots, 3));
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(guide, R.id.btn_guide_enter);
        assertEquals(LoginActivity.class, next().getClass());
        // Entering stores 1 as the last version seen.
        assertEquals(1, UserSharedUtil.getLastVersion());
        assertEquals(0, api.requests().size());
    }

    private static int dot(LinearLayout dots, int i) {
        // Robolectric's shadow tells which resource the dot's drawable was created from, which is
        // how checked and unchecked dots are told apart.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}
