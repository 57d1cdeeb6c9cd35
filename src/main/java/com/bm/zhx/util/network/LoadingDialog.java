/*
 * A dialog that shows a hint text beside an image spun by a rotate animation. The view and the
 * animation are built once in the constructor. shows and close start and stop the spin together
 * with the dialog's visibility, and the isShowing checks make repeated calls do nothing.
 */
package com.bm.zhx.util.network;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;

public class LoadingDialog extends Dialog {
    private TextView tv_hint = null;
    private ImageView ivQuan;
    private Animation animation = null;

    public LoadingDialog(Context context) {
        super(context);
        initWidget();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWidget();

    }

    /**
     * 数据初始化并获取控件
     */
    private void initWidget() {
        // The layout is inflated without a parent and set as the whole dialog content.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.l_dialog_loading, null);
        tv_hint = (TextView) view.findViewById(R.id.tv_dialog_loading_hint);
        ivQuan = (ImageView) view.findViewById(R.id.iv_quan);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_load);
        LinearInterpolator lin = new LinearInterpolator();//旋转速度不变
        animation.setInterpolator(lin);
        super.setContentView(view);
    }

    /**
     * 显示对话框
     */
    public void shows() {
        if (!isShowing()) {
            show();
            // The spin starts after show, once the dialog's views are on screen.
            ivQuan.startAnimation(animation);
        }
    }


    /**
     * 关闭对话框
     */
    public void close() {
        if (isShowing()) {
            dismiss();
            // Clearing the animation lets the next shows call start the spin from the beginning.
            ivQuan.clearAnimation();

        }
    }

    /**
     * 设置提示文本信息
     *
     * @param ss 提示文本
     */
    public void setLoadingHint(String ss) {
        tv_hint.setText(ss);
    }

    /**
     * Takes a string resource id instead of literal text.
     */
    public void setLoadingHint(int resId) {
        tv_hint.setText(resId);
    }
}
