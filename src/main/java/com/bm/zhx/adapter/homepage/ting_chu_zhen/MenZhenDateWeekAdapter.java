/*
 * Binds a day cell of the clinic month list from MenZhenDateWeekBean.TemporariesBean. showState
 * picks which of three layouts (default, outpatient or stopped) is visible and which checkmark
 * image is shown. All the cell's state comes from the bean, so a cell changes only through its
 * bean's showState.
 */
package com.bm.zhx.adapter.homepage.ting_chu_zhen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateWeekBean;

import java.util.List;

/**
 * 门诊当月时间列表Adapter
 */
public class MenZhenDateWeekAdapter extends CommonBaseAdapter {

    public MenZhenDateWeekAdapter(Context context, List list) {
        super(context, list, R.layout.item_men_zhen_date_week);
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, Object item) {
        final MenZhenDateWeekBean.TemporariesBean bean = (MenZhenDateWeekBean.TemporariesBean) item;

        LinearLayout llDefault = holder.getView(R.id.ll_item_men_zhen_date_week_default);
        LinearLayout llChuZhen = holder.getView(R.id.ll_item_men_zhen_date_week_chuZhen);
        LinearLayout llTingZhen = holder.getView(R.id.ll_item_men_zhen_date_week_tingZhen);
        ImageView ivDuiBlue = holder.getView(R.id.iv_dui_blue);

        //根据显示状态切换布局
        switch (bean.getShowState()) {
            // Each case sets all three layouts, because a recycled row keeps the visibility it had
            // last.
            case 1:
                llDefault.setVisibility(View.VISIBLE);
                llChuZhen.setVisibility(View.GONE);
                llTingZhen.setVisibility(View.GONE);
                break;
            case 2:
                llDefault.setVisibility(View.GONE);
                llChuZhen.setVisibility(View.VISIBLE);
                llTingZhen.setVisibility(View.GONE);
                break;
            case 3:
                llDefault.setVisibility(View.GONE);
                llChuZhen.setVisibility(View.GONE);
                llTingZhen.setVisibility(View.VISIBLE);
                break;
            // State 4 shows the same default layout as state 1; the two differ only in the
            // checkmark set below.
            case 4:
                llDefault.setVisibility(View.VISIBLE);
                llChuZhen.setVisibility(View.GONE);
                llTingZhen.setVisibility(View.GONE);
                break;
        }

        //对号图标
        switch (bean.getShowState()) {
            // States 1 to 3 share the blue checkmark and state 4 uses ic_duihao. Any other value
            // matches neither switch, so the cell keeps the layouts and icon from its previous
            // binding.
            case 1:
            case 2:
            case 3:
                ivDuiBlue.setImageResource(R.mipmap.ic_blue_duihao);
                break;
            case 4:
                ivDuiBlue.setImageResource(R.mipmap.ic_duihao);
                break;
        }
    }

}
