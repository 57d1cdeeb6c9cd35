/*
 * Reads the installed app's version name from the PackageManager and returns "" when the package
 * info cannot be found or carries no name.
 */
package com.bm.zhx.util.appupdata;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的版本信息
 */
public class AppUtil {

    /**
     * 版本名，如 "1.0.0"；取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
