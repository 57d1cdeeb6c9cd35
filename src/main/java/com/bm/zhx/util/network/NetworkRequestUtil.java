/*
 * Builds and sends one HTTP request at a time through xUtils. setURL creates a fresh RequestParams
 * and parameter map, putParams fills both, and request or download sends the result, so setURL has
 * to come first. Before sending, the code checks connectivity, disables the clicked view, can show
 * the loading dialog, logs the URL and adds a Base64 token header. In request, a response code of
 * 99999 refreshes the token and retries once through request2. If the refresh fails, the code
 * closes the heartbeat and opens the login screen. onFinished re-enables the view, closes the
 * dialog and resets the shared token flag and link.
 */
package com.bm.zhx.util.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.user.LoginActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.Base64Utils;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.util.socket.WebSocketUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求工具类
 *
 */
public class NetworkRequestUtil {
    /**
     * These constants are turned into xUtils methods by getHttpMethod.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int DELETE = 3;
    private static final String TAG = "NetworkRequestUtil";
    private Context mContext = null;
    private Callback.Cancelable cancelable = null;
    private RequestParams requestParams = null;
    private LoadingDialog loadingDialog = null;
    private boolean isNetWork = false;
    /**
     * Holds only for the next request, because every onFinished sets it back to true.
     */
    private boolean isBase64EncodeToken = true;//是否携带token
    /**
     * link builds the logged URL from the base plus "?" and the parameters. oldLink keeps the
     * value from before the parameters were added, so a retry can rebuild the same URL.
     */
    private String link = "";
    private String oldLink = "";
    /**
     * The LinkedHashMap keeps insertion order, so the logged parameters appear in the order they
     * were added.
     */
    private Map<String, Object> paramsMap;

    public NetworkRequestUtil(Context context) {
        mContext = context;
        // A single dialog per instance, reused by every request made through it.
        loadingDialog = new LoadingDialog(mContext, R.style.loadingDialog);
    }

    public void setBase64EncodeToken(boolean isBase64EncodeToken) {
        this.isBase64EncodeToken = isBase64EncodeToken;
    }

    /**
     * 设置url
     *
     * @param url 请求地址
     */
    public void setURL(String url) {
        // This resets the log text and parameters for a new request, and it must run before
        // putParams, request or download.
        link = "";
        requestParams = new RequestParams(url);
        link = link + url + "?";
        paramsMap = new LinkedHashMap<>();

    }

    /**
     * 设置上传参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public void putParams(String key, String value) {

        // Parameters are ignored until setURL has run, and each one goes into both the log map and
        // the request body.
        if (requestParams != null) {
            paramsMap.put(key, value);
            requestParams.addBodyParameter(key, value);
        }

    }

    /**
     * 设置上传参数
     *
     * @param key   参数key
     * @param value 参数值
     */
    public void putParams(String key, File value) {

        if (requestParams != null) {
            paramsMap.put(key, value);
            // Adding a file switches the whole request to a multipart body.
            requestParams.setMultipart(true);
            requestParams.addBodyParameter(key, value);
        }

    }

    /**
     * 设置文件下载路径
     *
     * @param filePath 文件路径
     */
    public void setSaveFilePath(String filePath) {
        if (requestParams != null) {
            requestParams.setSaveFilePath(filePath);
        }
    }

