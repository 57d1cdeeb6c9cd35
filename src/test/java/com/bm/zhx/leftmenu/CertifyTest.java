/*
 * Tests the certification screen: avatar capture and crop, certificate upload from the gallery or
 * the camera, hospital keyword search and the final submit. Photos are written to the paths the
 * screen reads, and answer feeds results back in the order the screen asked for them. The avatar
 * is uploaded only after its crop step, while a certificate is compressed and uploaded without
 * one. Results are checked through recorded uploads, stored user values and toasts.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bm.zhx.R;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CertifyTest extends LeftMenuBase {

    @Test
    public void certifyWithAvatarCertificateAndSearchedHospital() throws Exception {
        // The profile is loaded with is_certified set to 2 instead of 1.
        reply("GET", "doctor/info", ProfileTest.INFO.replace("'is_certified':'1'", "'is_certified':'2'"));
        Activity rz = drawer(R.id.ll_left_menu_rz);
        shows(rz, "协和医院");

        // Avatar: camera, then the 200x200 crop; only the cropped photo is uploaded.
        reply("POST", "doctor/face", "{'code':0,'face':'face/1.jpg'}");
        click(rz, R.id.ll_id_ren_zheng_icon);
        popup(R.id.tv_select_icon_dialog_camera);
        photo(PhotoUtil.photoCameraPath, 800, 600);
        // The first result answers the camera capture, which the screen follows with a crop
        // request.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(rz, Activity.RESULT_OK, null).getAction());
        Intent crop = shadowOf(app()).peekNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        int cropped = photo(PhotoUtil.photoCropPath, 200, 200);
        answer(rz, Activity.RESULT_OK, null);
        ApiStandIn.Request face = sent("doctor/face");
        // The upload holds the cropped 200x200 file's value, not that of the 800x600 camera shot.
        assertEquals(Integer.valueOf(cropped), face.files.get("file"));
        // One upload only: the camera shot itself was never sent.
        assertEquals(1, api.count("doctor/face"));
        // The stored avatar is the base URL joined with the returned face path.
        assertEquals(api.baseUrl() + "face/1.jpg", UserSharedUtil.getIcon());

        // Certificate: from the gallery, compressed before the upload (the phone's storage is mounted).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        reply("POST", "doctor/certify", "{'code':0,'certifyImg':'certify/1.jpg'}");
        click(rz, R.id.iv_id_ren_zheng_certifyImg);
        popup(R.id.tv_select_icon_dialog_album);
        final String picked = FileUtil.picDir + "picked.jpg";
        photo(picked, 1000, 700);
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Every column of the cursor gives the picked path, so the gallery uri resolves to that
        // file.
        shadowOf(rz.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return picked;
            }
        });
        assertEquals(Intent.ACTION_PICK, answer(rz, Activity.RESULT_OK, new Intent().setData(uri)).getAction());
        ApiStandIn.Request certify = sent("doctor/certify");
        // Exactly one file named with the compress prefix is written, and its length matches the
        // uploaded value.
        File[] compressed = new File(FileUtil.picDir).listFiles((dir, name) -> name.startsWith("compress"));
        assertEquals(1, compressed.length);
        assertEquals(Integer.valueOf((int) compressed[0].length()), certify.files.get("file"));
        // A successful certificate upload sets the stored certification state to 3.
        assertEquals("3", UserSharedUtil.getRzState());

        // Hospital by keyword search.
        reply("POST", "hospitals", "{'code':0,'hospitals':[{'name':'天津儿童医院','hospitals_code':'T7',"
                + "'provinces_area_id':'120000','cities_area_id':'120100'}]}");
        click(rz, R.id.tv_id_ren_zheng_hospital);
        Activity hospital = next();
        click(hospital, R.id.rl_user_select_hospital_search);
        EditText search = (EditText) hospital.findViewById(R.id.et_user_select_hospital_search);
        search.setText("儿童");
        // The search runs on the keyboard search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("儿童", sent("hospitals").form.get("keyword"));
        row(hospital, R.id.lv_user_select_hospital_search_list, 0);
        back(rz, hospital);
        click(rz, R.id.tv_id_ren_zheng_post);
        Activity title = next();
        // Row 3 of the title list is the title asserted in the submit form.
        row(title, R.id.lv_user_select_department_list, 3);
        back(rz, title);

        reply("POST", "doctor/info", "{'code':0}");
        click(rz, R.id.btn_id_ren_zheng_submit);
        // The method is given because doctor/info was also requested by GET when the screen
        // opened.
        ApiStandIn.Request sent = sent("POST", "doctor/info");
        assertEquals("2", sent.form.get("sex"));
        assertEquals("天津儿童医院", sent.form.get("hospital"));
        assertEquals("120000", sent.form.get("provinces_area_id"));
        assertEquals("120100", sent.form.get("area_id"));
        assertEquals("T7", sent.form.get("hospitals_code"));
        assertEquals("儿科", sent.form.get("department"));
        assertEquals("副主任医师", sent.form.get("technical"));
        assertEquals("尊敬的李芳医生，您已提交信息变更申请，我们将在1~3个工作日内审核并更新。", toast());
        // A successful submit closes the certification screen.
        finished(rz);
    }

    /** The avatar waits for its crop (a cancelled crop uploads nothing); a certificate shot is not cropped. */
    @Test
    public void avatarWaitsForTheCropAndCertificateShotIsNot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        reply("GET", "doctor/info", ProfileTest.INFO);
        Activity rz = drawer(R.id.ll_left_menu_rz);
        shows(rz, "协和医院");
        click(rz, R.id.ll_id_ren_zheng_icon);
        popup(R.id.tv_select_icon_dialog_camera);
        photo(PhotoUtil.photoCameraPath, 800, 600);
        answer(rz, Activity.RESULT_OK, null);
        // The crop is cancelled, so the avatar is never uploaded, as the last check confirms.
        answer(rz, Activity.RESULT_CANCELED, null);

        reply("POST", "doctor/certify", "{'code':1,'errMsg':'图片不清晰'}");
        click(rz, R.id.iv_id_ren_zheng_certifyImg);
        popup(R.id.tv_select_icon_dialog_camera);
        photo(PhotoUtil.photoCameraPath, 900, 600);
        answer(rz, Activity.RESULT_OK, null);
        // A camera shot for the certificate starts no crop screen.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
        assertEquals(true, sent("doctor/certify").files.get("file") > 0);
        // A code 1 reply shows its errMsg and leaves the stored state at 1.
        assertEquals("图片不清晰", toast());
        assertEquals("1", UserSharedUtil.getRzState());
        assertEquals(0, api.count("doctor/face"));
    }
}
