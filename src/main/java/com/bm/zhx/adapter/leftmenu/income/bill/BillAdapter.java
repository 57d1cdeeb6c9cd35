/*
 * Shows the bill grouped by month. Each outer row carries the year, month, settled-order count and
 * total amount, and embeds a MyListView filled by BillChildAdapter with that month's entries.
 * Tapping an entry opens an order detail screen or a withdrawal detail screen, chosen by the
 * entry's statement type. teamId is read when the tap happens, not when the row is bound, so
 * setTeamId can be called at any point before the tap.
 */
package com.bm.zhx.adapter.leftmenu.income.bill;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianRecordDetailActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.BillBean;
import com.bm.zhx.view.MyListView;

import java.util.List;

public class BillAdapter extends CommonBaseAdapter{
    //提现记录的时候用
    String teamId;
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public BillAdapter(Context mContext, List<BillBean.OrdersBean> mData) {
        super(mContext, mData, R.layout.item_bill);
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, int i, Object item) {
        BillBean.OrdersBean ordersBeans = (BillBean.OrdersBean) item;

        TextView tv_year_month = commonViewHolder.getView(R.id.tv_item_bill_year_month);
        TextView tv_count = commonViewHolder.getView(R.id.tv_item_bill_count);
        TextView tv_total_amount = commonViewHolder.getView(R.id.tv_item_bill_total_amount);
        MyListView mlv_list = commonViewHolder.getView(R.id.mlv_item_bill_list);

        tv_year_month.setText(ordersBeans.getYear() + "年" + ordersBeans.getMonth() + "月");
        tv_count.setText("本月结算订单共" + ordersBeans.getCount() +"单");
        tv_total_amount.setText(ordersBeans.getAmount_total() + "");

        // A new child adapter and click listener are created on each bind, so a reused outer row
        // always shows and handles the current month's entries.
        BillChildAdapter billChildAdapter = new BillChildAdapter(mContext,ordersBeans.getList());
        mlv_list.setAdapter(billChildAdapter);

        mlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the inner list's adapter, so it is a ListBean from
                // this month's list.
                BillBean.OrdersBean.ListBean listBean = (BillBean.OrdersBean.ListBean) parent.getItemAtPosition(position);
                // Statement type "1" is an order entry and "2" is a withdrawal; any other type
                // does nothing on tap. equals is called on the field, so the type must not be
                // null.
                if(listBean.getStatement_type().equals("1")){//订单
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderDetailActivity.class);
                    // order_type is chosen from the order number's length and leading digits. A
                    // 15-character number starting with "9" is a call order, and one starting with
                    // "8" is a team order. For example, "912345678901234" gives "call".
                    // 16-character numbers use the prefixes "09" and "08" instead. A number
                    // starting with "12" returns without opening anything. Numbers of other
                    // lengths or prefixes open the detail screen without order_type.
                    if (listBean.getOrder_no().length() == 15) {
                        if(listBean.getOrder_no().substring(0,1).equals("9")){//15位
                            intent.putExtra("order_type", "call");
                        } else if (listBean.getOrder_no().substring(0,1).equals("8")){
                            intent.putExtra("order_type", "team");
                        }else if (listBean.getOrder_no().substring(0,2).equals("12")) {
                            return;
                        }
                    } else if (listBean.getOrder_no().length() == 16) {
                        if(listBean.getOrder_no().substring(0,2).equals("09")){//16位判断
                            intent.putExtra("order_type", "call");
                        } else if (listBean.getOrder_no().substring(0,2).equals("08")){
                            intent.putExtra("order_type", "team");
                        }else if (listBean.getOrder_no().substring(0,2).equals("12")) {
                            return;
                        }
                    }
                    // order_no is always passed once the "12" early returns are past.
                    intent.putExtra("order_no", listBean.getOrder_no());
                    mContext.startActivity(intent);
                }else if (listBean.getStatement_type().equals("2")){//提现记录
                    Intent intent = new Intent();
                    intent.setClass(mContext, TiXianRecordDetailActivity.class);
                    intent.putExtra("transfer_no", listBean.getTransfer_no());
                    // teamId is forwarded only when it has been set to a non-empty value.
                    if (!TextUtils.isEmpty(teamId)){
                        intent.putExtra("teamId", teamId);
                    }
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
