/*
 * Binds each clinic-date row from a MenZhenDateChatBean.SetBean. The date line joins the item's
 * time with the weekday and half-day text that Tools.stateToWeekTime builds, followed by the
 * hospital, appointment count and address. It has no click handling.
 */
package com.bm.zhx.adapter.homepage.ting_chu_zhen;

import android.content.Context;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateChatBean;
import com.bm.zhx.util.Tools;

import java.util.List;

/**
 * 门诊当月时间列表Adapter（有效）
 */
public class MenZhenDateChatAdapter extends CommonBaseAdapter {

    public MenZhenDateChatAdapter(Context context, List list) {
        super(context, list, R.layout.item_men_zhen_date_chat);
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, Object item) {
        final MenZhenDateChatBean.SetBean bean = (MenZhenDateChatBean.SetBean) item;
        TextView tvDate = holder.getView(R.id.tv_item_men_zhen_date_date);
        TextView tvSite = holder.getView(R.id.tv_item_men_zhen_date_site);
        TextView tvPersonNum = holder.getView(R.id.tv_item_men_zhen_date_person_num);
        TextView tvAddress = holder.getView(R.id.tv_item_men_zhen_date_address);

        //门诊时间：年 月 日 周x 上午/下午
        String weekTime = Tools.stateToWeekTime(Integer.parseInt(bean.getWeek_day()), Integer.parseInt(bean.getWeek_time()));
        // week_day and week_time are parsed with Integer.parseInt just above, so both must be
        // numeric strings.
        tvDate.setText(bean.getTime() + " " + weekTime);
        //门诊地点
        tvSite.setText(bean.getHospitals());
        //门诊约号人数
        tvPersonNum.setText(bean.getAppoint_count() + "");
        // Only the address gets a label prefix; the hospital text is shown as received.
        tvAddress.setText("地址：" + bean.getAddress());

    }

}
