/*
 * Runs the app's photo picking on a simulated phone under Robolectric. Before each test, external
 * storage is mounted, photo is called once for each PICTURES entry, and the Media provider is
 * registered to answer image queries from those files. The helpers walk from home to the team
 * notice editor or the profile screen, open the photo sheet, then the album and the picture grid,
 * tick pictures and hand results back one screen at a time. The tests check pick counts and
 * quotas, the compressed uploads, deleting from the big-photo viewer, the camera and gallery crop
 * intents, and file names built from the local clock.
 */
package com.bm.zhx.device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.message.ChatTeamNoticeAddActivity;
import com.bm.zhx.activity.photo.PhotoAlbumActivity;
import com.bm.zhx.activity.photo.PhotoListActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Index i of PICTURES is also the row id that Media reports, so path(i) and a media URI ending in
 * i name the same picture.
 */
public class PhotoTest extends DeviceBase {

    /** The phone's pictures, newest first: seven camera shots, one screenshot and one PNG download. */
    static final String[] PICTURES = {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "DCIM/Camera/d.jpg",
            "DCIM/Camera/e.jpg", "DCIM/Camera/f.jpg", "DCIM/Camera/g.jpg", "Pictures/Screenshots/s.jpg", "Download/p.png"};

    /**
     * Returns the absolute path of picture i under external storage; for i = 7 it ends in
     * /Pictures/Screenshots/s.jpg. It is also the DATA value of Media's row i.
     */
    static String path(int i) {
        return Environment.getExternalStorageDirectory() + "/" + PICTURES[i];
    }

