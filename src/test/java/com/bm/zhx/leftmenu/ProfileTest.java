/*
 * Drives the doctor's profile form: editing it from the drawer, completing it on first sign-in,
 * leaving it uncompleted, and the guards of its hospital, department and title pickers. Each
 * picker is a screen of its own whose result reaches the form through back(), and the form then
 * posts every field to doctor/info in one request. Replies are queued before the tap whose request
 * reads them.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends LeftMenuBase {
    /**
     * The skill of two characters makes the counter "2/500". The province id 100000000 carries a
     * town id, which the last test expects to be sent back unchanged as area_id.
     */
    static final String INFO = "{'code':0,'info':{'name':'李芳','sex':'女','hospital':'协和医院','provinces_area_id':'100000000',"
            + "'towns_area_id':'100100','cities_area_id':'1001','hospitals_code':'H1','department':'儿科','technical':'主治医师',"
            + "'skill':'哮喘','abstract':'简介','hope':'寄语','is_certified':'1','face':'defaultDoctor.png'}}";

    @Test
    public void editProfileWithHospitalDepartmentAndTitlePickers() throws Exception {
        reply("GET", "doctor/info", INFO);
        Activity info = drawer(R.id.ll_left_menu_info);
        shows(info, "李芳");
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_user_update_info_sex)).getText().toString());
        assertEquals("2/500", ((TextView) info.findViewById(R.id.tv_user_update_info_skill_textNum)).getText().toString());

        // The hospital picker walks province, city and hospital lists, each step fetched with the
        // ids picked so far. Row 1 is the second province, 130000, and row 0 of its areas is
        // 130100.
        reply("GET", "hospitals/provinces", "{'code':0,'provinces':[{'area_id':'110000','name':'北京市'},{'area_id':'130000','name':'河北省'}]}");
        reply("GET", "hospitals/130000/areas", "{'code':0,'areas':[{'area_id':'130100','name':'石家庄市'}]}");
        reply("GET", "hospitals/130000/130100/all", "{'code':0,'hospitals':[{'name':'河北省儿童医院','hospitals_code':'H9'}]}");
        click(info, R.id.tv_user_update_info_hospital);
        Activity hospital = next();
        sent("hospitals/provinces");
        row(hospital, R.id.lv_user_select_hospital_list, 1);
        sent("hospitals/130000/areas");
        assertEquals("河北省", ((TextView) hospital.findViewById(R.id.tv_user_select_hospital_province)).getText().toString());
        row(hospital, R.id.lv_user_select_hospital_list, 0);
        sent("hospitals/130000/130100/all");
        // The "没有匹配医院？" entry shows in the hospital list, and the reply's only hospital, H9, is
        // reached at position 1.
        shows(hospital, "没有匹配医院？");
        row(hospital, R.id.lv_user_select_hospital_list, 1);
        back(info, hospital);

        click(info, R.id.tv_user_update_info_office);
        Activity department = next();
        // Department row 2 is sent as "呼吸科". Title row 0 opens a text box instead, and its typed
        // text is sent as the title.
        row(department, R.id.lv_user_select_department_list, 2);
        back(info, department);
        click(info, R.id.tv_user_update_info_post);
        Activity title = next();
        shows(title, "住院医师");
        row(title, R.id.lv_user_select_department_list, 0);
        hint("特聘专家");
        back(info, title);
        type(info, R.id.et_user_update_info_jiyu, "早日康复");

        reply("POST", "doctor/info", "{'code':0}");
        click(info, R.id.btn_user_update_info_confirm);
        ApiStandIn.Request sent = sent("POST", "doctor/info");
        assertEquals("李芳", sent.form.get("name"));
        // Sex "女" is sent as "2"; every field not touched keeps the value loaded from doctor/info.
        assertEquals("2", sent.form.get("sex"));
        assertEquals("河北省儿童医院", sent.form.get("hospital"));
        assertEquals("130000", sent.form.get("provinces_area_id"));
        assertEquals("130100", sent.form.get("area_id"));
        assertEquals("H9", sent.form.get("hospitals_code"));
        assertEquals("呼吸科", sent.form.get("department"));
        assertEquals("特聘专家", sent.form.get("technical"));
        assertEquals("哮喘", sent.form.get("skill"));
        assertEquals("简介", sent.form.get("abstract"));
        assertEquals("早日康复", sent.form.get("hope"));
        assertEquals("尊敬的李芳医生，您已提交信息变更申请，我们将在1~3个工作日内审核并更新。", toast());
        // The submitted title is stored locally as well, and the form closes after the change
        // request is accepted.
        assertEquals("特聘专家", UserSharedUtil.getZhiCheng());
        finished(info);
    }

    /** A new doctor (isRegister 0) lands on the completion form; failing and passing submits, and the avatar. */
    @Test
    public void firstTimeCompletionOpensHomeOnSuccess() throws Exception {
        signIn();
        // With isRegister 0 the home screen hands over to the completion form and finishes; the
        // form has no back button and never loads doctor/info.
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':0}}");
        Activity home = launch();
        Activity form = next();
        assertEquals(UpdateInfoActivity.class, form.getClass());
        assertTrue(home.isFinishing());
        assertEquals(View.GONE, form.findViewById(R.id.ll_public_titleBar_finish).getVisibility());
        assertEquals(0, api.count("doctor/info"));

        reply("POST", "doctor/face", "{'code':0,'face':'face/2.jpg'}");
        click(form, R.id.rl_user_update_info_icon);
        // Choosing the camera and returning its photo does not upload yet: the photo still goes
        // through a crop, and after a short wait no doctor/face request has been made.
        popup(R.id.tv_select_icon_dialog_camera);
        photo(PhotoUtil.photoCameraPath, 640, 480);
        answer(form, Activity.RESULT_OK, null);
        Thread.sleep(300);
        assertEquals(0, api.count("doctor/face"));
        int cropped = photo(PhotoUtil.photoCropPath, 200, 200);
        answer(form, Activity.RESULT_OK, null);
        // Only the cropped file is uploaded; its byte count, recorded as the file part, matches
        // the file just written.
        assertEquals(Integer.valueOf(cropped), sent("doctor/face").files.get("file"));

        // Submit checks its fields in a fixed order, name then hospital then department, and stops
        // at the first missing one with a toast.
        click(form, R.id.btn_user_update_info_confirm);
        assertEquals("请输入姓名", toast());
        type(form, R.id.et_user_update_info_name, "周医生");
        click(form, R.id.btn_user_update_info_confirm);
        assertEquals("请选择医院", toast());
        // Hospital search posts the keyword to hospitals, and a search hit carries its own
        // province and city ids.
        reply("POST", "hospitals", "{'code':0,'hospitals':[{'name':'市一院','hospitals_code':'S1','provinces_area_id':'3','cities_area_id':'31'}]}");
        click(form, R.id.tv_user_update_info_hospital);
        Activity hospital = next();
        click(hospital, R.id.rl_user_select_hospital_search);
        ((EditText) hospital.findViewById(R.id.et_user_select_hospital_search)).setText("市");
        ((EditText) hospital.findViewById(R.id.et_user_select_hospital_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sent("hospitals");
        row(hospital, R.id.lv_user_select_hospital_search_list, 0);
        back(form, hospital);
        click(form, R.id.btn_user_update_info_confirm);
        assertEquals("请选择科室", toast());
        click(form, R.id.tv_user_update_info_office);
        Activity department = next();
        row(department, R.id.lv_user_select_department_list, 1);
        back(form, department);
        click(form, R.id.tv_user_update_info_post);
        Activity title = next();
        row(title, R.id.lv_user_select_department_list, 1);
        back(form, title);
        click(form, R.id.tv_user_update_info_sex);
        // Item 1 of the sex list is "女", which the successful submit below sends as "2".
        item(1);
        assertEquals("女", text(form, R.id.tv_user_update_info_sex));

        // A reply with a nonzero code shows its errMsg and leaves the form open for another try.
        reply("POST", "doctor/info", "{'code':1,'errMsg':'姓名需与执业证书一致'}");
        click(form, R.id.btn_user_update_info_confirm);
        sent("POST", "doctor/info");
        assertEquals("姓名需与执业证书一致", toast());
        assertFalse(form.isFinishing());
        reply("POST", "doctor/info", "{'code':0}");
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':1,'name':'周医生'}}");
        click(form, R.id.btn_user_update_info_confirm);
        // Two posts in all, the failed one and this one; on success initInfo is read again and,
        // now registered, the home screen opens.
        waitFor(() -> api.count("doctor/info") == 2);
        assertEquals(HomePageActivity.class, next().getClass());
        finished(form);
        assertEquals("2", api.last("doctor/info").form.get("sex"));
        assertEquals("周医生", api.last("doctor/info").form.get("name"));
    }

    @Test
    public void leavingAnUncompletedProfileSignsOut() throws Exception {
        signIn();
        // With the stored name emptied, leaving the form with the back key clears the token and
        // returns to the login screen.
        UserSharedUtil.setName("");
        reply("GET", "doctor/initInfo", "{'code':0,'info':{'isRegister':0}}");
        launch();
        Activity form = next();
        form.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("", UserSharedUtil.getToken());
        assertEquals(LoginActivity.class, next().getClass());
        finished(form);
    }

    @Test
    public void pickersGuardTheirStepsAndLoadedAreaIsKept() throws Exception {
        reply("GET", "doctor/info", INFO);
        reply("GET", "hospitals/provinces", "{'code':0,'provinces':[{'area_id':'110000','name':'北京市'}]}");
        Activity info = drawer(R.id.ll_left_menu_info);
        shows(info, "李芳");
        click(info, R.id.tv_user_update_info_hospital);
        Activity hospital = next();
        sent("hospitals/provinces");
        // Each picker step needs the one before it: city without a province and hospital without a
        // city only show a toast.
        click(hospital, R.id.ll_user_select_hospital_city);
        assertEquals("你选择省份", toast());
        click(hospital, R.id.ll_user_select_hospital_hospital);
        assertEquals("你选择城市", toast());
        click(hospital, R.id.rl_user_select_hospital_search);
        EditText search = (EditText) hospital.findViewById(R.id.et_user_select_hospital_search);
        // An empty search is refused without a request; a search with no hits shows the empty
        // hint, and cancel returns to the province, city and hospital layout.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        reply("POST", "hospitals", "{'code':0,'hospitals':[]}");
        search.setText("火星医院");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        sent("hospitals");
        assertEquals(View.VISIBLE, hospital.findViewById(R.id.tv_empty_hint).getVisibility());
        click(hospital, R.id.tv_user_select_hospital_cancel);
        assertEquals(View.VISIBLE, hospital.findViewById(R.id.ll_user_select_hospital_select_layout).getVisibility());
        // Closing the hospital picker without a choice leaves the form's hospital and area ids as
        // loaded.
        click(hospital, R.id.ll_public_titleBar_finish);
        finished(hospital);

        click(info, R.id.tv_user_update_info_office);
        Activity department = next();
        // Department row 0 asks for a typed name; confirming with nothing typed shows a toast and
        // keeps the picker open.
        row(department, R.id.lv_user_select_department_list, 0);
        dialog(R.id.but_hint_dialog_confirm);
        assertEquals("输入科室", toast());
        assertFalse(department.isFinishing());
        hint("变态反应科");
        back(info, department);
        assertEquals("变态反应科", text(info, R.id.tv_user_update_info_office));

        // The loaded municipality (100000000) keeps its town-level area id.
        reply("POST", "doctor/info", "{'code':0}");
        click(info, R.id.btn_user_update_info_confirm);
        ApiStandIn.Request sent = sent("POST", "doctor/info");
        assertEquals("100000000", sent.form.get("provinces_area_id"));
        assertEquals("100100", sent.form.get("area_id"));
        assertEquals("变态反应科", sent.form.get("department"));
    }
}
