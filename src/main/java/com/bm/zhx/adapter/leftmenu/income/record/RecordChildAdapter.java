/*
 * Draws one settled order inside a month group of the income record. It splits the payment time
 * into weekday, month-day and clock time. The order type picks the description text. The order
 * status picks the state label, its colour, and the colour and sign of the amount.
 */
package com.bm.zhx.adapter.leftmenu.income.record;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.RecordBean;
import com.bm.zhx.util.Tools;

import java.util.List;

public class RecordChildAdapter extends CommonBaseAdapter {
    public RecordChildAdapter(Context context, List list) {
        super(context, list, R.layout.item_record_child);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {

        RecordBean.OrdersBean.ListBean listBean = (RecordBean.OrdersBean.ListBean) object;

        TextView tv_item_record_child_week = holder.getView(R.id.tv_item_record_child_week);
        TextView tv_item_record_child_note = holder.getView(R.id.tv_item_record_child_note);
        TextView tv_item_record_child_money = holder.getView(R.id.tv_item_record_child_money);
        TextView tv_item_record_child_month_day = holder.getView(R.id.tv_item_record_child_month_day);
        TextView tv_item_record_child_time = holder.getView(R.id.tv_item_record_child_time);
        TextView tv_item_record_child_state = holder.getView(R.id.tv_item_record_child_state);

        // The weekday is derived by Tools.dateToWeek from the whole payment time string.
        tv_item_record_child_week.setText(Tools.dateToWeek(listBean.getPay_time()));
        // The fixed substrings expect pay_time laid out as "yyyy-MM-dd HH:mm...": indices 5 to 9
        // give "MM-dd" and 11 to 15 give "HH:mm". A shorter string throws
        // StringIndexOutOfBoundsException.
        tv_item_record_child_month_day.setText(listBean.getPay_time().substring(5, 10));
        tv_item_record_child_time.setText("支付时间(" + listBean.getPay_time().substring(11, 16) + ")");

        // With the literal first in each comparison, a null type or status matches no branch
        // instead of throwing. An order type outside these five leaves the note text untouched.
        if ("2".equals(listBean.getOrder_type())) {
            tv_item_record_child_note.setText("图文咨询（按次）-来自" + listBean.getPat_name());
        } else if ("3".equals(listBean.getOrder_type())) {
            tv_item_record_child_note.setText("图文咨询（按期）-来自" + listBean.getPat_name());
        } else if ("9".equals(listBean.getOrder_type())) {
            tv_item_record_child_note.setText("电话咨询-来自" + listBean.getPat_name());
        } else if ("8".equals(listBean.getOrder_type())) {
            tv_item_record_child_note.setText("团队咨询-来自" + listBean.getPat_name());
        } else if ("12".equals(listBean.getOrder_type())) {
            // Only this type shows the order's own note instead of a service name with the
            // patient.
            tv_item_record_child_note.setText(listBean.getNote());
        }

        // Refunds get a minus sign and a grey amount, and the other two states a plus sign. An
        // unknown status leaves state and amount text as they were.
        if ("2".equals(listBean.getStatus())) {//2进行中,3已退款,4已完成
            tv_item_record_child_state.setText("进行中");
            tv_item_record_child_state.setTextColor(Color.parseColor("#4386ef"));
            tv_item_record_child_money.setTextColor(Color.parseColor("#f29303"));
            tv_item_record_child_money.setText("+" + listBean.getPay_amount());
        } else if ("3".equals(listBean.getStatus())) {
            tv_item_record_child_state.setText("已退款");
            tv_item_record_child_state.setTextColor(Color.parseColor("#FF2E00"));
            tv_item_record_child_money.setTextColor(Color.parseColor("#585858"));
            tv_item_record_child_money.setText("-" + listBean.getPay_amount());
        } else if ("4".equals(listBean.getStatus())) {
            tv_item_record_child_state.setText("已完成");
            tv_item_record_child_state.setTextColor(Color.parseColor("#999999"));
            tv_item_record_child_money.setTextColor(Color.parseColor("#f29303"));
            tv_item_record_child_money.setText("+" + listBean.getPay_amount());
        }
    }
}
