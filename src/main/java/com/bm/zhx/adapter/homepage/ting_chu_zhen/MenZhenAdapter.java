/*
 * Binds each outpatient appointment row. It casts the list item to MenZhenBean.AppiontsBean and
 * fills the date, site, note, count and address texts. It then sets the state label, icon and
 * cancel button from the cancel flag and the remaining count. The cancel button hands the row's
 * bean to an OnCallback set through setOnCallback; with none set, taps do nothing.
 */
package com.bm.zhx.adapter.homepage.ting_chu_zhen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenBean;
import com.bm.zhx.util.Tools;

import java.util.List;

/**
 * 门诊Adapter
 */
public class MenZhenAdapter extends CommonBaseAdapter {

    /**
     * Read when the button is tapped, not when the row is bound, so it can be set before or after
     * the list is shown.
     */
    private OnCallback onCallback;

    public MenZhenAdapter(Context context, List list) {
        super(context, list, R.layout.item_men_zhen);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        // Items must be AppiontsBean, and appoint_day and appoint_time must parse as integers for
        // Tools.stateToWeekTime, or Integer.parseInt throws.
        final MenZhenBean.AppiontsBean bean = (MenZhenBean.AppiontsBean) item;
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvDate = holder.getView(R.id.tv_item_men_zhen_date);
        TextView tvState = holder.getView(R.id.tv_item_men_zhen_state);
        TextView tvSite = holder.getView(R.id.tv_item_men_zhen_site);
        TextView tvNote = holder.getView(R.id.tv_item_men_zhen_note);
        TextView tvPersonNum = holder.getView(R.id.tv_item_men_zhen_person_num);
        TextView tvAddress = holder.getView(R.id.tv_item_men_zhen_address);
        Button btnCancel = holder.getView(R.id.btn_item_men_zhen_cancel);

        //门诊时间：年 月 日 周x 上午/下午
        String weekTime = Tools.stateToWeekTime(Integer.parseInt(bean.getAppoint_day()), Integer.parseInt(bean.getAppoint_time()));
        tvDate.setText(bean.getAppoint_date() + " " + weekTime);
        //门诊地点
        tvSite.setText("门诊地点：" + bean.getHospital());
        //门诊备注
        if (!TextUtils.isEmpty(bean.getAppoint_note())) {
            tvNote.setText("门诊备注：" + bean.getAppoint_note());
        } else
            tvNote.setText("门诊备注：未填写");
        // Appending an empty string turns the count into text, so setText does not treat a number
        // as a string resource id.
        tvPersonNum.setText(bean.getAppoint_count() + ""); // 门诊约号人数
        tvAddress.setText("地址：" + bean.getAddress());

        //是否可约
        if ("1".equals(bean.getIs_cancel())) {//1为不可约（是否已取消)
            // An is_cancel of "1" marks a stopped clinic: no cancel button, a grey 停诊 label and
            // the plain calendar icon. Every other value, including null, takes the else branch.
            btnCancel.setVisibility(View.GONE);
            tvState.setText("停诊");
            tvState.setTextColor(Color.parseColor("#aeaeae"));
            ivIcon.setImageResource(R.mipmap.ic_calendar);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.mipmap.ic_calendar_on);
            // Example: a remain_count of 3 shows a blue 可约, while a remain_count of 0 or below
            // shows a grey 不可约.
            if (bean.getRemain_count() > 0) {
                tvState.setText("可约");
                tvState.setTextColor(Color.parseColor("#4386ef"));
            } else {
                tvState.setText("不可约");
                tvState.setTextColor(Color.parseColor("#aeaeae"));
            }
        }

        //点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallback != null)
                    onCallback.onCancel(bean);
            }
        });

    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    abstract public static class OnCallback {
        public void onCancel(MenZhenBean.AppiontsBean bean) {
        }
    }

}
