/*
 * A button that counts down for 60 seconds after start() and blocks further taps until the
 * countdown ends. Calling start() again restarts the count, and detaching the view stops the timer
 * so it does not keep updating a button that is off screen.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * <li>功能描述：获取短信验证码的倒计时按钮，验证码发送成功后调用start()
 */
public class CountdownButton extends Button {
    // 倒计时总时长（秒）
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Null when no countdown is running; onFinish and cancel both clear it.
     */
    private CountDownTimer timer;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时，倒计时期间按钮不可点击
     */
    public void start() {
        // Stops any running timer first, so two timers never update the same text.
        cancel();
        setEnabled(false);
        setText(COUNTDOWN_SECONDS + "s后重新获取");
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59400 ms left shows "60s" and 400 ms shows "1s", so
                // the label never reads 0 before onFinish.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                setText("重新获取");
            }
        };
        timer.start();
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
