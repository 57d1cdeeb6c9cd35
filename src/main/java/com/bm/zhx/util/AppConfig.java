package com.bm.zhx.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用配置
 */
public class AppConfig {

    /**
     * 微信开放平台的AppID. Placeholder: set the real AppID before WeChat login or sharing can work.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * App缓存目录（下载的安装包存放于此）: the external cache when storage is mounted, else the
     * internal cache. Both are covered by the FileProvider paths.
     */
    public static String getAppCacheFilePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
