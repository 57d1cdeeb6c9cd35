/*
 * Renders a list of filter option strings and highlights one of them. The adapter keeps the
 * selected index; setCheckedPosition stores it and asks the list to redraw, and convert then
 * paints the matching row with the checked colour and background and every other row with the
 * normal ones.
 */
package com.bm.zhx.adapter.leftmenu.income.record;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;

import java.util.List;

/**
 * 功能：筛选适配器
 */

public class FiltrateAdapter extends CommonBaseAdapter {

    /**
     * Starts at 0, so the first option is highlighted before any choice is made; an index outside
     * the list highlights no row.
     */
    private int checkedPosition = 0;

    public FiltrateAdapter(Context context, List list) {
        super(context, list, R.layout.item_filtrate);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {

        TextView itemFiltrateContentTv = holder.getView(R.id.tv_item_filtrate_content);

        itemFiltrateContentTv.setText((String)object);

        // Both branches set text colour and background, so whatever styling the row view carried
        // before is always replaced when it is redrawn.
        if (checkedPosition == position) {
            itemFiltrateContentTv.setTextColor(Color.parseColor("#ffffff"));
            itemFiltrateContentTv.setBackgroundResource(R.drawable.shape_filtrate_checked_bg);
        } else {
            itemFiltrateContentTv.setTextColor(Color.parseColor("#060606"));
            itemFiltrateContentTv.setBackgroundResource(R.drawable.shape_filtrate_bg);
        }
    }
}
