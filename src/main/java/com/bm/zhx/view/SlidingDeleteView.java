/*
 * Horizontal scroller for a list row that reveals an action area to the right of the content when
 * swiped. It expects one LinearLayout child holding the content group first and the action group
 * second. Measuring sizes the content to the screen width. On finger lift, the row snaps open or
 * shut depending on how far it was dragged, and the SlidingListener is told every time.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingDeleteView extends HorizontalScrollView {

    private ViewGroup layout_content;
    private ViewGroup layout_operation;
    private SlidingListener onSlidingListener;
    // 操作区宽度为屏幕宽度的 1/scale
    private int scale = 4;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    private boolean isShowDelete = false;

    boolean isSliding = true;

    /**
     * 界面完成初始化
     */
    private boolean once;
    private int screenWidth;

    public SlidingDeleteView(Context context) {
        this(context, null);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = new DisplayMetrics();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are set on every measure until the first changed layout sets once. After that,
        // setScale no longer changes widths, but the snap threshold and the open position still
        // read scale on each call.
        if (!once) {
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            layout_content = (ViewGroup) wrapper.getChildAt(0);
            layout_operation = (ViewGroup) wrapper.getChildAt(1);
            layout_content.getLayoutParams().width = screenWidth;
            layout_operation.getLayoutParams().width = screenWidth / scale;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            this.scrollTo(0, 0);
            once = true;
        }
    }

    public void setSliding(boolean sliding) {
        isSliding = sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isSliding){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Example: on a 1080 px screen with scale 4, the action area is 270 px wide
                    // and the threshold is 1080 / 5 = 216. Releasing at scrollX 230 snaps open to
                    // 270.
                    if (getScrollX() > (screenWidth / (scale+1))) {
                        openDelete();
                    } else {
                        closeDelete();
                    }
                    // The listener is called without a null check, so it must be set before the
                    // first release.
                    onSlidingListener.onSliding();
                    return true;
            }
            return super.onTouchEvent(ev);
        }else {
            // When sliding is off, the event is not consumed and goes back to the parent.
            return false;
        }
    }

    //打开删除页面
    public void openDelete() {
        this.smoothScrollTo(screenWidth / scale, 0);
        // The flag records the requested state as soon as the scroll starts, not when it ends.
        isShowDelete = true;
    }

    //关闭删除页面
    public void closeDelete() {
        this.smoothScrollTo(0, 0);
        isShowDelete = false;
    }

    public void setOnSlidingListener(SlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    public interface SlidingListener {
        void onSliding();
    }
}
