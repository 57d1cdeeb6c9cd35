/*
 * Non-focusable popup, sized to its content and shown at the bottom of an activity; showing it
 * halves the activity window's alpha.
 */
package com.bm.zhx.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bm.zhx.R;

public class UnreadMessageHintDialog extends PopupWindow {

    private Activity mActivity;

    public UnreadMessageHintDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        final View view = LayoutInflater.from(activity).inflate(R.layout.v_unread_meesage_hint_dialog, null);
        initView(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without focus, the popup receives no key events, so the back key goes to the activity
        // instead of closing the popup.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView(View view) {
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // No dismiss listener is registered, so the window stays at 0.5 alpha until
        // backgroundAlpha is called with another value.
        backgroundAlpha(0.5f);
    }

    /**
     * 设置屏幕背景透明
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
