/*
 * Renders withdrawal records. Each row shows the note, the amount with a leading minus, and the
 * formatted creation date. The last column shows either the balance after the withdrawal or a red
 * failure label, depending on the record's status.
 */
package com.bm.zhx.adapter.leftmenu.income;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.tixian.TiXianRecordBean;
import com.bm.zhx.util.DateUtil;

import java.util.List;

//提现记录
public class TiXianRecordAdapter extends CommonBaseAdapter{
    public TiXianRecordAdapter(Context mContext, List<TiXianRecordBean.RecordsBean> mData) {
        super(mContext, mData, R.layout.item_tixian_record);
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, int i, Object item) {
        TiXianRecordBean.RecordsBean trb = (TiXianRecordBean.RecordsBean) item;

        TextView tv_note = commonViewHolder.getView(R.id.tv_item_tixian_record_note);
        TextView tv_amount = commonViewHolder.getView(R.id.tv_item_tixian_record_amount);
        TextView tv_date = commonViewHolder.getView(R.id.tv_item_tixian_record_date);
        TextView tv_balance = commonViewHolder.getView(R.id.tv_item_tixian_record_balance);

        tv_note.setText(trb.getNote());
        // The minus is added as text, so an amount of "100.00" shows as "-100.00".
        tv_amount.setText("-" + trb.getAmount());
        tv_date.setText(DateUtil.formatDate(trb.getCreated()));

        // Statuses "4" and "5" both count as failed withdrawals, and the balance column shows the
        // failure text in red. Any other status, including null, shows the balance in grey. The
        // colour is reset in both branches so a reused row never stays red.
        if ("4".equals(trb.getStatus()) || "5".equals(trb.getStatus())) {
            tv_balance.setText("提现失败");
            tv_balance.setTextColor(Color.parseColor("#FD0F0F"));
        } else {
            tv_balance.setText(trb.getBalance());
            tv_balance.setTextColor(Color.parseColor("#a4a4a4"));
        }
    }
}
