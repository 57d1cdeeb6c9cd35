/*
 * Serializes refreshing of the saved access token across callers, using one static state and one
 * shared Handler. An idle caller marks the state as refreshing and sends the request. Callers
 * arriving during a refresh are parked as delayed messages that the handler re-checks each second,
 * and they get the success callback once the state is idle again. A failed refresh drops the
 * parked messages and answers only the caller that started it.
 */
package com.bm.zhx.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bm.zhx.bean.user.LoginBean;
import com.bm.zhx.util.Base64Utils;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.google.gson.Gson;

/**
 * 描述：刷新token的工具类
 */
public class RefreshTokenUtil {
    /**
     * 刷新状态：0 空闲，1 正在刷新，2 刷新失败
     */
    private static int isRefreshing;

    /**
     *  处理刷新的handler
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new Message is built rather than re-sending msg, which is still being dispatched,
            // so a waiter is checked again every 1000 ms while the refresh runs.
            if (1 == isRefreshing) {    // 正在刷新，稍后再检查
                Message message = new Message();
                message.obj = msg.obj;
                handler.sendMessageDelayed(message, 1000);
            } else if (2 == isRefreshing) {      // 请求刷新token失败
                // cancel
            } else if (0 == isRefreshing) {    //  请求刷新完成
                // Idle here means the running refresh ended, so the parked caller is told it
                // succeeded; a null obj is skipped.
                OnCallback onCallback = (OnCallback) msg.obj;
                if (onCallback != null) {
                    onCallback.onRefreshTokenSucceed();
                }
            }
        }
    };

    public static void refreshToken(final Context context, final OnCallback onCallback) {
        // 首先判断网络状态
        if (!CheckNetWork.getNetWorkState(context)) {     // 网络不好或者没有网络
            // Without a network nothing is sent. A refresh that is already running keeps its state
            // and its queued waiters; a failed state is reset to idle, so the next call starts a
            // new refresh.
            if (2 == isRefreshing) {
                handler.removeCallbacksAndMessages(null);
                isRefreshing = 0;
            }
            return;
        }

        // Parks the callback instead of starting a second request; e.g. a call arriving 0.3 s into
        // a refresh is first checked at 1.3 s.
        if (1 == isRefreshing) {    // 正在刷新，延迟等待结果
            Message message = new Message();
            message.obj = onCallback;
            handler.sendMessageDelayed(message, 1000);
            return;
        }
        // A stored failure is reported at once, without sending a request.
        if (2 == isRefreshing) {    // 刷新token失败
            onCallback.onRefreshTokenFailed();
            return;
        }
        if (0 == isRefreshing) {    //  第一次请求网络
            isRefreshing = 1;
        }

        NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
        networkRequestUtil.setURL(RequestUrl.REFRESH_TOKEN);
        // The refresh token goes out Base64-encoded as a parameter, with token encoding of the
        // request itself turned off.
        networkRequestUtil.setBase64EncodeToken(false);
        networkRequestUtil.putParams("refreshToken", Base64Utils.getBase64(UserSharedUtil.getRefreshToken()));
        networkRequestUtil.request(2, "刷新Token", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);

                // Both new tokens are saved before the state goes idle, so waiters released by the
                // handler read fresh tokens.
                if (0 == loginBean.getCode()) {     // 成功刷新Token
                    UserSharedUtil.setToken(loginBean.getToken());
                    UserSharedUtil.setRefreshToken(loginBean.getRefresh_token());
                    // 刷新状态更改
                    isRefreshing = 0;
                    onCallback.onRefreshTokenSucceed();
                } else {    // 刷新Token失败
                    // Waiters are dropped before the state becomes 2, so only the starting caller
                    // hears of the failure.
                    handler.removeCallbacksAndMessages(null);
                    onCallback.onRefreshTokenFailed();
                    isRefreshing = 2;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Clears waiters and fails the caller but does not set the state here.
                handler.removeCallbacksAndMessages(null);
                onCallback.onRefreshTokenFailed();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                isRefreshing = 0;
            }
        });
    }

    /**
     * 刷新token的回调函数
     */
    public interface OnCallback {
        /**
         * 刷新成功，继续要做的工作
         */
        void onRefreshTokenSucceed();

        /**
         * 刷新失败的回调
         */
        void onRefreshTokenFailed();
    }
}
