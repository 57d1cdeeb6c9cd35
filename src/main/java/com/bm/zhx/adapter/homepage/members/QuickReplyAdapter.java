/*
 * Binds quick-reply entries to rows whose content sits inside a SlidingDeleteView with edit and
 * delete buttons, and passes taps, deletes and edits to an OnCallback supplied through
 * setOnCallback. Two positions shared by every row coordinate the swipes: slidingPosition is the
 * row whose buttons were most recently revealed, and lastSlidingPosition is the row to close. When
 * a different row opens, notifyDataSetChanged rebinds all rows and convert closes the one at
 * lastSlidingPosition. Entries of type 2 cannot be swiped and show the type label instead.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.QuickReplyBean;
import com.bm.zhx.view.SlidingDeleteView;

import java.util.List;

/**
 * 快捷回复
 */
public class QuickReplyAdapter extends CommonBaseAdapter {

    /**
     * Stays null until setOnCallback is called, so every handler checks it before use and a
     * missing callback makes taps do nothing.
     */
    OnCallback onCallback;
    private int slidingPosition = -1;// 当前手指滑动的position
    private int lastSlidingPosition = -1;// 非当前手指滑动，但是显示了删除、修改按钮的postion

    public QuickReplyAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_quick_reply);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        final QuickReplyBean.ReplyBean bean = (QuickReplyBean.ReplyBean) item;
        View view_line = holder.getView(R.id.view_item_quick_reply_line);
        TextView tv_type = holder.getView(R.id.tv_item_quick_reply_type);
        TextView tv_content = holder.getView(R.id.tv_item_quick_reply_content);
        tv_content.setText(bean.getContent());

        // The divider is hidden on the first row so the list does not start with a line.
        if (position == 0) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

        final SlidingDeleteView slidingDelete = holder.getView(R.id.slidingDelete);
        slidingDelete.setScale(3);
        // Swiping is turned on or off on every bind, because a reused row may carry the setting of
        // a different entry.
        if (2 == bean.getType()) {// 系统
            slidingDelete.setSliding(false);
            tv_type.setVisibility(View.VISIBLE);
        } else {
            slidingDelete.setSliding(true);
            tv_type.setVisibility(View.GONE);
        }

        // When this row's buttons become visible, the previous open row moves into
        // lastSlidingPosition. For example, with row 2 open and row 5 swiped, last becomes 2 and
        // sliding becomes 5; they differ, so the refresh closes row 2.
        slidingDelete.setOnSlidingListener(new SlidingDeleteView.SlidingListener() {
            @Override
            public void onSliding() {
                if (slidingDelete.isShowDelete()) {
                    lastSlidingPosition = slidingPosition;
                    slidingPosition = position;
                }
                if (slidingPosition != lastSlidingPosition) {
                    notifyDataSetChanged();// 当前滑动的和之前滑动的不同，更新界面的数据，让之前已显示删除的区域恢复到未显示删除的状态
                }
            }
        });

        // This check runs on every bind, so after any refresh the row recorded in
        // lastSlidingPosition is returned to its closed state.
        if (lastSlidingPosition == position) {// 之前出现删除的区域重新恢复状态
            slidingDelete.closeDelete();
        }

        LinearLayout llSlidingDeleteContext = holder.getView(R.id.ll_slidingDelete_context);
        llSlidingDeleteContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While some row has its buttons open, a tap on any content area only closes that
                // row and consumes the click. The callback's onClick fires only when no row is
                // open.
                if (slidingPosition != -1) {
                    lastSlidingPosition = slidingPosition;
                    slidingPosition = -1;
                    notifyDataSetChanged();
                    return;
                }
                if (onCallback != null) {
                    onCallback.onClick(bean);
                }
            }
        });

        TextView tv_slidingDelete_delete = holder.getView(R.id.tv_slidingDelete_delete);
        tv_slidingDelete_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this row so that the next refresh closes its buttons. The position and
                // id are passed as they were at bind time.
                lastSlidingPosition = position;
                if (onCallback != null) {
                    onCallback.onDelete(position, bean.getId());
                }
            }
        });

        TextView tv_slidingDelete_update = holder.getView(R.id.tv_slidingDelete_update);
        tv_slidingDelete_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit follows the same rule as delete: the row is marked to close on the next
                // refresh before the callback runs.
                lastSlidingPosition = position;
                if (onCallback != null) {
                    onCallback.onEdit(bean);
                }
            }
        });
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * The methods have empty default bodies, so a caller overrides only the events it needs.
     */
    public static abstract class OnCallback {
        // 点击展示列表
        public void onClick(QuickReplyBean.ReplyBean bean) {
        }

        // 删除
        public void onDelete(int position, String replyId) {
        }

        // 修改
        public void onEdit(QuickReplyBean.ReplyBean bean) {
        }
    }
}
