/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel.
 */
package com.bm.zhx.util;

import android.content.res.Resources;

/**
 * 尺寸换算，使用系统的屏幕密度
 */
public class DensityUtils {

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