    /**
     * 请求方法
     *
     * @param requestMethod   请求方法 {@link #GET}，{@link #POST}，{@link #DELETE}
     * @param info            接口信息（请求链接是哪一个接口）
     * @param clickView       那个控件执行的请求
     * @param isShow          是否显示加载提示对话框
     * @param onCallback      回调
     */
    public void request(final int requestMethod, final String info, final View clickView, final boolean isShow, final OnCallback onCallback) {
        // The current params object is kept so the retry after a token refresh resends exactly
        // these parameters.
        final RequestParams params = requestParams;
        isNetWork = CheckNetWork.getNetWorkState(mContext);
        // Without a network only a toast is shown, and none of the caller's callbacks run.
        if (isNetWork) {

            if (clickView != null)
                clickView.setEnabled(false);

            /**
             *   加载提示
             *
             */
            if (isShow) {
                loadingDialog.setLoadingHint("加载中...");
                loadingDialog.shows();
            }

            printRequestLink(info);

             /*hearders 必须带Authorization（base64加密token）*/
            if (isBase64EncodeToken && !TextUtils.isEmpty(UserSharedUtil.getToken())) {
                String base64Token = Base64Utils.getBase64(UserSharedUtil.getToken());
                params.setHeader("Authorization", base64Token);
                MessageUtil.log_i(TAG + "--" + info, "hearders 必须带Authorization（base64加密token）");
            }

            // The handle is kept so cancelRequest can cancel the most recently started request.
            cancelable = x.http().request(getHttpMethod(requestMethod), params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {

                        MessageUtil.log_i(TAG + "--" + info, "onSuccess------>" + result);
                        MessageUtil.logger_json(TAG + "--" + info,result);
                        Gson gson = new Gson();
                        // The envelope is parsed only to read its code.
                        BaseBean baseData = gson.fromJson(result, BaseBean.class);

                        // For code 99999 the caller's onSuccess is skipped for this response, and
                        // only the retry's result reaches it.
                        if (99999 == baseData.getCode()) {//token错误或过期

                            RefreshTokenUtil.refreshToken(mContext, new RefreshTokenUtil.OnCallback() {

                                @Override
                                public void onRefreshTokenSucceed() {
                                    //刷新token 重新请求一次
                                    link = oldLink;
                                    request2(requestMethod, params, info, clickView, isShow, onCallback);
                                }

                                @Override
                                public void onRefreshTokenFailed() {
                                    //关闭心跳连接
                                    WebSocketUtils.getInstance().closeHeartbeat();
                                    MessageUtil.showToast(mContext, "身份认证失败，请重新登录");
                                    //跳转到登录界面
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("expire", true);
                                    // NEW_TASK lets a non-Activity context start the login screen,
                                    // and CLEAR_TASK removes the existing activities. The "expire"
                                    // extra tells the login screen why it opened.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mContext.startActivity(intent);
                                }
                            });

                        } else {
                            onCallback.onSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToast(mContext, "网络繁忙");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    ex.printStackTrace();
                    MessageUtil.showToast(mContext, "网络繁忙");
                    MessageUtil.log_i(TAG + "--" + info, "onError------>" + ex.getMessage());
                    onCallback.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                    onCallback.onCancelled(cex);
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel. It calls the caller's onFinished first,
                    // then restores the view and dialog and resets the token flag and log link.
                    onCallback.onFinished();
                    if (clickView != null)
                        clickView.setEnabled(true);
                    if (loadingDialog.isShowing())
                        loadingDialog.close();
                    isBase64EncodeToken = true;//重置

                    link = "";
                }
            });
        } else {
            MessageUtil.showToast(mContext, "当前没有可用的网络！");
        }
    }

