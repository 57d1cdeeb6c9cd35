/*
 * Lists selectable banks with an icon and a name, and marks at most one row with a check image.
 * The caller records the choice through setCheckedPosition, which asks the list to redraw. convert
 * then compares each row's position with the stored one to show or hide the check.
 */
package com.bm.zhx.adapter.leftmenu.income;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankBean;
import com.bm.zhx.util.ImageLoadUtil;

import java.util.List;

public class SelectBankAdapter extends CommonBaseAdapter{
    /**
     * -1 matches no row position, so nothing is checked until setCheckedPosition is called.
     */
    private int checkedPosition = -1;

    public SelectBankAdapter(Context mContext, List<BankBean.BanksData> mData) {
        super(mContext, mData, R.layout.item_select_bank);
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind, so the old check disappears and the new
     * one appears. Passing -1 clears the selection.
     */
    public void setCheckedPosition(int position){
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, int i, Object item) {
        BankBean.BanksData banksData= (BankBean.BanksData) item;

        ImageView iv_icon = commonViewHolder.getView(R.id.iv_item_select_bank_icon);
        TextView tv_content = commonViewHolder.getView(R.id.tv_item_select_bank_content);
        ImageView iv_checked = commonViewHolder.getView(R.id.iv_item_select_bank_checked);

        ImageLoadUtil.loading(mContext,banksData.getIcon(),iv_icon);
        tv_content.setText(banksData.getName());

        // Both branches set visibility, so a reused row never keeps a stale check mark.
        if (checkedPosition == i){
            iv_checked.setVisibility(View.VISIBLE);
        }else {
            iv_checked.setVisibility(View.GONE);
        }
    }
}
