/*
 * Downloads a file over HTTP with OkHttp and reports the result through ResultDownloadCallback on
 * the main thread. downloadFile first checks connectivity, then enqueues the request. The
 * background response handler streams the body to disk in 2048-byte chunks, posting percentage
 * progress and finally success or failure through mDelivery. A failure carries a BaseResponse
 * whose code is either an HTTP status or one of the negative constants. The baseResponse field is
 * shared by every call on one instance and is replaced on each failure.
 */
package com.bm.zhx.util.appupdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bm.zhx.util.network.CheckNetWork;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求类
 */

public class HttpRequest {

    private OkHttpClient mOkHttpClient;
    //处理子去至Ui线程
    private Handler mDelivery;
    private Gson mGson;

    /**
     * Only exact status 200 counts as success; any other code, including other 2xx codes, is
     * reported as a failure.
     */
    private final int HTTP_CODE_SUCCEED = 200;   //http请求成功
    /**
     * Negative codes mark failures outside HTTP, so they cannot collide with a server status: a
     * throwing success handler, an I/O error, and no network.
     */
    private final int ERR_DATA = -100;
    private final int HTTP_CODE_ERR = -101;
    private final int HTTP_CODE_NO_NET = -102;
    private final int HTTP_DTAT_SUCCEED = 1;   //获取数据成功

    //网络相关信息
    private BaseResponse baseResponse;

    /**
     * The Handler is bound to the main looper, so every callback posted through it runs on the UI
     * thread whichever thread produced it.
     */
    public HttpRequest() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * 下载文件
     *
     * @param context
     * @param url              下载地址
     * @param saveFilePath     本地保存路径
     * @param saveFileName     本地保存文件名
     * @param resultCallback   回调
     */
    public void downloadFile(final Context context, String url, final String saveFilePath, final String saveFileName, final ResultDownloadCallback resultCallback) {
        // With no connection the failure is still posted rather than called directly, so callers
        // receive it after downloadFile returns.
        if (!CheckNetWork.getNetWorkState(context)) {
            baseResponse = new BaseResponse();
            baseResponse.code = HTTP_CODE_NO_NET;
            baseResponse.msg = "无连接网络，请检查网络后重试";
            failedCallback(context, baseResponse, resultCallback);
            return;
        }

        final Request request = buildDownFileRequest(url);
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e != null) {
                            baseResponse = new BaseResponse();
                            baseResponse.msg = "error：" + e.getMessage();
                            baseResponse.code = HTTP_CODE_ERR;
                            failedCallback(context, baseResponse, resultCallback);
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // Any other status, e.g. 404, goes to the else branch with that code and a
                        // message ending in -404.
                        if (response.code() == HTTP_CODE_SUCCEED) {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                // 储存下载文件的目录
                                File savePath = new File(saveFilePath);
                                if (!savePath.exists()) {
                                    // mkdir creates only the last directory level; if a parent is
                                    // missing, opening the output stream below throws and the
                                    // catch reports it.
                                    savePath.mkdir();
                                }
                                File apkFile = new File(savePath, saveFileName);
                                // OkHttp reports -1 when the server sends no length; the loop then
                                // runs until the stream ends.
                                long apkLength = response.body().contentLength();
                                long sum = 0;   //已下载长度
                                is = response.body().byteStream();
                                fos = new FileOutputStream(apkFile);
                                // 读到进度100%时结束；长度未知时读到流结束为止
                                while (true) {
                                    len = is.read(buf);
                                    // Stream end is checked only when the length is unknown; with
                                    // a known length the loop stops on reaching 100%.
                                    if (len == -1 && apkLength == -1) {
                                        // The response passed along is the shared field, which the
                                        // success path never assigns, so it is null unless an
                                        // earlier failure on this instance set it.
                                        successCallback(context, baseResponse, resultCallback);
                                        fos.flush();
                                        break;
                                    }
                                    sum += len;
                                    fos.write(buf, 0, len);
                                    // Example: a 4096-byte body read as two full chunks gives
                                    // 2048/4096*100 = 50, then 100, which ends the loop and posts
                                    // success.
                                    final int progress = (int) (sum * 1.0f / apkLength * 100);
                                    // One progress post per chunk, so the main thread receives
                                    // many small updates for a large file.
                                    progressCallback(context, progress, apkLength, resultCallback);
                                    if (progress == 100) {
                                        successCallback(context, baseResponse, resultCallback);
                                        fos.flush();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while writing, including a missing directory, is
                                // reported with HTTP_CODE_ERR.
                                baseResponse = new BaseResponse();
                                baseResponse.msg = "error：" + e.getMessage();
                                baseResponse.code = HTTP_CODE_ERR;
                                failedCallback(context, baseResponse, resultCallback);
                            } finally {
                                // Streams are closed however the loop ended.
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            }
                        } else {
                            baseResponse = new BaseResponse();
                            baseResponse.code = response.code();
                            baseResponse.msg = "服务器连接失败，请稍后重试-" + response.code();
                            failedCallback(context, baseResponse, resultCallback);
                        }
                    }
                });
    }

    /**
     * Builds a plain GET request for the URL.
     */
    private Request buildDownFileRequest(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    /**
     * 猜测类型
     *
     * @param path
     * @return
     */
    private String guessMimeType(String path) {
        // Looks the type up by file extension in the JDK's file-name map, falling back to the
        // generic binary type when there is no entry.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 错误回调
     *
     * @param context
     * @param baseResponse
     * @param resultCallback
     */
    private void failedCallback(final Context context, final BaseResponse baseResponse, final ResultCallback resultCallback) {
        // Posts to the main thread and drops the result if the context or callback is null.
        mDelivery.post(new Runnable() {
            public void run() {
                if (context != null && resultCallback != null) {
                    resultCallback.failed(baseResponse);
                }
            }
        });
    }

    /**
     * 成功回调
     *
     * @param context
     * @param baseResponse
     * @param resultCallback
     */
    private void successCallback(final Context context, final BaseResponse baseResponse, final ResultCallback resultCallback) {
        // An exception thrown by the caller's success handler becomes a failure with ERR_DATA, so
        // the same callback's failed method then runs.
        mDelivery.post(new Runnable() {
            public void run() {
                if (context != null && resultCallback != null) {
                    try {
                        resultCallback.success(baseResponse);
                    } catch (Exception e) {
                        BaseResponse response = new BaseResponse();
                        response.msg = "error：数据解析错误\n" + e.getMessage();
                        response.code = ERR_DATA;
                        failedCallback(context, response, resultCallback);
                    }
                }
            }
        });
    }

    /**
     * 进度回调
     *
     * @param context
     * @param resultDownloadCallback
     */
    private void progressCallback(final Context context, final int progress, final long total, final ResultDownloadCallback resultDownloadCallback) {
        // The total passed along is the content length, or -1 when it is unknown.
        mDelivery.post(new Runnable() {
            public void run() {
                if (context != null && resultDownloadCallback != null) {
                    resultDownloadCallback.onProgress(progress, total);
                }
            }
        });
    }

}
