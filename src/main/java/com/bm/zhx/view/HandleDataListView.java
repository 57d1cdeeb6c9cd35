/*
 * A ListView that calls a listener once the layout that follows an adapter data change has
 * finished. handleDataChanged sets a flag during layout, and layoutChildren clears the flag and
 * posts the callback, so the listener runs after the layout pass. This lets the caller position
 * the list, for example with setSelection, against the new rows.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <li>功能描述：数据刷新并布局完成后回调的ListView（聊天列表下拉加载后定位用）
 */
public class HandleDataListView extends ListView {
    private DataChangedListener dataChangedListener;
    // 数据已改变，等待布局完成
    private boolean dataChanged = false;

    public HandleDataListView(Context context) {
        super(context);
    }

    public HandleDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandleDataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Set here and used in layoutChildren; each data change leads to at most one posted
        // callback.
        dataChanged = true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dataChanged) {
            dataChanged = false;
            if (dataChangedListener != null) {
                // 布局过程中调用setSelection不会重新布局，所以放到布局结束之后
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the listener may be cleared between posting and
                        // running.
                        if (dataChangedListener != null)
                            dataChangedListener.onSuccess();
                    }
                });
            }
        }
    }

    public interface DataChangedListener {
        void onSuccess();
    }
}
