/*
 * Shows free-service option strings as selectable chips, appends a unit suffix chosen by showType,
 * and highlights the chip whose raw text equals checkedContent. setCheckedContent refreshes the
 * list itself. setShowType does not, so it must be set before the list is bound or be followed by
 * a refresh.
 */
package com.bm.zhx.adapter.homepage.service_setting;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;

import java.util.List;

/**
 * 免费配置
 */
public class FreeAdapter extends CommonBaseAdapter {

    private int showType = 1;
    private String checkedContent = "";

    public FreeAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_service_free);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setCheckedContent(String checkedContent) {
        this.checkedContent = checkedContent;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        String content = (String) item;
        TextView tv_item_service_free_content = holder.getView(R.id.tv_item_service_free_content);
        String utils = "";

        // Type 1 appends 条 and type 2 appends 天, so "5" with type 2 shows "5天". Type 3 appends 元
        // except to "自定义>>" and to entries that already contain "元>>". Any other type leaves the
        // text as it is.
        if (1 == showType) {
            utils = "条";
        } else if (2 == showType) {
            utils = "天";
        } else if (3 == showType) {
            if (!"自定义>>".equals(content) && !content.contains("元>>")) {
                utils = "元";
            }
        }
        tv_item_service_free_content.setText(content + utils);

        // The comparison uses the raw item, not the suffixed text, so checkedContent must hold a
        // value like "5" rather than "5天". Both branches set the background and the colour, which
        // keeps reused rows from keeping the wrong highlight.
        if (checkedContent.equals(content)) {
            tv_item_service_free_content.setBackgroundResource(R.drawable.shape_service_free_checked_bg);
            tv_item_service_free_content.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_item_service_free_content.setBackgroundResource(R.drawable.shape_service_free_no_checked_bg);
            tv_item_service_free_content.setTextColor(Color.parseColor("#4386ef"));
        }
    }
}
