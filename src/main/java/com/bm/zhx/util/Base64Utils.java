package com.bm.zhx.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码
 */
public class Base64Utils {

    /**
     * UTF-8 bytes of str encoded on one line (NO_WRAP), so the result can go into a header.
     */
    public static String getBase64(String str) {
        if (str == null) {
            return "";
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        }
    }
}
