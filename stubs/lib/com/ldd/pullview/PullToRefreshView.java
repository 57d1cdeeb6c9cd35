/*
 * Stand-in for com.ldd.pullview.PullToRefreshView, a pull-to-refresh container that no package
 * registry serves. Own code written from the app's calls: a vertical LinearLayout around a list
 * with a header row (pull down at the top to refresh) and a footer row (pull up at the end to
 * load more). Only the members the app calls.
 */
package com.ldd.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private final HeaderView headerView;
    private final FooterView footerView;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterLoadListener onFooterLoadListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;

    private int state = STATE_IDLE;
    private final int touchSlop;
    // row height, and the pull distance that triggers a refresh or a load
    private final int rowHeight;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        headerView = new HeaderView(context);
        footerView = new FooterView(context);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the list from the layout takes the space left by the header and footer rows
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    lp.height = 0;
                    lp.weight = 1;
                }
                break;
            }
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footerView.setVisibility(GONE);
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Hides the header after a refresh. */
    public void onHeaderRefreshFinish() {
        if (state == STATE_REFRESHING || state == STATE_PULL_DOWN)
            state = STATE_IDLE;
        setRowHeight(headerView, 0);
    }

    /** Hides the footer after a load. */
    public void onFooterLoadFinish() {
        if (state == STATE_LOADING || state == STATE_PULL_UP)
            state = STATE_IDLE;
        setRowHeight(footerView, 0);
    }

    /** Whether any list or scroll view in this container can still scroll in the direction. */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView && child.getVisibility() == VISIBLE
                    && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a pull when the finger has moved far enough and the list can scroll no further. */
    private boolean startPull(float y) {
        if (state != STATE_IDLE)
            return false;
        float dy = y - downY;
        if (dy > touchSlop && pullRefreshEnable && onHeaderRefreshListener != null && !contentCanScroll(-1)) {
            state = STATE_PULL_DOWN;
            downY = y;
            headerView.showPull(false);
            return true;
        }
        if (dy < -touchSlop && loadMoreEnable && onFooterLoadListener != null && !contentCanScroll(1)) {
            state = STATE_PULL_UP;
            downY = y;
            footerView.showPull();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // also reached when no child took the touch, e.g. over an empty hint
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY()))
            return true;
        if (state != STATE_PULL_DOWN && state != STATE_PULL_UP)
            return true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float distance = (ev.getY() - downY) / 2;
                if (state == STATE_PULL_DOWN) {
                    int height = (int) Math.max(0, Math.min(distance, rowHeight * 2));
                    setRowHeight(headerView, height);
                    headerView.showPull(height >= rowHeight);
                } else {
                    int height = (int) Math.max(0, Math.min(-distance, rowHeight * 2));
                    setRowHeight(footerView, height);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PULL_DOWN) {
                    if (ev.getAction() == MotionEvent.ACTION_UP && headerView.getLayoutParams().height >= rowHeight) {
                        state = STATE_REFRESHING;
                        setRowHeight(headerView, rowHeight);
                        headerView.showRefreshing();
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    } else {
                        onHeaderRefreshFinish();
                    }
                } else {
                    if (ev.getAction() == MotionEvent.ACTION_UP && footerView.getLayoutParams().height >= rowHeight) {
                        state = STATE_LOADING;
                        setRowHeight(footerView, rowHeight);
                        footerView.showLoading();
                        onFooterLoadListener.onFooterLoad(this);
                    } else {
                        onFooterLoadFinish();
                    }
                }
                return true;
        }
        return true;
    }

    private void setRowHeight(View row, int height) {
        LayoutParams lp = (LayoutParams) row.getLayoutParams();
        lp.height = height;
        row.setLayoutParams(lp);
        row.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(PullToRefreshView view);
    }

    /** A row with a progress indicator and a hint text. */
    static class Row extends LinearLayout {
        final ProgressBar progressBar;
        final TextView textView;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            addView(progressBar, new LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(0xFF666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(size / 2, 0, 0, 0);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public static class HeaderView extends Row {
        private String hintPullDownRefresh = "下拉刷新";
        private String hintLoosenRefresh = "松开刷新";
        private String hintRefresh = "正在刷新";

        HeaderView(Context context) {
            super(context);
            showPull(false);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        public void setHintPullDownRefresh(String hint) {
            hintPullDownRefresh = hint;
        }

        public void setHintLoosenRefresh(String hint) {
            hintLoosenRefresh = hint;
        }

        public void setHintRefresh(String hint) {
            hintRefresh = hint;
        }

        void showPull(boolean loosen) {
            progressBar.setVisibility(GONE);
            textView.setText(loosen ? hintLoosenRefresh : hintPullDownRefresh);
        }

        void showRefreshing() {
            progressBar.setVisibility(VISIBLE);
            textView.setText(hintRefresh);
        }
    }

    public static class FooterView extends Row {
        private String hintLoadMore = "加载更多";

        FooterView(Context context) {
            super(context);
            showPull();
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        public void setHintLoadMore(String hint) {
            hintLoadMore = hint;
        }

        void showPull() {
            progressBar.setVisibility(GONE);
            textView.setText(hintLoadMore);
        }

        void showLoading() {
            progressBar.setVisibility(VISIBLE);
            textView.setText(hintLoadMore);
        }
    }
}
