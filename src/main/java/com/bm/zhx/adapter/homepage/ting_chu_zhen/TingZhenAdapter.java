/*
 * Binds each clinic-closure row from TingZhenBean.ClosuresBean: a single-day or ranged stop
 * period, a note, the publish time, and an icon and cancel button driven by is_cancel. Tapping
 * cancel passes only the closure id to the OnCallback registered through setOnCallback.
 */
package com.bm.zhx.adapter.homepage.ting_chu_zhen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.ting_chu_zhen.TingZhenBean;

import java.util.List;

/**
 * 停诊Adapter
 */
public class TingZhenAdapter extends CommonBaseAdapter {

    private OnCallback onCallback;

    public TingZhenAdapter(Context context, List list) {
        super(context, list, R.layout.item_ting_zhen);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        final TingZhenBean.ClosuresBean bean = (TingZhenBean.ClosuresBean) item;
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvDate = holder.getView(R.id.tv_item_ting_zhen_date);
        TextView tvNote = holder.getView(R.id.tv_item_ting_zhen_note);
        TextView tvCreatedDate = holder.getView(R.id.tv_item_ting_zhen_createdDate);
        Button btnCancel = holder.getView(R.id.btn_item_ting_zhen_cancel);

        // Equal start and end strings show one day with the 当日 suffix; otherwise both ends are
        // shown joined by 至. The comparison is plain string equality, so the same day written in
        // two formats is shown as a range.
        if (bean.getDate_start().equals(bean.getDate_end()))
            tvDate.setText("停诊时间：" + bean.getDate_start() + "当日");
        else
            tvDate.setText("停诊时间：" + bean.getDate_start() + " 至 " + bean.getDate_end());

        tvNote.setText("停诊备注：" + bean.getNote());
        tvCreatedDate.setText("发布时间：" + bean.getCreated());

        if (1 == bean.getIs_cancel()) {//1为已取消
            // INVISIBLE rather than GONE keeps the button's space, so cancelled and active rows
            // keep the same layout.
            btnCancel.setVisibility(View.INVISIBLE);
            ivIcon.setImageResource(R.mipmap.ting);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.ting_no);
        }

        //点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up at tap time and receives the id, not the bean.
                if (onCallback != null)
                    onCallback.onCancel(bean.getId());
            }
        });

    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    abstract public static class OnCallback {
        public void onCancel(String id) {
        }
    }

}
