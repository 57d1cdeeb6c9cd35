package com.bm.zhx;

import android.app.Activity;

import com.bm.zhx.activity.GuideActivity;
import com.bm.zhx.activity.user.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The README's start: the app in its host, from the manifest's launcher activity, against the
 * stand-ins (replies from the JSON file named by -Dzhx.replies, if any). It prints each screen it
 * reaches and the texts that show; on a first run that is the guide, which it skips as a user would.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String replies = System.getProperty("zhx.replies");
        if (replies != null && !replies.isEmpty()) {
            api.replyFromFile(replies);
        }
        Activity screen = print(launch());
        if (screen instanceof GuideActivity) {
            click(screen, R.id.btn_guide_skip);
            screen = print(next());
        }
        if (replies == null) {
            assertEquals(LoginActivity.class, screen.getClass());
        }
    }

    private static Activity print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts(screen));
        return screen;
    }
}
