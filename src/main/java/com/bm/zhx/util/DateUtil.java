package com.bm.zhx.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。The server sends times as unix seconds in strings.
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 秒时间戳转 "yyyy-MM-dd HH:mm"
     */
    public static String formatDate(String seconds) {
        return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 秒时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDate2(String seconds) {
        return formatSeconds(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A value that is not a number (for example an already formatted date) is returned as it is.
     */
    private static String formatSeconds(String seconds, String pattern) {
        if (seconds == null) {
            return "";
        }
        try {
            return format(new Date(Long.parseLong(seconds.trim()) * 1000L), pattern);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
