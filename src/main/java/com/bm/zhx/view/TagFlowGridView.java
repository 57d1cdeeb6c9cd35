/*
 * Lays out the views produced by a BaseAdapter from left to right, wrapping to a new row when a
 * child would cross the right padding. setAdapter stores the first adapter and builds the
 * children; notifyDataSetChanged rebuilds them all. onMeasure and onLayout walk the children with
 * the same wrapping rule: the first sizes the group and the second places each child. The two
 * loops must therefore change together.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bm.zhx.R;

/***
 * 标签流布局
 */
public class TagFlowGridView extends ViewGroup {

    public TagFlowGridView(Context context) {
        super(context);
    }

    public TagFlowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TagFlowGridView);
        try {
            // Reads the first two styleable attributes as line spacing and tag spacing, defaulting
            // to 5 and 10 px. The other constructors leave both at 0.
            mLineSpacing = a.getDimensionPixelSize(0, 5);
            mTagSpacing = a.getDimensionPixelSize(1, 10);
        } finally {
            a.recycle();
        }
    }

    public TagFlowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int mLineSpacing;// 行间距
    private int mTagSpacing;// 列间距
    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;

    /**
     * 绘制布局
     */
    private void drawLayout() {
        // With no adapter nothing changes; an empty adapter removes every tag.
        if (mAdapter == null) {
            return;
        }
        removeAllViews();
        // getView is always called with no convertView, so each rebuild asks the adapter for a
        // fresh view for every item.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View v = mAdapter.getView(i, null, null);
            // Only enabled views get a click handler. Disabled views are still added but never
            // report clicks here.
            if (v.isEnabled()) {
                final int position = i;
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The item is fetched from the adapter at click time, using the
                            // position captured when the view was built.
                            mListener.itemClick(position,
                                    mAdapter.getItem(position));
                        }
                    }
                });
            }
            addView(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows wrap against this width: the parent's, or no limit under an unspecified spec.
        int resolvedSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int usedWidth = 0;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int widthFrame = paddingLeft + paddingRight;
        int heightFrame = paddingTop + paddingBottom;
        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int lineMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, widthFrame,
                    lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                    heightFrame, lp.height);
            child.measure(widthSpec, heightSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lineMaxHeight = Math.max(childHeight, lineMaxHeight);
            // Example: width 300, padding 10 on each side, 120 px tags and tag spacing 10 put the
            // first two tags at x 10 and x 140. The third tag would end at 270 + 120 + 10 = 400 >
            // 300, so it moves to x 10 on the next row.
            if (childLeft + childWidth + paddingRight > resolvedSize) {
                childLeft = paddingLeft;
                childTop += mLineSpacing + lineMaxHeight;
                lineMaxHeight = childHeight;
            }
            // usedWidth is the widest row end plus right padding (270 in the example above);
            // resolveSize then fits it to the width spec.
            usedWidth = Math.max(usedWidth, childLeft + childWidth + paddingRight);
            childLeft += childWidth + mTagSpacing;
        }
        // Height is the top of the last row plus lineMaxHeight plus bottom padding. With 40 px
        // tags and line spacing 5, the second row starts at 55, giving 105.
        int wantedHeight = childTop + lineMaxHeight + paddingBottom;
        int resolvedHeight = resolveSize(wantedHeight, heightMeasureSpec);
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolvedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the final width given by the parent, which can differ from the width
        // assumed while measuring.
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int lineMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lineMaxHeight = Math.max(childHeight, lineMaxHeight);
            if (childLeft + childWidth + paddingRight > width) {
                childLeft = paddingLeft;
                childTop += mLineSpacing + lineMaxHeight;
                lineMaxHeight = childHeight;
            }
            child.layout(childLeft, childTop, childLeft + childWidth,
                    childTop + childHeight);
            childLeft += childWidth + mTagSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain ViewGroup.LayoutParams keep only width and height from XML, so margins declared on
        // children have no effect.
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // Only the first non-null adapter is accepted; later calls return without changing
        // anything. To show new data, refresh through notifyDataSetChanged.
        if (mAdapter != null) {
            return;
        }
        this.mAdapter = adapter;
        drawLayout();
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        drawLayout();
    }

    /**
     * 设置项点击事件
     *
     * @param listener
     */
    public void setItemClickListener(TagItemClickListener listener) {
        this.mListener = listener;
    }

    public interface TagItemClickListener {
        public void itemClick(int position, Object itemObj);
    }

}