    /**
     * Works like request, but uses the params passed in, never shows or closes the dialog, and
     * does not check for code 99999. A retry therefore cannot trigger another refresh.
     */
    public void request2(final int requestMethod, RequestParams params, final String info, final View clickView, final boolean isShow, final OnCallback onCallback) {
        isNetWork = CheckNetWork.getNetWorkState(mContext);
        if (isNetWork) {
            if (clickView != null)
                clickView.setEnabled(false);

            printRequestLink(info);

             /*hearders 必须带Authorization（base64加密token）*/
            if (isBase64EncodeToken) {
                MessageUtil.log_i(TAG + "--" + info, "hearders 必须带Authorization（base64加密token）");
                if (!TextUtils.isEmpty(UserSharedUtil.getToken())) {
                    String base64Token = Base64Utils.getBase64(UserSharedUtil.getToken());
                    params.setHeader("Authorization", base64Token);
                }

            }
            cancelable = x.http().request(getHttpMethod(requestMethod), params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        MessageUtil.log_i(TAG + "--" + info, "onSuccess------>" + result);
                        MessageUtil.logger_json(TAG + "--" + info,result);
                        Gson gson = new Gson();
                        // The parse has no use except that a response that is not JSON throws, and
                        // then the caller's onSuccess is skipped.
                        BaseBean baseData = gson.fromJson(result, BaseBean.class);
                        onCallback.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToast(mContext, "网络繁忙");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    MessageUtil.showToast(mContext, "网络繁忙");
                    MessageUtil.log_i(TAG + "--" + info, "onError------>" + ex.getMessage());
                    onCallback.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    onCallback.onCancelled(cex);
                }

                @Override
                public void onFinished() {
                    onCallback.onFinished();
                    if (clickView != null)
                        clickView.setEnabled(true);
                    isBase64EncodeToken = true;//重置

                    link = "";
                }
            });
        } else {
            MessageUtil.showToast(mContext, "当前没有可用的网络！");
        }
    }

    /**
     * 下载
     *
     * @param info            接口信息（请求链接是哪一个接口）
     * @param clickView       那个控件执行的请求
     * @param isShowDownLoad  是否显示下载进度
     * @param onCallback      回调
     */
    public void download(final String info, final View clickView, final boolean isShowDownLoad, final OnCallback onCallback) {


        // Downloads with GET using the current params and the save path set earlier, and no
        // Authorization header is added here.
        isNetWork = CheckNetWork.getNetWorkState(mContext);
        if (isNetWork) {
            if (clickView != null)
                clickView.setEnabled(false);

            printRequestLink(info);
            x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    MessageUtil.log_i(TAG + "--" + info, "onSuccess------>" + result);
                    onCallback.onSuccess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    MessageUtil.showToast(mContext, "网络繁忙");
                    MessageUtil.log_i(TAG + "--" + info, "onError------>" + ex.getMessage());
                    onCallback.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                    onCallback.onCancelled(cex);
                }

                @Override
                public void onFinished() {
                    onCallback.onFinished();
                    if (clickView != null)
                        clickView.setEnabled(true);
                    if (loadingDialog.isShowing())
                        loadingDialog.close();
                    // Only the parameters are cleared, so a later download through this instance
                    // needs them added again.
                    requestParams.clearParams(); //清除参数
                    link = "";
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                    if (isShowDownLoad) {
                        // Multiplying before dividing keeps the whole-number percentage from
                        // dropping to zero. For example, current 512 of total 2048 gives
                        // 100*512/2048 = 25, shown as "25%".
                        loadingDialog.setLoadingHint(100 * current / total + "%");
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.shows();
                        }
                    }

                    if (onCallback != null)
                        onCallback.onLoading(total, current, isDownloading);
                }
            });

        } else {
            MessageUtil.showToast(mContext, "当前没有可用的网络！");
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {

        // Cancels only the last started request and does nothing before the first one.
        if (cancelable != null) {

            cancelable.cancel();
        }
    }

    /**
     * 打印请求链接，便于测试时调试
     */
    private void printRequestLink(String info) {
        // Saves the link from before the parameters to oldLink, then appends each parameter on a
        // new line. With base "u?" and parameters a=1 and b=2, link becomes "u?\na=1&\nb=2&", and
        // the last character is cut off. With no parameters, the cut removes the "?" and leaves
        // "u".
        oldLink = link;
        String showLink = link;
        for (Map.Entry<String, Object> params : paramsMap.entrySet()) {
            link = link + "\n" + params.getKey() + "=" + params.getValue() + "&";//美化
            showLink = showLink + params.getKey() + "=" + params.getValue() + "&";
        }

        link = link.substring(0, link.length() - 1);
        showLink = showLink.substring(0, showLink.length() - 1);
        MessageUtil.log_i(TAG + "--" + info, "----请求链接：" + link);
    }

    /**
     * 设置连接超时时间
     * @param connectTimeOut 时间值
     */
    public void setConnectTimeout(int connectTimeOut){
        // requestParams must already exist, so setURL has to be called first.
        requestParams.setConnectTimeout(connectTimeOut);
    }

    /**
     * 获取请求类型
     * @param requestMethod 请求方法 {@link #GET}，{@link #POST}，{@link #DELETE}
     * @return 对应的请求类型，未知时为null
     */
    private HttpMethod getHttpMethod(int requestMethod) {
        // Any value other than the three constants matches no case and returns null.
        HttpMethod httpMethod = null;
        switch (requestMethod) {
            case GET:
                httpMethod = HttpMethod.GET;
                break;
            case POST:
                httpMethod = HttpMethod.POST;
                break;
            case DELETE:
                httpMethod = HttpMethod.DELETE;
                break;
        }
        return httpMethod;
    }

    /**
     * 请求回调的封装抽象类，用的时候只需要重写父类必要的方法
     *
     */
    public static abstract class OnCallback {

        public void onSuccess(String result) {
        }

        public void onSuccess(File result) {
        }

        public void onCancelled(Callback.CancelledException cex) {
        }

        public void onFinished() {
        }

        public void onError(Throwable ex, boolean isOnCallback) {
        }

        public void onLoading(long total, long current, boolean isDownloading) {
        }

    }

}