    /** The media provider: the phone's image rows (or the one whose id the URI names), of the MIME type asked for. */
    public static class Media extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // These are the columns the app reads back: the row id, the file path in DATA and the
            // MIME type.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            // A URI such as .../images/media/7 ends in digits and selects row 7 alone. The plain
            // collection URI ends in a non-numeric segment, so every row is a candidate.
            String id = uri.getLastPathSegment();
            for (int i = 0; i < PICTURES.length; i++) {
                String mime = PICTURES[i].endsWith(".png") ? "image/png" : "image/jpeg";
                // The selection text itself is never parsed. Any non-null selection is treated as
                // a MIME filter on args[0], so args[0] = "image/jpeg" drops the Download PNG row,
                // and a null selection keeps all rows.
                if ((!id.matches("\\d+") || Integer.parseInt(id) == i) && (selection == null || mime.equals(args[0]))) {
                    // The id is the PICTURES index, which is what lets a picked URI ending in 7
                    // resolve to path(7).
                    cursor.addRow(new Object[]{i, path(i), mime});
                }
            }
            return cursor;
        }
    }

    @Before
    public void phoneWithPictures() throws Exception {
        // Storage is mounted before any picture is written, because every path lies under external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < PICTURES.length; i++) {
            // Each picture gets its own width, from 64 to 72 pixels, at a height of 48, so no two
            // have the same size.
            photo(path(i), 64 + i, 48);
        }
        // The provider is registered under MediaStore's authority, so the app's image queries
        // through its content resolver reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Home, messages, team 8's chat, its settings and notices (this doctor created the team), then "新建". */
    static Activity noticeEditor() throws Exception {
        reply("GET", "team/myTeamChat", "{'code':0,'data':{'myTeam':[{'team_id':'8','title':'呼吸','text':'早上好','unread_num':'0'}],'joinTeam':[]}}");
        reply("GET", "team/detail/8", "{'code':0,'team':{'title':'呼吸团队'},'notice':{'is_read':'1'},'owner':{'account':'1001','name':'张医生'},"
                + "'members':[],'team_set':{'is_reject_msg':'2'}}");
        reply("GET", "team/notices/8", "{'code':0,'notices':[]}");
        // All three replies are set before the first click, because the screens reached below
        // request them as they open.
        click(home(), R.id.ll_homepage_message);
        Activity list = next();
        shows(list, "呼吸专家团队");
        tap(list, "呼吸专家团队");
        click(next(), R.id.ll_chat_team_titleBar_setting);
        Activity details = next();
        shows(details, "呼吸团队");
        click(details, R.id.ll_chat_team_details_notice);
        Activity notices = next();
        click(notices, R.id.tv_public_titleBar_right);
        return opens(ChatTeamNoticeAddActivity.class);
    }

    /** Taps the photo sheet's entry (相机 or 相册) that the screen shows. */
    static void sheet(int id) {
        // The photo sheet is a popup window, not a dialog, so its entry is found through the
        // latest popup's content view. idle() follows so that whatever the click starts exists
        // before the caller looks for it.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** From the notice editor: add, 相册, then the "Camera" album; returns the album and its picture list. */
    static Activity[] cameraAlbum(Activity editor, int quota) throws Exception {
        // The last grid cell is the add cell (see count), so count - 1 targets it however many
        // pictures are already shown.
        item(editor, R.id.gv_photo_select_list, count(editor) - 1);
        sheet(R.id.tv_select_icon_dialog_album);
        Activity album = opens(PhotoAlbumActivity.class);
        // totalNum is the room left out of six: 6 on an empty editor, 2 after four picks and 1
        // after five, as albumQuotaLimitsThePicks passes.
        assertEquals(quota, album.getIntent().getIntExtra("totalNum", 0));
        List<String> texts = texts(album);
        // The folder counts follow PICTURES: seven camera shots and one screenshot. The PNG's
        // Download folder must not appear. The text list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Camera", "7", "Screenshots", "1")) && !texts.contains("Download"));
        tap(album, "Camera");
        Activity list = opens(PhotoListActivity.class);
        assertTrue(texts(list).contains("Camera"));
        return new Activity[]{album, list};
    }

    /** Ticks (or unticks) picture i of the list's grid. */
    static void tick(Activity[] pick, int i) {
        AdapterView<?> grid = pick[1].findViewById(R.id.gv_photo_list);
        // getView with a null convertView builds a fresh item view bound to position i, so ticking
        // works without the grid being laid out. The click runs the listener the adapter set on
        // that view.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.ll_item_photo_checked).performClick();
        idle();
    }

    /** The list's 完成 button, if it shows. */
    static String done(Activity[] pick) {
        TextView button = pick[1].findViewById(R.id.tv_public_titleBar_right);
        // A hidden button yields an empty string, so assertions compare one string either way.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
    }

    /** Hands the picks of the finished list back through the album to the editor. */
    static void handBack(Activity editor, Activity[] pick) {
        // The list must already be finishing, either through 完成 or by reaching the quota with a
        // tick.
        assertTrue(pick[1].isFinishing());
        // Order matters here: the album receives the list's result before its own result is handed
        // to the editor.
        back(pick[0], pick[1]);
        back(editor, pick[0]);
    }

    /** The cells of the editor's photo grid, the "add" cell included while there is room. */
    static int count(Activity editor) {
        // For example, two picks give 3 cells (two pictures plus add), and six picks give 6
        // because the add cell is gone.
        return ((AdapterView<?>) editor.findViewById(R.id.gv_photo_select_list)).getAdapter().getCount();
    }

    static Uri shared(String path) {
        // Builds the URI the app is expected to put in camera and crop intents, under the
        // com.bm.zhx.fileProvider authority, so tests compare whole URIs.
        return FileProvider.getUriForFile(app(), "com.bm.zhx.fileProvider", new File(path));
    }

    /** Home, then the doctor's profile. */
    static Activity profile() throws Exception {
        reply("GET", "doctor/info", "{'code':0,'info':{'name':'张医生','sex':'男','hospital':'协和医院','face':'defaultDoctor.png'}}");
        click(home(), R.id.ll_homepage_userInfo);
        Activity info = next();
        // Confirms that the info request went out before the screen is returned.
        sent("doctor/info");
        return info;
    }

    @Test
    public void albumPicturesArePickedCompressedAndSentWithTheNotice() throws Exception {
        // Starts one second early, so compressed files written during the test still pass the
        // lastModified filter even if file times are kept to whole seconds.
        long start = System.currentTimeMillis() - 1000;
        reply("POST", "team/createNotice/8", "{'code':0,'msg':'发布成功'}");
        Activity editor = noticeEditor();
        Activity[] pick = cameraAlbum(editor, 6);
        tick(pick, 0);
        tick(pick, 2);
        // Two ticks out of the six allowed on an empty editor.
        assertEquals("完成(2/6)", done(pick));
        click(pick[1], R.id.tv_public_titleBar_right);
        handBack(editor, pick);
        // Two pictures plus the add cell.
        assertEquals(3, count(editor));
        type(editor, R.id.et_chat_team_notice_add_title, "停诊通知");
        type(editor, R.id.et_chat_team_notice_add_content, "周五停诊");
        click(editor, R.id.btn_chat_team_notice_add_submit);
        ApiStandIn.Request notice = sent("team/createNotice/8");
        assertEquals("停诊通知", notice.form.get("title"));
        assertEquals("周五停诊", notice.form.get("content"));
        List<Integer> compressed = new ArrayList<>();
        // Only compress* files written since start are counted, so older files in the same picture
        // directory are ignored.
        for (File file : new File(FileUtil.picDir).listFiles()) {
            if (file.getName().startsWith("compress") && file.lastModified() >= start) {
                compressed.add((int) file.length());
            }
        }
        // notice.files maps each upload part name to a size. Both lists are sorted, so only the
        // set of sizes is compared, not which picture went under which name.
        List<Integer> files = new ArrayList<>(notice.files.values());
        Collections.sort(compressed);
        Collections.sort(files);
        assertEquals(Arrays.asList("file1", "file2"), new ArrayList<>(notice.files.keySet()));
        // Each upload has the size of a freshly compressed file, so the compressed copies were
        // sent rather than the originals.
        assertEquals(compressed, files);
        assertEquals("发布成功", toast());
        // A successful notice closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bigPhotosSwipeAndOneIsDeleted() throws Exception {
        Activity editor = noticeEditor();
        Activity[] pick = cameraAlbum(editor, 6);
        tick(pick, 0);
        tick(pick, 1);
        tick(pick, 2);
        click(pick[1], R.id.tv_public_titleBar_right);
        handBack(editor, pick);
        item(editor, R.id.gv_photo_select_list, 1);
        Activity big = opens(PhotoShowBigActivity.class);
        // Cell 1 is the second of three pictures, hence 2/3.
        shows(big, "2/3");
        ((ViewPager) big.findViewById(R.id.viewpager_photo_show_big)).setCurrentItem(2);
        shows(big, "3/3");
        click(big, R.id.btn_photo_show_big_delete);
        // Deleting the third picture returns the other two paths, in pick order, as listPath.
        assertEquals(Arrays.asList(path(0), path(1)), shadowOf(big).getResultIntent().getStringArrayListExtra("listPath"));
        back(editor, big);
        // Back to two pictures plus the add cell.
        assertEquals(3, count(editor));
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedAndSent() throws Exception {
        reply("POST", "doctor/face", "{'code':0,'face':'face/1.jpg'}");
        Activity info = profile();
        click(info, R.id.rl_user_update_info_icon);
        sheet(R.id.tv_select_icon_dialog_camera);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera must be given a FileProvider URI for photoCameraPath, not a file URI.
        assertEquals(shared(PhotoUtil.photoCameraPath), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo is written where the camera was told to save before the result is answered.
        // The null data intent carries nothing besides that file.
        photo(PhotoUtil.photoCameraPath, 800, 600);
        answer(info, camera, null);
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shared(PhotoUtil.photoCameraPath), crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // The crop reads the camera file through the shared URI, writes a 200-pixel-wide result to
        // a plain file URI at photoCropPath, and that cropped file is what gets uploaded.
        assertEquals(Uri.fromFile(new File(PhotoUtil.photoCropPath)), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        long cropped = photo(PhotoUtil.photoCropPath, 200, 200);
        answer(info, crop, null);
        // The upload's file part has the cropped file's size, so the crop output was sent, not the
        // 800 by 600 shot.
        assertEquals(Integer.valueOf((int) cropped), sent("doctor/face").files.get("file"));

        // Clears recorded requests so that the second upload is checked on its own.
        api.reset();
        reply("POST", "doctor/face", "{'code':0,'face':'face/2.jpg'}");
        click(info, R.id.rl_user_update_info_icon);
        sheet(R.id.tv_select_icon_dialog_album);
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // A content URI ending in 7 makes Media return only row 7, whose DATA is path(7), the
        // screenshot. That is why the crop below reads shared(path(7)).
        answer(info, gallery, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        crop = started();
        assertEquals(shared(path(7)), crop.getData());
        cropped = photo(PhotoUtil.photoCropPath, 200, 200);
        answer(info, crop, null);
        assertEquals(Integer.valueOf((int) cropped), sent("doctor/face").files.get("file"));
        // The returned face path is stored with the server's base URL in front.
        assertEquals(api.baseUrl() + "face/2.jpg", UserSharedUtil.getIcon());
    }

    @Test
    public void albumQuotaLimitsThePicks() throws Exception {
        Activity editor = noticeEditor();
        Activity[] pick = cameraAlbum(editor, 6);
        for (int i = 0; i < 4; i++) {
            tick(pick, i);
        }
        assertEquals("完成(4/6)", done(pick));
        click(pick[1], R.id.tv_public_titleBar_right);
        handBack(editor, pick);
        // Four picks leave a quota of two.
        pick = cameraAlbum(editor, 2);
        tick(pick, 4);
        tick(pick, 5);
        // A third tick past the quota is refused, so the count stays at 2/2.
        tick(pick, 6);
        assertEquals("完成(2/2)", done(pick));
        // Unticking picture 4 frees a place, giving 1/2 with picture 5 still picked.
        tick(pick, 4);
        assertEquals("完成(1/2)", done(pick));
        click(pick[1], R.id.tv_public_titleBar_right);
        handBack(editor, pick);
        pick = cameraAlbum(editor, 1);
        // With one place left, a single tick ends the list without 完成, which handBack's
        // isFinishing check confirms.
        tick(pick, 6);
        handBack(editor, pick);
        // Six pictures fill the grid, and the add cell is gone.
        assertEquals(6, count(editor));
    }

    @Test
    public void galleryFilesKeepTheirPathAndPhotosAreNamedByTheDayClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Chooses an offset from -12 to +11 hours that makes the local hour 15. At 03:xx UTC, (15
        // - 3 + 36) % 24 - 12 = -12, and 3 - 12 is 15 on the previous day. At 10:xx it gives 5,
        // and 10 + 5 = 15. Adding 36 keeps the operand of % positive.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", offset)));
        try {
            Activity info = profile();
            click(info, R.id.rl_user_update_info_icon);
            sheet(R.id.tv_select_icon_dialog_album);
            // The gallery answers with a file URI rather than a content URI. The app keeps that
            // path and shares path(6) for the crop.
            answer(info, started(), new Intent().setData(Uri.fromFile(new File(path(6)))));
            assertEquals(shared(path(6)), started().getData());
            // Eight date digits, then a time starting 15 or 16 (the hour may roll over during the
            // test), then _crop.jpg.
            assertTrue(PhotoUtil.photoCropPath, PhotoUtil.photoCropPath.matches(".*/\\d{8}_1[56]\\d{4}_crop\\.jpg"));
            click(info, R.id.rl_user_update_info_icon);
            sheet(R.id.tv_select_icon_dialog_camera);
            assertTrue(PhotoUtil.photoCameraPath, PhotoUtil.photoCameraPath.matches(".*/\\d{8}_1[56]\\d{4}\\.jpg"));
        } finally {
            // Restores the original default zone for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
