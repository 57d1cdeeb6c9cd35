/*
 * Reports whether the ConnectivityManager knows of a network that is currently CONNECTED, logging
 * each network's type and state as it checks.
 */
package com.bm.zhx.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 检查网络是否可用
 *
 */

public class CheckNetWork {

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return 是否有已连接的网络
     */
    public static boolean getNetWorkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                // Returns at the first CONNECTED entry. A null array, or networks that are only
                // connecting, give false.
                for (int i = 0; i < info.length; i++) {
                    Log.i("CheckNetWork", "类型===" + info[i].getTypeName() + "状态===" + info[i].getState());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
