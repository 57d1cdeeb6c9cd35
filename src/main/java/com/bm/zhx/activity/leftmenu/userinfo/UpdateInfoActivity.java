/*
 * Lets a doctor view and edit their profile: it either loads the current profile from the server
 * or, when the intent extra "isHaveInfo" is true, starts from an empty form with back navigation
 * turned off. Hospital, department and title are chosen in picker screens launched for result.
 * Their replies fill both the visible text and the hidden area and hospital codes, while sex is
 * kept as a code beside its label. Tapping the avatar checks storage and camera permissions, then
 * a dialog leads to camera or gallery; the photo is cropped, uploaded, and the returned path
 * becomes the cached icon. On confirm the form is validated and posted, and name, department and
 * title are written to shared preferences.
 */
package com.bm.zhx.activity.leftmenu.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.user.PhotoBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.PermissionUtil;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.SelectPhotoDialog;

import java.io.File;

/**
 * 更新个人信息
 */

public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Wraps the whole form; made visible only by the empty-profile branch in initData or by a
     * successful getInfo response.
     */
    private LinearLayout ll_main;

    private RelativeLayout rlIcon;

    private CircleImageView civIcon;

    private EditText etName;

    private TextView tvSex;

    private TextView tvHospital;

    private TextView tvDepartment;

    private TextView tvTechnical;

    private EditText etSkill;

    /**
     * Counter TextViews show each multi-line field's current length against its limit, kept
     * current by MyTextWatcher.
     */
    private TextView tvSkillTextNum;

    private EditText etAbstract;

    private TextView tvIntroTextNum;

    private EditText etHope;

    private TextView tvJiyuTextNum;

    private Button btnConfirm;

    /**
     * Read from the intent extra "isHaveInfo"; when true nothing is fetched, back is disabled, and
     * a successful submit opens HomePageActivity before closing.
     */
    private boolean isNoHaveInfo = false;

    /**
     * Sex code sent by updateInfo: "1" for 男, "2" for 女. It stays "1" until selectSex or getInfo
     * sets it.
     */
    private String sex = "1";

    /**
     * Region and hospital codes that never appear on screen; getInfo or the hospital picker result
     * sets them and updateInfo sends them as they are, empty strings if neither ran.
     */
    private String provinces_area_id = "";

    private String area_id = "";

    private String hospitals_code = "";

    /**
     * 选择头像 对话框
     */
    private SelectPhotoDialog selectPhotoDialog;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_user_update_info);

        // Must come after setContentLayout, because assignViews looks up views inside that layout.
        assignViews();

        setTitle("修改个人信息");
    }

    private void assignViews() {

        ll_main = (LinearLayout) findViewById(R.id.ll_user_update_info_main);

        rlIcon = (RelativeLayout) findViewById(R.id.rl_user_update_info_icon);
        rlIcon.setOnClickListener(this);

        civIcon = (CircleImageView) findViewById(R.id.civ_user_update_info_icon);

        etName = (EditText) findViewById(R.id.et_user_update_info_name);

        tvSex = (TextView) findViewById(R.id.tv_user_update_info_sex);
        tvSex.setOnClickListener(this);

        tvHospital = (TextView) findViewById(R.id.tv_user_update_info_hospital);
        tvHospital.setOnClickListener(this);

        tvDepartment = (TextView) findViewById(R.id.tv_user_update_info_office);
        tvDepartment.setOnClickListener(this);

        tvTechnical = (TextView) findViewById(R.id.tv_user_update_info_post);
        tvTechnical.setOnClickListener(this);

        etSkill = (EditText) findViewById(R.id.et_user_update_info_skill);
        // Each field gets its own watcher, and the type number decides which counter TextView it
        // updates.
        etSkill.addTextChangedListener(new MyTextWatcher(1));

        tvSkillTextNum = (TextView) findViewById(R.id.tv_user_update_info_skill_textNum);

        etAbstract = (EditText) findViewById(R.id.et_user_update_info_intro);
        etAbstract.addTextChangedListener(new MyTextWatcher(2));

        tvIntroTextNum = (TextView) findViewById(R.id.tv_user_update_info_intro_textNum);

        etHope = (EditText) findViewById(R.id.et_user_update_info_jiyu);
        etHope.addTextChangedListener(new MyTextWatcher(3));

        tvJiyuTextNum = (TextView) findViewById(R.id.tv_user_update_info_jiyu_textNum);

        btnConfirm = (Button) findViewById(R.id.btn_user_update_info_confirm);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public void initData() {
        isNoHaveInfo = getIntent().getBooleanExtra("isHaveInfo", false);

        // The empty-profile path shows the blank form at once; the other path leaves the form
        // untouched until getInfo's response fills and reveals it.
        if (isNoHaveInfo) {
            setBackGone_NoEnabled();

            ll_main.setVisibility(View.VISIBLE);
        } else {
            getInfo();
        }

        // Built once here and reused; requestPermissionSucceed only shows it. Its callbacks hand
        // off to PhotoUtil for camera or gallery capture.
        selectPhotoDialog = new SelectPhotoDialog(mContext);
        selectPhotoDialog.setOnCallback(new SelectPhotoDialog.OnCallback() {
            @Override
            public void onSkipCamera() {
                super.onSkipCamera();
                PhotoUtil.toCamera(mContext);
            }

            @Override
            public void onSkipAlbum() {
                super.onSkipAlbum();
                PhotoUtil.toGallery(mContext);
            }
        });

        // Lets the three multi-line fields scroll their own text inside the page; see onTouch.
        etSkill.setOnTouchListener(this);
        etAbstract.setOnTouchListener(this);
        etHope.setOnTouchListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key: if the stored name is empty, the saved token is cleared and LoginActivity
        // opened; otherwise the screen just closes. Returning true consumes the key so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(UserSharedUtil.getName())) {
                UserSharedUtil.setToken("");
                finish();
                startActivity(LoginActivity.class);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For each multi-line field that can still scroll, the parent is asked not to intercept
        // the gesture, so the drag moves the field's text; on ACTION_UP the request is lifted and
        // later gestures reach the parent again.
        if (v.getId() == R.id.et_user_update_info_skill) {
            if (canVerticalScroll(etSkill)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        if (v.getId() == R.id.et_user_update_info_intro) {
            if (canVerticalScroll(etAbstract)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        if (v.getId() == R.id.et_user_update_info_jiyu) {
            if (canVerticalScroll(etHope)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the event to the EditText itself, so focus, cursor placement and
        // text scrolling still happen.
        return false;
    }

    /**
     * EditText竖直方向能否够滚动
     *
     * @param editText 须要判断的EditText
     * @return true：能够滚动   false：不能够滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content that exactly fits has nothing to scroll. Example: layout height 600, view height
        // 300 and paddings 20 and 20 give extent 260 and difference 340.
        if (scrollDifference == 0) {
            return false;
        }

        // True when not at the top or not yet at the bottom: with difference 340, scrollY 0 gives
        // 0 < 339, so true. If the text is shorter than the view, e.g. difference -60, scrollY 0
        // fails both tests and the result is false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_update_info_icon:
                // The avatar tap goes through the permission check first; the photo dialog opens
                // only once storage and camera are both granted.
                requestPermission();
                break;
            case R.id.tv_user_update_info_sex:

                selectSex();

                break;
            case R.id.tv_user_update_info_hospital:

                // onActivityResult accepts a picker reply only when its resultCode equals this
                // same request code.
                Bundle bundleHospital = new Bundle();
                bundleHospital.putString("activityName", "UpdateInfoActivity");
                startActivityForResult(SelectHospitalActivity.class, bundleHospital, REQUEST_CODE_HOSPITAL);

                break;
            case R.id.tv_user_update_info_office:

                //科室
                Bundle bundleOffice = new Bundle();
                // Department and title share SelectDepartmentActivity; pageType 5 here and 6
                // below, with request codes 1101 and 1102, keep the two lists and their results
                // apart.
                bundleOffice.putInt("pageType", 5);
                bundleOffice.putString("activityName", "UpdateInfoActivity");
                startActivityForResult(SelectDepartmentActivity.class, bundleOffice, REQUEST_CODE_OFFICE);

                break;
            case R.id.tv_user_update_info_post:

                //职称
                Bundle bundlePost = new Bundle();
                bundlePost.putInt("pageType", 6);
                bundlePost.putString("activityName", "UpdateInfoActivity");
                startActivityForResult(SelectDepartmentActivity.class, bundlePost, REQUEST_CODE_POST);

                break;
            case R.id.btn_user_update_info_confirm:
                updateInfo();
                break;
        }
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code and the label are set together, so the text in tvSex and the value
                // updateInfo sends stay in step.
                switch (which) {
                    case 0:
                        sex = "1";
                        tvSex.setText("男");
                        break;
                    case 1:
                        sex = "2";
                        tvSex.setText("女");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从设置页返回后重新检查权限
        if (requestCode == 222) {
            // Reruns the full permission check, so the photo dialog opens if access was granted in
            // settings.
            requestPermission();
        }

        // Both codes must match; any other resultCode, such as a cancel, keeps the current values.
        // On a match the three codes and the hospital name replace what getInfo loaded.
        if (REQUEST_CODE_HOSPITAL == requestCode && REQUEST_CODE_HOSPITAL == resultCode) {
            //地区代码
            provinces_area_id = data.getStringExtra("provinces_area_id");
            area_id = data.getStringExtra("area_id");
            hospitals_code = data.getStringExtra("hospitals_code");
            //名称
            String hospital = data.getStringExtra("hospital");
            tvHospital.setText(hospital);
        }

        if (REQUEST_CODE_OFFICE == requestCode && REQUEST_CODE_OFFICE == resultCode) {
            //名称
            String name = data.getStringExtra("name");
            tvDepartment.setText(name);
        }

        if (REQUEST_CODE_POST == requestCode && REQUEST_CODE_POST == resultCode) {
            //名称
            String name = data.getStringExtra("name");
            tvTechnical.setText(name);
        }

        // Photo flow is capture or pick, then crop to 200 by 200, then upload; each step runs only
        // on RESULT_OK, so a cancel at any step ends the chain.
        switch (requestCode) {
            case 100:      //相机
                if (resultCode == RESULT_OK) {
                    // The camera photo path is read from PhotoUtil's static field rather than from
                    // data, and the gallery is notified of the file before cropping.
                    String photoPath = PhotoUtil.photoCameraPath;
                    FileUtil.notificationGallery(mContext, photoPath);
                    PhotoUtil.toCropPhoto(mContext, photoPath, true, 200, 200);
                }
                break;
            case 200:     //相册
                if (resultCode == RESULT_OK) {
                    String photoPath = PhotoUtil.getGalleryPhotoPath(mContext, data);
                    PhotoUtil.toCropPhoto(mContext, photoPath, true, 200, 200);
                }
                break;
            case 300:  //裁剪
                if (resultCode == RESULT_OK) {
                    String photoCropPath = PhotoUtil.photoCropPath;
                    // Upload is skipped when no crop path is recorded.
                    if (!TextUtils.isEmpty(photoCropPath)) {
                        uploadPhotoHead(photoCropPath);
                    }
                }
                break;
        }

    }

    /**
     * 获取个人信息
     */
    private void getInfo() {
        // The URL is set on the shared networkRequest right before each request, so these two
        // calls must stay in this order.
        networkRequest.setURL(RequestUrl.GET_INFO);

        networkRequest.request(1, "获取医生信息", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                final UserInfoBean bean = gson.fromJson(result, UserInfoBean.class);
                // Code 0 means success; the profile is cached in UserSharedUtil first, then copied
                // into the views.
                if (bean.getCode() == 0) {
                    UserSharedUtil.setIcon(bean.getInfo().getFace());
                    UserSharedUtil.setName(bean.getInfo().getName());
                    UserSharedUtil.setKeShi(bean.getInfo().getDepartment());
                    UserSharedUtil.setZhiCheng(bean.getInfo().getTechnical());
                    UserSharedUtil.setRzState(bean.getInfo().getIs_certified());

                    // The icon is loaded only when its URL lacks "defaultDoctor"; otherwise
                    // civIcon is left unchanged.
                    if (!UserSharedUtil.getIcon().contains("defaultDoctor")) {
                        ImageLoadUtil.loadingAnew(mContext, UserSharedUtil.getIcon(), civIcon);
                    }

                    etName.setText(bean.getInfo().getName());
                    tvSex.setText(bean.getInfo().getSex());
                    // The label is shown as received; only "女" maps to code "2", and any other
                    // value, null included, maps to "1".
                    sex = "女".equals(bean.getInfo().getSex()) ? "2" : "1";
                    tvHospital.setText(bean.getInfo().getHospital());

                    provinces_area_id = bean.getInfo().getProvinces_area_id();
                    // When provinces_area_id equals one of these four codes, area_id comes from
                    // the town id; for any other value, null included, it comes from the city id.
                    if ("100000000".equals(provinces_area_id) ||
                            "200000000".equals(provinces_area_id) ||
                            "500000000".equals(provinces_area_id) ||
                            "900000000".equals(provinces_area_id)) {
                        area_id = bean.getInfo().getTowns_area_id();
                    } else {
                        area_id = bean.getInfo().getCities_area_id();
                    }

                    hospitals_code = bean.getInfo().getHospitals_code();

                    tvDepartment.setText(bean.getInfo().getDepartment());
                    tvTechnical.setText(bean.getInfo().getTechnical());
                    etSkill.setText(bean.getInfo().getSkill());
                    etAbstract.setText(bean.getInfo().getAbstractX());
                    etHope.setText(bean.getInfo().getHope());

                    // The form is revealed only on success; on an error code it stays as it was
                    // and only the server message is shown.
                    ll_main.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }

            }
        });
    }

    /**
     * 更新信息/完善信息
     */
    private void updateInfo() {
        // Texts are trimmed, so input made only of spaces counts as empty.
        final String name = etName.getText().toString().trim();
        String hospital = tvHospital.getText().toString().trim();
        final String department = tvDepartment.getText().toString().trim();
        final String technical = tvTechnical.getText().toString().trim();
        String skill = etSkill.getText().toString().trim();
        String abstractText = etAbstract.getText().toString().trim();
        String hope = etHope.getText().toString().trim();

        //姓名
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        //医院
        if (TextUtils.isEmpty(hospital)) {
            // Picker fields use their own hint text as the error message, so the prompt matches
            // what the empty field shows.
            showToast(tvHospital.getHint().toString());
            return;
        }
        //科室
        if (TextUtils.isEmpty(department)) {
            showToast(tvDepartment.getHint().toString());
            return;
        }
        //职称
        if (TextUtils.isEmpty(technical)) {
            showToast(tvTechnical.getHint().toString());
            return;
        }

        // Skill, intro and hope are optional and sent even when empty; the three codes come from
        // fields set by getInfo or the hospital picker.
        networkRequest.setURL(RequestUrl.UPDATE_USER_INFO);
        networkRequest.putParams("name", name);
        // Sex is sent as the code, "1" for 男 and "2" for 女, from the loaded profile or selectSex.
        networkRequest.putParams("sex", sex);
        networkRequest.putParams("hospital", hospital);
        networkRequest.putParams("provinces_area_id", provinces_area_id);
        networkRequest.putParams("area_id", area_id);
        networkRequest.putParams("hospitals_code", hospitals_code);
        networkRequest.putParams("department", department);
        networkRequest.putParams("technical", technical);
        networkRequest.putParams("skill", skill);
        networkRequest.putParams("abstract", abstractText);
        networkRequest.putParams("hope", hope);

        networkRequest.request(2, "更新信息/完善信息", btnConfirm, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                BaseBean bean = gson.fromJson(result, BaseBean.class);
                // Only name, department and title are written back to UserSharedUtil, using the
                // final values captured before the request was sent.
                if (bean.getCode() == 0) {
                    UserSharedUtil.setName(name);
                    UserSharedUtil.setKeShi(department);
                    UserSharedUtil.setZhiCheng(technical);

                    // A first-time completion goes on to HomePageActivity; an edit just closes
                    // this screen. The toast is built from the name captured before sending.
                    if (isNoHaveInfo) {
                        startActivity(HomePageActivity.class);
                    }
                    finishActivity();

                    Toast.makeText(mContext, "尊敬的" + name + "医生，您已提交信息变更申请，我们将在1~3个工作日内审核并更新。",
                            Toast.LENGTH_LONG).show();

                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });

    }

    /**
     * 上传头像
     *
     * @param photoPath 照片 地址
     */
    private void uploadPhotoHead(String photoPath) {
        networkRequest.setURL(RequestUrl.UPLOAD_PHOTO_HEAD);
        // The cropped file is sent under the "file" key.
        networkRequest.putParams("file", new File(photoPath));

        networkRequest.request(2, "上传头像", rlIcon, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                PhotoBean bean = gson.fromJson(result, PhotoBean.class);
                if (bean.getCode() == 0) {
                    // MAIN_URL_ADDRESS is prefixed to the returned face value before it is cached
                    // and reloaded into civIcon.
                    UserSharedUtil.setIcon(RequestUrl.MAIN_URL_ADDRESS + bean.getFace());
                    ImageLoadUtil.loadingAnew(mContext, UserSharedUtil.getIcon(), civIcon);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * EditText监听器
     */
    private class MyTextWatcher implements TextWatcher {

        //1:擅长 2:简介 3:寄语
        private int type = 1;

        /**
         * type picks the counter: 1 skill, 2 intro, 3 hope; any other value updates nothing.
         */
        public MyTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (type) {
                case 1:
                    // The counter shows the current length over the limit, e.g. 12 characters
                    // gives "12/500". This watcher only displays the limit.
                    tvSkillTextNum.setText(s.toString().length() + "/500");
                    break;
                case 2:
                    tvIntroTextNum.setText(s.toString().length() + "/500");
                    break;
                case 3:
                    tvJiyuTextNum.setText(s.toString().length() + "/50");
                    break;
            }
        }
    }

    /**
     * 允许以下的权限
     */
    private final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    /**
     * 请求权限成功
     */
    private void requestPermissionSucceed() {

        // Reached only once both permissions are granted, either from the initial check or from
        // the request result.
        selectPhotoDialog.show();

    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // If either permission is missing, both reject paths request the missing ones with code
        // 111, which onRequestPermissionsResult handles.
        PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {

            @Override
            public void onSucceed() {
                Log.i("UpdateInfo", "==检测权限==成功===");
                requestPermissionSucceed();
            }

            @Override
            public void onReject(String... premission) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, premission, 111);
            }

            @Override
            public void onRejectAndNoAsk(String... premission) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, premission, 111);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 111 is handled: a grant opens the photo dialog, and a denial, with or without
        // never-ask, shows the settings prompt through PermissionUtil.
        if (requestCode == 111) {
            PermissionUtil.onRequestMorePermissionsResult(mContext, permissions,
                    new PermissionUtil.PermissionCheckCallBack() {

                        @Override
                        public void onSucceed() {
                            Log.i("UpdateInfo", "==申请返回==成功===");
                            requestPermissionSucceed();
                        }

                        @Override
                        public void onReject(String... permission) {
                            PermissionUtil.judgeNameShowToSettingDialog(mContext, permission,
                                    false);
                        }

                        @Override
                        public void onRejectAndNoAsk(String... premission) {
                            // 申请权限,权限被拒绝且不再提醒
                            PermissionUtil.judgeNameShowToSettingDialog(mContext, premission,
                                    false);
                        }
                    });
        }

    }

    //医院
    public static final int REQUEST_CODE_HOSPITAL = 1100;

    //科室
    public static final int REQUEST_CODE_OFFICE = 1101;

    //职称
    public static final int REQUEST_CODE_POST = 1102;

}
