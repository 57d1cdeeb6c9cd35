/*
 * Gives a view an endless fade between full and 30% opacity, one second each way.
 */
package com.bm.zhx.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 图片动画
 */
public class ImageAnimation {

    /**
     * 呼吸效果：透明度在 1 和 0.3 之间往复，直到 clearAnimation()
     */
    public static void showBreathe(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        // REVERSE plays every other cycle backwards, so opacity goes 1 to 0.3, then back to 1,
        // with no jump between cycles.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
