/*
 * Shows a list of notices as pages in a ViewFlipper and moves to the next page every three
 * seconds, using the notice_in and notice_out animations. setData copies and pads the list, works
 * out the page count and shows a page at once. startNotice posts a delayed message; its handler
 * calls refreshData and then posts itself again. stopNotice removes every pending message.
 * refreshData builds a fresh column of pageNum rows for currentPage and then advances the page,
 * wrapping back to page 1 after the last page.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bm.zhx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>功能描述：消息提示轮播
 */
public class NoticeView extends RelativeLayout {

    private ViewFlipper viewFlipper;
    /**
     * Number of pages after padding, set by setData.
     */
    private int totalPageNo = 0;
    /**
     * Rows per page. It stays 0 until setData runs, so a refreshData before that adds an empty
     * page.
     */
    private int pageNum = 0;

    /**
     * One-based page that the next refreshData shows.
     */
    private int currentPage = 1;
    private static final int NOTICE_AUTO_CYCLE_START = 100;
    /**
     * Messages run on the looper of the thread that creates the view. Each NOTICE_AUTO_CYCLE_START
     * message shows one page and schedules the next, so the cycle continues until stopNotice
     * clears the queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTICE_AUTO_CYCLE_START) {
                refreshData();
                mHandler.sendEmptyMessageDelayed(NOTICE_AUTO_CYCLE_START, 3000);
            }
        }
    };
    private Context mContext;
    private List<NoticeData> list;
    LinearLayout ll_notice;
    private int textSize = 15;
    OnItemClickListener onItemClickListener;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void startNotice() {
        // Clearing the queue first keeps repeated calls from running two cycles at once.
        stopNotice();
        mHandler.sendEmptyMessageDelayed(NOTICE_AUTO_CYCLE_START, 3000);
    }

    public void stopNotice() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void init() {
        viewFlipper = new ViewFlipper(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        viewFlipper.setLayoutParams(params);
        addView(viewFlipper);
        list = new ArrayList<>();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void refreshData() {
        ll_notice = new LinearLayout(mContext);
        ll_notice.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll_notice.setLayoutParams(params);
        ll_notice.removeAllViews();
        for (int i = 0; i < pageNum; i++) {
            // The wrap check sits inside the loop but only matters on the first pass, because
            // currentPage changes only after the loop ends.
            if (currentPage > totalPageNo) {
                currentPage = 1;
            }
            // Index into the padded list. With pageNum 2 and currentPage 3, rows i=0 and i=1 read
            // items 4 and 5.
            final int finalIndex = pageNum * (currentPage - 1) + i;
            final NoticeData noticeData = list.get(finalIndex);
            View view = LayoutInflater.from(mContext).inflate(R.layout.l_notice, null);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_notice_main);
            TextView stateView = (TextView) view.findViewById(R.id.tv_notice_state);
            TextView contentView = (TextView) view.findViewById(R.id.tv_notice_content);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                itemParams.topMargin = dip2px(8);
            }
            layout.setLayoutParams(itemParams);
            stateView.setText(noticeData.getStateName());
            contentView.setText(noticeData.getContent());
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Padding items have no content, so tapping them never reaches the listener.
                    // Other rows pass their flat list index.
                    if (!TextUtils.isEmpty(noticeData.getContent())) {
                        onItemClickListener.onItemClick(noticeData, finalIndex);
                    }
                }
            });
            ll_notice.addView(layout);
        }
        // Drops the oldest page once two are held, so the flipper never keeps more than two pages.
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.removeViewAt(0);
        }
        viewFlipper.addView(ll_notice);
        viewFlipper.setInAnimation(mContext, R.anim.notice_in);
        viewFlipper.setOutAnimation(mContext, R.anim.notice_out);
        viewFlipper.showNext();
        currentPage++;
    }

    public void setData(List<NoticeData> list, int pageNum) {
        // Null or empty input leaves the current list, page count and display unchanged.
        if (list == null) return;
        if (list.size() == 0) return;
        this.list.clear();
        this.list.addAll(list);
        this.pageNum = pageNum;
        // Padding with empty NoticeData keeps refreshData's indexes inside the list. For example,
        // 5 items with pageNum 2 gives 5 % 2 = 1 padding item, so the list holds 6 items and
        // totalPageNo is 3. pageNum must be positive: a value of 0 throws ArithmeticException
        // here.
        if (this.list.size() % pageNum != 0) {
            for (int i = 0; i < this.list.size() % pageNum; i++) {
                NoticeData data = new NoticeData();
                this.list.add(data);
            }
        }
        totalPageNo = this.list.size() / pageNum;
        // Shows a page straight away, starting from currentPage as it stands. The timed cycle
        // still needs startNotice.
        refreshData();
    }

    public int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the cast round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One row: stateName fills the state label and content fills the text. state is carried for
     * callers; this view never reads it.
     */
    public static class NoticeData {
        private String stateName;
        private String content;
        private int state;

        public NoticeData() {

        }

        public NoticeData(String stateName, String content, int state) {
            this.stateName = stateName;
            this.content = content;
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NoticeData noticeData, int position);
    }
}
