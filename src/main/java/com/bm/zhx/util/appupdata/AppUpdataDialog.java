/*
 * Shows an update prompt for a newer app version and, once the user confirms, downloads the
 * package through HttpRequest and hands it to the system installer. The constructor inflates the
 * layout and wires one click listener for the confirm button and the close icon. It also locks the
 * dialog open when the update is required. The confirm button's text doubles as state: until it
 * reads 安装 a click starts the download, and the success callback then installs and relabels the
 * button so later clicks reopen the installer on the same cached file. Callers create the dialog,
 * then call showDialog; closeDialog dismisses it.
 */
package com.bm.zhx.util.appupdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.bean.AppUpdataBean;
import com.bm.zhx.util.AppConfig;
import com.bm.zhx.view.NumberProgressBar;

import java.io.File;

/**
 * app更新Dialog
 */

public class AppUpdataDialog {

    /**
     * Activity context used for inflating, toasts, the cache path and starting the installer.
     */
    private Context context;
    private View dialogView;
    private Dialog dialogBuilder;

    private ImageView ivTop;
    private TextView tvTitle, tvUpdateInfo;
    private Button btnOk;
    private NumberProgressBar npb;
    private ImageView ivClose;
    private LinearLayout llTop, llClose;
    private View line;

    public AppUpdataDialog(final Activity context, final AppUpdataBean appUpdataBean) {
        this.context = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dg_app_updata, null);
        dialogBuilder = new Dialog(context, R.style.hint_dialog);

        llTop = (LinearLayout) dialogView.findViewById(R.id.ll_top);
        ivTop = (ImageView) dialogView.findViewById(R.id.iv_top);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvUpdateInfo = (TextView) dialogView.findViewById(R.id.tv_update_info);
        btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
        npb = (NumberProgressBar) dialogView.findViewById(R.id.npb);
        llClose = (LinearLayout) dialogView.findViewById(R.id.ll_close);
        line = (View) dialogView.findViewById(R.id.line);
        ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        // Compares against the label set by the success callback, so the first
                        // click downloads and later clicks install.
                        if (btnOk.getText().toString().equals("安装")) {
                            //安装应用
                            File appFile = new File(AppConfig.getAppCacheFilePath(context), "guake.apk");
                            // The directory and file name must match those passed to downloadFile
                            // in downLoadApp, or the installer is pointed at a different file.
                            Intent intent = getInstallAppIntent(context, appFile);
                            context.startActivity(intent);
                        } else {
                            // Hiding the button keeps a second download from being started while
                            // one is running; it reappears only on success.
                            btnOk.setVisibility(View.GONE);
                            downLoadApp(appUpdataBean);
                        }
                        break;
                    case R.id.iv_close:
                        closeDialog();
                        break;
                }
            }
        };

        // A required update hides the close area and blocks back-press and outside-touch
        // dismissal, leaving the download failure callback as the only place in this class that
        // closes it.
        if (appUpdataBean.getUpdate_required()) {
            llClose.setVisibility(View.GONE);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCanceledOnTouchOutside(false);
        }

        //设置控件
        tvTitle.setText("是否更新" + appUpdataBean.getVersion() + "版本?");
        tvUpdateInfo.setText(appUpdataBean.getMsg().toString());

        //设置监听
        ivClose.setOnClickListener(listener);
        btnOk.setOnClickListener(listener);

        dialogBuilder.getWindow().setGravity(Gravity.CENTER);
        dialogBuilder.setContentView(dialogView);
    }

    /**
     * 下载App
     */
    private void downLoadApp(AppUpdataBean appUpdataBean) {
        // Callbacks from HttpRequest are posted to the main thread, so they may touch the views
        // directly.
        HttpRequest httpRequest = new HttpRequest();
        //从服务器下载文件
        httpRequest.downloadFile(context, appUpdataBean.getDownload_url(), AppConfig.getAppCacheFilePath(context), "guake.apk", new ResultDownloadCallback() {
            @Override
            public void onProgress(int progress, long total) {
                // progress is a 0 to 100 percentage of bytes read over content length.
                npb.setProgress(progress);
            }

            @Override
            public void success(BaseResponse baseResponse) {
                // Forces a full bar even when the length was unknown and no computed percentage
                // reached 100.
                npb.setProgress(100);
                File appFile = new File(AppConfig.getAppCacheFilePath(context), "guake.apk");
                Intent intent = getInstallAppIntent(context, appFile); //安装app
                context.startActivity(intent);
                // Switching to install mode lets the user reopen the installer if it was
                // dismissed, without downloading again.
                btnOk.setText("安装");
                btnOk.setVisibility(View.VISIBLE);
            }

            @Override
            public void failed(BaseResponse baseResponse) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                // Closes even a required-update dialog, since the download cannot continue.
                closeDialog();
            }
        });
        // Runs before any callback arrives, because callbacks are posted to the main thread this
        // click handler is already running on.
        npb.setVisibility(View.VISIBLE);
        npb.setMax(100);
    }

    //安装
    public static Intent getInstallAppIntent(Context context, File file) {
        // Builds an ACTION_VIEW intent for the APK; if building it throws, for example when
        // FileProvider rejects the file, it shows a toast and returns null.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                // The authority is the package name plus .fileProvider and has to match the
                // provider declared for the app, whose paths must also cover the cache directory.
                Uri contentUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // Older versions accept a plain file URI.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        } catch (Exception e) {
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    public void closeDialog() {
        // The guard makes repeated or early close calls harmless no-ops.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    public void showDialog() {
        // Showing an already visible dialog is skipped.
        if (dialogBuilder != null && !dialogBuilder.isShowing()) {
            dialogBuilder.show();
        }
    }

}
