/*
 * Popup at the bottom of an activity with two choice buttons and a cancel button, built from the
 * v_select_yq_dialog layout. Showing it halves the activity window's alpha. The dismiss listener
 * sets the alpha back to 1.0, so every way of closing undoes the dim. Each choice calls the
 * OnCallback passed to setOnCallback and then closes the popup; cancel just closes it.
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
import android.widget.TextView;

import com.bm.zhx.R;

/**
 * <li>功能描述：选择照片
 */
public class SelectYQDialog extends PopupWindow {
    private Activity mActivity;
    public TextView tvCamera, tvAlbum, tvCancel;
    public OnCallback onCallback;

    public SelectYQDialog(Activity activity) {
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.v_select_yq_dialog, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.animstyle);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // The layout must define these three ids, the same ids the photo picker uses. A missing id
        // leaves a null field, and the following setOnClickListener throws.
        tvCamera = (TextView) view.findViewById(R.id.tv_select_icon_dialog_camera);
        tvAlbum = (TextView) view.findViewById(R.id.tv_select_icon_dialog_album);
        tvCancel = (TextView) view.findViewById(R.id.tv_select_icon_dialog_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCallback must be set beforehand, since it is called without a null check. The
                // popup dismisses afterwards.
                onCallback.onSkipCamera();
                dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCallback.onSkipAlbum();
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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

    /**
     * 显示popupWindow
     */
    public void show() {
        // The dim is applied only after the popup is placed. Alpha stays at 0.5 until dismissal
        // triggers the listener.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public static abstract class OnCallback {
        public void onSkipCamera() {
        }

        public void onSkipAlbum() {
        }
    }
}
