/*
 * Wraps one app-private SharedPreferences file behind static helpers. init must run first, because
 * every getter and setter goes through the single static field it sets. Each setter opens its own
 * editor and commits at once, so a write is on disk when the call returns.
 */
package com.bm.zhx.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, opened once by init; every write is committed at once.
 */
public class SharedPreferencesUtil {

    /**
     * Stays null until init is called; any read or write before that throws a
     * NullPointerException. A second call to init switches every later call to the new file name.
     */
    private static SharedPreferences sharedPreferences;

    public static void init(Context context, String name) {
        // Uses the application context, so the static field does not hold on to an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void commitString(String key, String value) {
        // commit writes synchronously on the calling thread, unlike apply.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void commitInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }
}
