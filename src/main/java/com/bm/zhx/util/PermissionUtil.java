/*
 * Checks runtime permissions and reports the result through one of three callbacks, and shows a
 * dialog that leads to the app's settings page. Callers check with checkMorePermissions, request
 * with checkAndRequestMorePermissions, and pass the same permissions to
 * onRequestMorePermissionsResult once the activity gets its result. Both checks share judgeDenied,
 * which reads the current grant state. The settings dialog opens the settings page with
 * REQUEST_CODE_SETTING.
 */
package com.bm.zhx.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请，以及被拒绝后引导到应用设置页
 */
public class PermissionUtil {

    /**
     * Request code of the app settings page; callers check it again in onActivityResult.
     */
    public static final int REQUEST_CODE_SETTING = 222;

    /**
     * Each check calls exactly one of these methods, chosen in judgeDenied.
     */
    public interface PermissionCheckCallBack {
        /**
         * 全部权限已授予
         */
        void onSucceed();

        /**
         * 有权限被拒绝，仍可再次申请
         */
        void onReject(String... permission);

        /**
         * 有权限被拒绝且系统不再弹出申请（首次申请前也是此状态）
         */
        void onRejectAndNoAsk(String... permission);
    }

    /**
     * 检查多个权限
     */
    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        judgeDenied(activity, permissions, callBack);
    }

    /**
     * 申请多个权限，结果回到 activity.onRequestPermissionsResult(requestCode, ...)
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        // Requests every listed permission without checking first; the answer comes later in the
        // activity's callback, not here.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 处理申请结果
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        // The outcome is read from the current grant state, not from the system's result arrays,
        // so the permissions passed here decide what is reported.
        judgeDenied(activity, permissions, callBack);
    }

    /**
     * 提示缺少的权限，确定后打开应用设置页（requestCode 222）
     *
     * @param finishOnCancel 取消时结束当前界面（没有这些权限界面无法使用）
     */
    public static void judgeNameShowToSettingDialog(final Activity activity, String[] permissions, final boolean finishOnCancel) {
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it,
        // and the user must pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要开启" + getPermissionNames(permissions) + "权限才能正常使用，请到设置-权限中开启")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI makes the settings screen open this app's own details
                        // page.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    private static void judgeDenied(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> denied = new ArrayList<>();
        boolean canAsk = false;
        // Below API 23, permissions are granted at install, so the list stays empty and onSucceed
        // is called.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    // This is false both before the first request and after "don't ask again", so
                    // canAsk becomes true as soon as any one denied permission can still be
                    // prompted for.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        canAsk = true;
                    }
                }
            }
        }
        // Example: CAMERA denied once and RECORD_AUDIO never asked gives onReject with both names;
        // an empty permissions array gives onSucceed.
        if (denied.isEmpty()) {
            callBack.onSucceed();
        } else if (canAsk) {
            callBack.onReject(denied.toArray(new String[denied.size()]));
        } else {
            callBack.onRejectAndNoAsk(denied.toArray(new String[denied.size()]));
        }
    }

    private static String getPermissionNames(String[] permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            // Read and write storage map to one name, and duplicates are dropped below, so it
            // shows once.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                name = "存储";
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                name = "相机";
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                name = "麦克风";
            } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                name = "通讯录";
            } else {
                // Other permissions show their last dotted segment: android.permission.CALL_PHONE
                // becomes CALL_PHONE.
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            // Names are joined with the Chinese enumeration comma, giving for example 存储、相机.
            sb.append(i == 0 ? "" : "、").append(names.get(i));
        }
        return sb.toString();
    }
}
