/*
 * Shows each clinic-date entry as one of two alternate layouts. The checked layout appears when
 * appoint_set_status is "1" and the unchecked one appears otherwise, so exactly one of the pair is
 * visible in each row.
 */
package com.bm.zhx.adapter.homepage.service_setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.service_setting.MenZhenDateBean;

import java.util.List;

/**
 * 门诊日期
 */
public class MenZhenDateAdapter extends CommonBaseAdapter {

    public MenZhenDateAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_men_zhen_date);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        MenZhenDateBean.MenZhenDateData bean = (MenZhenDateBean.MenZhenDateData) item;
        LinearLayout ll_item_men_zhen_no_checked = holder.getView(R.id.ll_item_men_zhen_date_no_checked);
        LinearLayout ll_item_men_zhen_checked = holder.getView(R.id.ll_item_men_zhen_date_checked);

        // The constant is on the left of equals, so a null status takes the closed branch instead
        // of throwing.
        if ("1".equals(bean.getAppoint_set_status())) {// 开启状态
            ll_item_men_zhen_checked.setVisibility(View.VISIBLE);
            ll_item_men_zhen_no_checked.setVisibility(View.GONE);
        } else {// 关闭状态
            ll_item_men_zhen_checked.setVisibility(View.GONE);
            ll_item_men_zhen_no_checked.setVisibility(View.VISIBLE);
        }
    }
}
