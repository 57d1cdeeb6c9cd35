/*
 * Shows settled income grouped by month. Each outer row is one OrdersBean with its year-month
 * heading, order count and total amount, plus a nested list of that month's orders drawn by
 * RecordChildAdapter. Tapping a nested order opens OrderDetailActivity with its order number, and
 * for types "9" and "8" also an order_type extra.
 */
package com.bm.zhx.adapter.leftmenu.income.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.RecordBean;
import com.bm.zhx.view.MyListView;

import java.util.List;

public class RecordAdapter extends CommonBaseAdapter {
    public RecordAdapter(Context context, List list) {
        super(context, list, R.layout.item_record);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {

        final RecordBean.OrdersBean ordersBean = (RecordBean.OrdersBean) object;

        TextView itemRecordYearMonthTv = holder.getView(R.id.tv_item_record_year_month);
        TextView itemRecordCountTv = holder.getView(R.id.tv_item_record_count);
        TextView itemRecordTotalAmountTv = holder.getView(R.id.tv_item_record_total_amount);
        MyListView itemRecordMlv = holder.getView(R.id.mlv_item_record_list);

        itemRecordYearMonthTv.setText(ordersBean.getYear() + "年" + ordersBean.getMonth() + "月");
        itemRecordCountTv.setText("本月结算订单共" + ordersBean.getCount() + "单");
        itemRecordTotalAmountTv.setText(ordersBean.getAmount() + "");


        // A fresh child adapter is built on every convert call, so the nested list always shows
        // this row's month even if the row view is reused.
        itemRecordMlv.setAdapter(new RecordChildAdapter(mContext, ordersBean.getList()));

        itemRecordMlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the nested list's own adapter, so this position indexes the
                // month's orders and shadows the outer row position.
                RecordBean.OrdersBean.ListBean listBean = (RecordBean.OrdersBean.ListBean) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);

                // Type "12" orders fall into this empty branch, so tapping them starts nothing.
                if (listBean.getOrder_type().equals("12")) {

                } else {
                    // Types other than "8" and "9" still open the detail screen, but carry only
                    // order_no without an order_type extra.
                    if (listBean.getOrder_type().equals("9")) {//9为电话咨询,8为团队咨询
                        intent.putExtra("order_type", "call");
                    } else if (listBean.getOrder_type().equals("8")) {
                        intent.putExtra("order_type", "team");
                    }

                    intent.putExtra("order_no", listBean.getOrder_no());
                    mContext.startActivity(intent);

                }
            }
        });
    }

}
