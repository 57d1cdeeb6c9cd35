/*
 * Logs text to logcat in chunks, pretty-prints JSON before logging it, and shows short toasts,
 * with the caller's context or the app's.
 */
package com.bm.zhx.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bm.zhx.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志和Toast
 */
public class MessageUtil {

    /**
     * Log.i cuts a message near 4000 characters, so longer ones are logged in pieces.
     */
    private static final int LOG_CHUNK = 3000;

    public static void log_i(String tag, String msg) {
        if (msg == null) {
            msg = "null";
        }
        // Example: a 7000-character message logs as pieces 0–3000, 3000–6000 and 6000–7000;
        // Math.min keeps the last end in range.
        for (int i = 0; i < msg.length(); i += LOG_CHUNK) {
            Log.i(tag, msg.substring(i, Math.min(msg.length(), i + LOG_CHUNK)));
        }
        // An empty message skips the loop, so it is logged once here to still leave a line.
        if (msg.length() == 0) {
            Log.i(tag, msg);
        }
    }

    /**
     * 以缩进格式打印JSON；不是JSON时原样打印
     */
    public static void logger_json(String tag, String json) {
        String text = json;
        if (json != null) {
            try {
                String trimmed = json.trim();
                // Only text that starts with { or [ after trimming is parsed; other text and
                // invalid JSON are logged unchanged, and null reaches log_i, which prints "null".
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        log_i(tag, text);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        // Uses the application context kept in MyApp, for callers without an activity.
        showToast(MyApp.appContext, msg);
    }
}
