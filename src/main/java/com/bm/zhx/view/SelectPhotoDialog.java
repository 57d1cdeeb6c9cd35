/*
 * Popup sheet at the bottom of an activity, offering camera, album and cancel choices. show
 * anchors it to the bottom of the activity's decor view and dims the activity window to half
 * alpha. The dismiss listener restores full alpha however the popup closes. Camera and album taps
 * forward to the OnCallback given to setOnCallback and then dismiss; cancel only dismisses.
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
public class SelectPhotoDialog extends PopupWindow {
    private Activity mActivity;
    public TextView tvCamera, tvAlbum, tvCancel;
    public OnCallback onCallback;

    public SelectPhotoDialog(Activity activity) {
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.v_select_icon_dialog, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.animstyle);
        setFocusable(true);
        // With a background drawable, the focusable popup can close on outside touches and the
        // back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        tvCamera = (TextView) view.findViewById(R.id.tv_select_icon_dialog_camera);
        tvAlbum = (TextView) view.findViewById(R.id.tv_select_icon_dialog_album);
        tvCancel = (TextView) view.findViewById(R.id.tv_select_icon_dialog_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is used without a null check, so setOnCallback must be called
                // before the user can tap camera or album.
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
        // Changes the alpha of the whole activity window, not only the area behind the popup. It
        // is 0.5 while shown and 1.0 after dismissal.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Both methods default to empty, so a caller overrides only the choice it handles.
     */
    public static abstract class OnCallback {
        public void onSkipCamera() {
        }

        public void onSkipAlbum() {
        }
    }
}
