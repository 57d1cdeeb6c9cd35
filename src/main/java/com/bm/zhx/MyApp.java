/*
 * Runs once when the process starts and prepares shared services before any activity is shown. It
 * stores the application context in a static field and initialises the xUtils framework, the file
 * and preference helpers and the WeChat API. It then configures the Umeng SDK and registers the
 * device for push messages. It also holds static values that any class can read or overwrite.
 */
package com.bm.zhx;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.wxapi.WXUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.xutils.x;

/**
 * 应用程序
 */
public class MyApp extends Application {
    /**
     * Assigned at the start of onCreate and null before that, so static callers must not use it
     * earlier.
     */
    public static Context appContext = null;

    /**
     * Process-wide values that stay empty until other code assigns them; they do not survive a
     * process restart.
     */
    public static String pat_name = "";
    public static String pat_phone = "";
    public static String pat_icon = "";
    public static String order_no = "";

    public static boolean isCallSuccess = false;

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
        FileUtil.init();
        UserSharedUtil.init(this);
        WXUtils.initIWXAPI(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "ZHX", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        reqPush();
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void reqPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration is asynchronous and its result only goes to the log: the device token on
        // success, or the two failure strings joined with no separator.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d("umeng===", "onSuccess===" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.d("umeng===", "onFailure===" + s + s1);
            }
        });
    }

}
