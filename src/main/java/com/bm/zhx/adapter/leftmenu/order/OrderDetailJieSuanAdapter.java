/*
 * Lists the settlement entries of an order detail, one row per OrderDetailBean.Data.Cell, showing
 * its date and amount strings as given with no formatting.
 */
package com.bm.zhx.adapter.leftmenu.order;

import android.content.Context;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.order.OrderDetailBean;

import java.util.List;

/**
 * 结算数据适配器
 */

public class OrderDetailJieSuanAdapter extends CommonBaseAdapter {
    public OrderDetailJieSuanAdapter(Context context, List list) {
        super(context, list, R.layout.item_jiesuan);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {
        OrderDetailBean.Data.Cell cell = (OrderDetailBean.Data.Cell)object;

        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_money = holder.getView(R.id.tv_money);

        // Both values go straight into the views, so a null date or amount gives an empty text
        // view.
        tv_date.setText(cell.date);
        tv_money.setText(cell.amount);

    }
}
