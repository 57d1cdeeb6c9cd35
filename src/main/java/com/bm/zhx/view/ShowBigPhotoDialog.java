/*
 * Full-screen popup that shows one image in a PinchImageView and closes when the exit area is
 * tapped. The image view is found in the constructor, so setPicUrl works before or after show; it
 * loads the URL through ImageLoadUtil. show places the popup over the decor view without dimming,
 * but dismissal still resets the activity window alpha to 1.0.
 */
package com.bm.zhx.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bm.zhx.R;
import com.bm.zhx.util.ImageLoadUtil;

/**
 * <li>功能描述：显示大图
 */

public class ShowBigPhotoDialog extends PopupWindow {
    private Activity mActivity;
    private LinearLayout llExit;

    private PinchImageView ivPhoto;

    public ShowBigPhotoDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        final View view = LayoutInflater.from(activity).inflate(R.layout.v_show_big_photo, null);
        initView(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    private void initView(View view) {
        llExit = (LinearLayout) view.findViewById(R.id.ll_show_big_exit);
        llExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivPhoto = (PinchImageView) view.findViewById(R.id.iv_show_big_photo);
    }

    public void show() {
        // NO_GRAVITY with zero offsets puts the popup's top-left corner at the window origin.
        // Together with MATCH_PARENT sizes, the popup covers the whole window.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void setPicUrl(String url) {
        ImageLoadUtil.loading(mActivity, url, ivPhoto);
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

    public int getStatusBarHeight() {
        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Returns the top of the visible display frame. This equals the status bar height when the
        // window is laid out below a visible status bar.
        return frame.top;
    }
}
