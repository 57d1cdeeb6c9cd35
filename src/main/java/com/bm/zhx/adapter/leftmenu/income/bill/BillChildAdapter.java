/*
 * Renders a single statement entry inside a monthly bill row. Each row shows the weekday, note,
 * month and day, time, signed amount and the balance after the entry. All date pieces are sliced
 * from the created string at fixed offsets. The statement type sets the time label, the amount
 * colour and the sign.
 */
package com.bm.zhx.adapter.leftmenu.income.bill;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.BillBean;
import com.bm.zhx.util.Tools;

import java.util.List;

public class BillChildAdapter extends CommonBaseAdapter{

    public BillChildAdapter(Context mContext, List<BillBean.OrdersBean.ListBean> mData) {
        super(mContext, mData, R.layout.item_bill_child);
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, int i, Object item) {
        BillBean.OrdersBean.ListBean listBean = (BillBean.OrdersBean.ListBean) item;

        TextView tv_week = commonViewHolder.getView(R.id.tv_item_bill_child_week);
        TextView tv_note = commonViewHolder.getView(R.id.tv_item_bill_child_note);
        TextView tv_money = commonViewHolder.getView(R.id.tv_item_bill_child_money);
        TextView tv_month_day = commonViewHolder.getView(R.id.tv_item_bill_child_month_day);
        TextView tv_time = commonViewHolder.getView(R.id.tv_item_bill_child_time);
        TextView tv_taixian_time = commonViewHolder.getView(R.id.tv_item_bill_child_balance);

        tv_week.setText(Tools.dateToWeek(listBean.getCreated()));
        tv_note.setText(listBean.getNote());
        // The fixed offsets expect created in the form "yyyy-MM-dd HH:mm:ss". Indexes 5 to 9 give
        // "MM-dd", and the substring(11,16) below gives "HH:mm".
        String s1 = listBean.getCreated().substring(5, 10);
        tv_month_day.setText(s1);
        String s2 = listBean.getCreated().substring(11,16);

        // Type "1" is order income: it shows the arrival time, orange text and a plus sign. Any
        // other type, including null, is treated as a withdrawal and shows grey text with the
        // amount as given. The colour is set in both branches so a reused row never keeps the
        // other colour.
        if ("1".equals(listBean.getStatement_type())) {
            tv_time.setText("到账时间(" + s2 + ")");
            tv_money.setTextColor(Color.parseColor("#f29303"));
            tv_money.setText("+"+listBean.getAmount());
        } else {
            tv_time.setText("提现时间(" + s2 + ")");
            tv_money.setTextColor(Color.parseColor("#585858"));
            tv_money.setText(listBean.getAmount());
        }
        // The balance line is shown for every entry, whatever its type.
        tv_taixian_time.setText("余额：" + listBean.getBalance());
    }
}
