/*
 * Adds download progress, as a percentage and total length, to ResultCallback.
 */
package com.bm.zhx.util.appupdata;

/**
 * APP 下载接口，在原来的基础上，多加进度参数
 */

public interface ResultDownloadCallback extends ResultCallback {
    void onProgress(int progress, long total);
}
