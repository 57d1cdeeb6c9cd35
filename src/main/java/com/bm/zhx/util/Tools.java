/*
 * Static helpers used across the app: reading the installed version, checking and masking phone
 * numbers, rounding amounts, building Chinese weekday and half-day labels, comparing "yyyy-MM-dd"
 * dates, and measuring or formatting millisecond timestamps. The methods share no state except the
 * two read-only label arrays. Several of them catch parse errors and return a fallback ("", 0,
 * false or true) instead of throwing, so callers test the returned value rather than catching
 * exceptions.
 */
package com.bm.zhx.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tools {

    /**
     * Index 0 is Monday and index 6 is Sunday; stateToWeekTime and dateToWeek both index into this
     * array.
     */
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] HALF_DAYS = {"上午", "下午", "晚上"};

    /**
     * 版本号（versionCode），取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 ask for the basic package info of the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 版本名（versionName），取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机号格式校验。Returns true when the number is NOT a valid mobile number (11 digits
     * starting with 1); every caller shows its error on true.
     */
    public static boolean validatePhone(String phone) {
        // The whole string must match, so "13812345678" gives false, while a 10-digit
        // "1381234567", a number starting with 2, or null gives true.
        return phone == null || !Pattern.matches("^1\\d{10}$", phone);
    }

    /**
     * 隐藏手机号中间四位，如 138****5678
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Strings shorter than 11 characters come back unmasked, since the fixed cut points below
        // need at least 7 characters.
        if (phone.length() < 11) {
            return phone;
        }
        // Keeps characters 0-2 and everything from index 7 onward, so "13812345678" becomes
        // "138****5678"; any characters after the eleventh are kept as well.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 保留 num 位小数（四舍五入）；空值按 0 处理
     */
    public static String keepDecimals(String amount, int num) {
        BigDecimal value;
        try {
            // Null or empty input is treated as "0"; surrounding spaces are trimmed before
            // parsing.
            value = new BigDecimal(TextUtils.isEmpty(amount) ? "0" : amount.trim());
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP rounds 2.345 to "2.35" at num = 2, and unparseable text such as "abc" gives
        // "0.00"; toPlainString avoids exponent notation for very large or small values.
        return value.setScale(num, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 星期（1-7 为周一至周日）和时段（1-3 为上午、下午、晚上），如 "周一 上午"
     */
    public static String stateToWeekTime(int weekDay, int halfDay) {
        // An out-of-range part becomes "" while the space is kept, so (0, 2) gives " 下午" and (3,
        // 1) gives "周三 上午".
        String day = weekDay >= 1 && weekDay <= 7 ? WEEK_DAYS[weekDay - 1] : "";
        String half = halfDay >= 1 && halfDay <= 3 ? HALF_DAYS[halfDay - 1] : "";
        return day + " " + half;
    }

    /**
     * 日期（yyyy-MM-dd）是否在今天之后
     */
    public static boolean isDaYuToday(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // DateFormat.parse reads from the start and ignores trailing text, so "2020-05-01
            // 10:00" is read as 2020-05-01.
            Date day = format.parse(date);
            // Formats now and parses it back to get today at 00:00, so a date equal to today
            // returns false and only tomorrow or later returns true.
            Date today = format.parse(format.format(new Date()));
            return day.after(today);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 比较两个日期（yyyy-MM-dd）：1 表示 date1 晚于 date2，2 表示早于，3 表示同一天；无法解析时为 0
     */
    public static int compareDate(String date1, String date2) {
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            if (d1.after(d2)) {
                return 1;
            } else if (d1.before(d2)) {
                return 2;
            }
            // Neither after nor before means both parse to the same midnight; times after the date
            // are ignored by the parser.
            return 3;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 两个毫秒时间戳相差是否超过 minutes 分钟。An earlier time that cannot be read counts as
     * over the limit, so the date is shown.
     */
    public static boolean judgeTimeCha(String time1, String time2, int minutes) {
        try {
            long t1 = Long.parseLong(time1.trim());
            long t2 = Long.parseLong(time2.trim());
            // With minutes = 5 the limit is 300000 ms, so a difference of exactly 300000 gives
            // false and 300001 gives true. Math.abs makes the order of the two arguments
            // irrelevant. A null argument throws from trim, which the RuntimeException catch turns
            // into true.
            return Math.abs(t2 - t1) > minutes * 60 * 1000L;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * 是否为空（null、"" 或 "null"）
     */
    public static boolean isNull(String str) {
        // Whitespace-only text and any case of "null" (for example " NULL ") count as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 日期时间（yyyy-MM-dd...）是星期几，如 "周三"
     */
    public static String dateToWeek(String datetime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(datetime));
            // DAY_OF_WEEK runs from Sunday (1) to Saturday (7).
            int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            return WEEK_DAYS[index];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm"
     */
    public static String timeToDate(String millis) {
        try {
            // Formats in the device's default time zone; null or non-numeric input is caught and
            // gives "".
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
