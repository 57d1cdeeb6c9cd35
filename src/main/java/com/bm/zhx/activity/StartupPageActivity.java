/*
 * Splash screen. It shows a background image and first checks for storage, camera and audio
 * permissions. If any are missing it requests them and reacts to the result with code 111. Once
 * all are granted it waits three seconds, then routes to the guide when the installed version code
 * is newer than the saved one. Otherwise it routes to login or the home page depending on the
 * stored token. A return with request code 222 restarts the permission check.
 */
package com.bm.zhx.activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.util.PermissionUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */
public class StartupPageActivity extends BaseActivity {

    /**
     * Routing after the splash only starts when every entry here is granted.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /*
     * 实例化控件
     */
    public void initViews() {
        setContentLayout(R.layout.ac_startup_page);
        setTitleBarVisibility(View.GONE);
        ImageView ivStartupPage = (ImageView) findViewById(R.id.iv_startup_page_bg);
        Glide.with(mContext).load(R.mipmap.ic_startup_page).into(ivStartupPage);
    }

    /*
     * 初始化内容
     */
    public void initData() {
        requestPermission();

    }

    /**
     * 申请权限通过
     */
    private void requestPermissionSucceed() {
        // The Timer runs this task once, 3000 ms (three seconds) after scheduling, on the Timer's
        // own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                int lastVersion = UserSharedUtil.getLastVersion();
                // The guide appears when the installed version code exceeds the saved one;
                // GuideActivity then saves the current code. For example, a saved 0 and an
                // installed 5 opens the guide, and the next launch with 5 against 5 skips it.
                if (Tools.getVersionCode(mContext) > lastVersion) {
                    startActivity(mIntent.setClass(mContext, GuideActivity.class));
                    finish();
                } else {
                    // This is the same token check that GuideActivity.enter uses to choose between
                    // login and the home page.
                    if (TextUtils.isEmpty(UserSharedUtil.getToken())) {
                        startActivity(LoginActivity.class);
                    } else {
                        startActivity(HomePageActivity.class);
                    }
                    finishActivity();
                }
            }
        }, 3000);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {

        PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onSucceed() {
                Log.i("ldd", "==检测权限==成功===");
                requestPermissionSucceed();
            }

            @Override
            public void onReject(String... perm) {
                // Both kinds of rejection lead to a request for just the missing permissions,
                // using code 111 to match onRequestPermissionsResult.
                PermissionUtil.checkAndRequestMorePermissions(mContext, perm, 111);
            }

            @Override
            public void onRejectAndNoAsk(String... perm) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, perm, 111);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the 111 request are handled here.
        if (requestCode == 111) {
            PermissionUtil.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtil.PermissionCheckCallBack() {
                @Override
                public void onSucceed() {
                    Log.i("ldd", "==申请返回==成功===");
                    requestPermissionSucceed();
                }

                @Override
                public void onReject(String... perm) {
                    // If permissions are still refused after the request, a dialog pointing to
                    // settings is shown instead of routing onward.
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, perm, true);
                }

                @Override
                public void onRejectAndNoAsk(String... perm) {
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, perm, true);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back with code 222 runs the whole permission check again, so granting everything
        // there resumes the normal flow.
        if (requestCode == 222) {
            requestPermission();
        }
    }
}
