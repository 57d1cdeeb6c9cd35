/*
 * Keeps one process-wide WeChat API object and sends two kinds of request through it: a login
 * authorization and a web page shared to a friend chat. initIWXAPI has to run first, since both
 * senders use the static api without a null check. Each sender checks that WeChat is installed,
 * and when it is not, shows a toast and sends nothing.
 */
package com.bm.zhx.wxapi;

import android.content.Context;

import com.bm.zhx.util.AppConfig;
import com.bm.zhx.util.MessageUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享。Replies from WeChat arrive in WXEntryActivity.
 */
public class WXUtils {

    private static IWXAPI api;

    /**
     * 注册到微信，在 Application 中调用一次
     */
    public static void initIWXAPI(Context context) {
        // The application context keeps an activity from being held in this static field.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConfig.WX_APP_ID, true);
        api.registerApp(AppConfig.WX_APP_ID);
    }

    /**
     * 微信授权登录
     */
    public static void AuthLogin() {
        if (!isWXAppInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a grant that also covers the user's profile; the code that
        // comes back is stored by WXEntryActivity.
        req.scope = "snsapi_userinfo";
        req.state = "zhx_login";
        api.sendReq(req);
    }

    /**
     * 分享网页给微信好友
     */
    public static void shareWebPage(String url, String title, String desc) {
        if (!isWXAppInstalled()) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Time-based tag, so share requests made at least a millisecond apart get distinct
        // transaction strings.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static boolean isWXAppInstalled() {
        if (!api.isWXAppInstalled()) {
            MessageUtil.showToast("您还未安装微信客户端");
            return false;
        }
        return true;
    }
}
