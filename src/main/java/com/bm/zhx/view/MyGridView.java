/*
 * A GridView that measures itself tall enough for every cell, so inside a ScrollView it shows all
 * items instead of scrolling on its own.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <li>功能描述：不滚动的GridView，嵌套在ScrollView中时展开全部条目
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使全部条目都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining 30 bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
