/*
 * Settings menu screen: each row opens a related screen or page, one row shows and clears the
 * cache size, and a button logs out. assignViews binds the views, registers this activity as click
 * handler for most rows and reads the current cache size. onClick dispatches on view id. Clearing
 * and logging out both go through a HintDialog confirmation and act only in its onConfirm
 * callback.
 */
package com.bm.zhx.activity.leftmenu.setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.Base64Utils;
import com.bm.zhx.util.DataCleanManager;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llUpdatePassword;//修改密码
    private LinearLayout llUpdatePhone;//修改手机号码
    private LinearLayout llMessage;//新消息提醒
    private LinearLayout llHelp;//帮助与反馈
    private LinearLayout llAbout;//关于
    private Button btnLogout;//退出登录

    /**
     * Row and label for the cache size; the row has its own listener instead of going through
     * onClick.
     */
    private LinearLayout llHuancun;
    private TextView tvHuancun;

    private void assignViews() {
        llUpdatePassword = (LinearLayout) findViewById(R.id.ll_setting_update_password);
        llUpdatePassword.setOnClickListener(this);

        llUpdatePhone = (LinearLayout) findViewById(R.id.ll_setting_update_phone);
        llUpdatePhone.setOnClickListener(this);

        llMessage = (LinearLayout) findViewById(R.id.ll_setting_message);
        llMessage.setOnClickListener(this);

        llHelp = (LinearLayout) findViewById(R.id.ll_setting_help);
        llHelp.setOnClickListener(this);

        llAbout = (LinearLayout) findViewById(R.id.ll_setting_about);
        llAbout.setOnClickListener(this);

        btnLogout = (Button) findViewById(R.id.btn_setting_logout);
        btnLogout.setOnClickListener(this);

        llHuancun = (LinearLayout) findViewById(R.id.ll_huancun);
        tvHuancun = (TextView) findViewById(R.id.tv_huancun);

        llHuancun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });
        // The label is filled once when the views are bound and again after each clear.
        getCache();
    }


    private void showClearCacheDialog() {
        HintDialog dialog = new HintDialog(this);
        dialog.setOnBtnClickListener(new HintDialog.OnCallback() {

            @Override
            public void onConfirm() {
                super.onConfirm();
                //清空缓存
                DataCleanManager.clearAllCache(MyApp.appContext);
                //清除图片文件目录
                File dirFile = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "ZhiHuXi");
                if (dirFile.exists()) {
                    DataCleanManager.deleteDir(dirFile);
                }
                //更新数据
                getCache();
            }
        });
        dialog.showMessageTextView();
        dialog.setMessage("确定清除应用缓存？");
        dialog.show();
    }


    private void getCache() {
        try {
            // Any exception from reading the size is printed, and the label keeps its previous
            // text.
            tvHuancun.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_setting);
        setTitle("设置");
        assignViews();
    }

    /**
     * Nothing to load here; the cache size is already read during assignViews.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_update_password:
                startActivity(UpdatePasswordActivity.class);//修改密码
                break;
            case R.id.ll_setting_update_phone:
                startActivity(UpdatePhoneActivity.class);//修改手机号码
                break;
            case R.id.ll_setting_message:
                startActivity(MessageRemindActivity.class);//新消息提醒
                break;
            case R.id.ll_setting_help:
                // The stored openid is Base64-encoded and appended directly to the help URL. The
                // web screen receives it through the requestUrl and Title extras.
                String openid = Base64Utils.getBase64(UserSharedUtil.getOpenid());
                String requestUrl = RequestUrl.H5_HELP_FEEDBACK + openid;
                Bundle bundle = new Bundle();
                bundle.putString("requestUrl", requestUrl);
                bundle.putString("Title", "帮助与反馈");
                startActivity(WebActivity.class, bundle);//帮助与反馈
                break;
            case R.id.ll_setting_about:
                startActivity(AboutActivity.class);//关于
                break;
            case R.id.btn_setting_logout:
                final HintDialog hintDialog = new HintDialog(mContext);
                hintDialog.setMessage("是否退出登录？");
                hintDialog.showMessageTextView();
                hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {

                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // Logout blanks the stored token and name, opens the login screen,
                        // finishes the activities tracked by ActivityManagerUtil and then stops
                        // WebSocketService; none of this runs unless the user confirms.
                        UserSharedUtil.setToken("");
                        UserSharedUtil.setName("");
                        startActivity(LoginActivity.class);
                        ActivityManagerUtil.getAppManager().finishAllActivity();

                        stopService(WebSocketService.class);
                    }
                });
                hintDialog.show();
                break;
        }
    }

}
