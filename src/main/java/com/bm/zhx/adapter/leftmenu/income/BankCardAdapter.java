/*
 * Binds each wallet bank card to an item_bank_card row. The card's background image is loaded into
 * the row, and an activation badge is set from the card's activation code. The card number is cut
 * down to its last characters. The constructor hands the card list and row layout to
 * CommonBaseAdapter, and convert casts each item back to a card bean before filling the row.
 */
package com.bm.zhx.adapter.leftmenu.income;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.ImageLoadUtil;

import java.util.List;

//我的钱包里的银行卡适配器
public class BankCardAdapter extends CommonBaseAdapter{
    /**
     * mData must hold BankCardBean.CardsBean items, because convert casts every item to that type.
     */
    public BankCardAdapter(final Context mContext, List<BankCardBean.CardsBean> mData) {
        super(mContext, mData, R.layout.item_bank_card);
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, int position, Object item) {
        BankCardBean.CardsBean bcb = (BankCardBean.CardsBean) item;
        ImageView iv_bg = commonViewHolder.getView(R.id.iv_item_bank_card_bg);
        ImageView iv_icon = commonViewHolder.getView(R.id.iv_item_bank_card_icon);//icon不要了
        TextView tv_bankName = commonViewHolder.getView(R.id.tv_item_bank_card_bankName);
        TextView tv_state = commonViewHolder.getView(R.id.tv_item_bank_card_state);
        TextView tv_bankCard = commonViewHolder.getView(R.id.tv_item_bank_card_bankCard);

        ImageLoadUtil.loading(mContext,bcb.getBackground(),iv_bg);

        // Activation code "1" shows the in-progress badge, "2" hides the badge, and any other
        // value shows the failure badge. equals is called on the literal, so a null code takes the
        // failure branch. Each branch sets visibility explicitly, so a reused row view never keeps
        // another card's badge state.
        if ("1".equals(bcb.getActivation())) {
            tv_state.setText("激活中");
            tv_state.setVisibility(View.VISIBLE);
        } else if ("2".equals(bcb.getActivation())) {
            tv_state.setVisibility(View.GONE);//如果已经激活这个角标给隐藏
        } else {
            tv_state.setText("激活失败");
            tv_state.setVisibility(View.VISIBLE);
        }

        // 只显示卡号后四位
        tv_bankCard.setText(bcb.getCard_number().substring(bcb.getCard_number().length() - 4, bcb.getCard_number().length()));
    }

}
