/*
 * Drives the version check that home makes when it opens. The server answers with a version, a
 * note, a forced flag and a download address. The tests find the update dialog and check its texts
 * and whether it can be closed. They also cover the download with progress, the installer intent
 * through FileProvider, numeric version comparison and a failed forced download.
 */
package com.bm.zhx.device;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.util.AppConfig;
import com.bm.zhx.view.NumberProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends DeviceBase {

    /** Home, whose version check is answered with this version, forced or not, and its download address. */
    static Dialog updateDialog(String version, boolean forced, String file) throws Exception {
        // The download address points at the same test server, so the apk request is answered and
        // counted by api.
        reply("GET", "appVersion/Android", "{'code':0,'version':'" + version + "','msg':'修复已知问题','update_required':" + forced
                + ",'download_url':'" + api.baseUrl() + file + "'}");
        home();
        sent("appVersion/Android");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first dialog still showing that holds a btn_ok is taken as the update dialog,
            // and other shown dialogs are skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_ok) != null) {
                return dialog;
            }
        }
        // No such dialog means no update was offered, which fails the calling test.
        throw new AssertionError("no update dialog");
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 7);
        api.replyBytes("GET", "zhx-1.0.1.apk", apk, "application/vnd.android.package-archive");
        Dialog dialog = updateDialog("1.0.1", false, "zhx-1.0.1.apk");
        assertEquals(Arrays.asList("是否更新1.0.1版本?", "修复已知问题", "立即更新"), texts(dialog));
        // A non-forced update shows the close control and can be cancelled.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_ok).performClick();
        // The button hides while the download runs.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(AppConfig.getAppCacheFilePath(app()), "guake.apk");
        // The file is saved as guake.apk in the app cache and shared through FileProvider, with
        // read permission granted to the installer.
        assertEquals(FileProvider.getUriForFile(app(), "com.bm.zhx.fileProvider", saved), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] read = new byte[apk.length];
        // Reading it back through the content resolver checks that all 300000 bytes arrived
        // intact.
        new DataInputStream(app().getContentResolver().openInputStream(install.getData())).readFully(read);
        assertArrayEquals(apk, read);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.npb).getVisibility());
        assertEquals(100, ((NumberProgressBar) dialog.findViewById(R.id.npb)).getProgress());
        // After the download the button reads 安装, and tapping it opens the installer again on the
        // same file.
        assertEquals(Arrays.asList("是否更新1.0.1版本?", "修复已知问题", "安装"), texts(dialog));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(install.getData(), started().getData());
    }

    @Test
    public void versionPartsWithTwoDigitsCompareAsNumbers() throws Exception {
        // updateDialog throws when no update is offered, so getting a dialog proves 1.10.0 counts
        // as newer. The title is the first text.
        assertEquals("是否更新1.10.0版本?", texts(updateDialog("1.10.0", false, "zhx.apk")).get(0));
    }

    @Test
    public void forcedUpdateCannotBeClosedAndAFailedDownloadSaysSo() throws Exception {
        Dialog dialog = updateDialog("2.0.0", true, "missing.apk");
        // A forced update hides the close control and cannot be cancelled.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // missing.apk has no reply, so this download fails.
        dialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("下载失败", toast());
        // Exactly one request was made: the download is not retried after the failure.
        assertEquals(1, api.count("missing.apk"));
    }
}
