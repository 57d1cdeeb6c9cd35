/*
 * Shows one bound bank card from the "cardsBean" extra and offers two actions: withdrawing to it
 * and unbinding it. The withdraw link forwards the card, the "tiXianAllMoney" value and the
 * "teamId" extra to TiXianActivity, but only when the card's activation value is "2". The title
 * bar's right button asks for confirmation and then calls deleteBankCard. deleteBankCard picks the
 * personal or the team endpoint by whether "teamId" is empty.
 */
package com.bm.zhx.activity.leftmenu.income.bankcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

public class BankCardDetailActivity extends BaseActivity {
    private ImageView ivBg, ivIcon;
    private TextView tvBankName, tvBankCard, tvTixian;
    /**
     * Set once in initData from the intent; both click handlers read it later.
     */
    private BankCardBean.CardsBean cardsBean = null;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_bank_card_detail);
        setTitle("编辑银行卡");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setText("解绑");
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintDialog();
            }
        });
        assignViews();
    }

    private void assignViews() {
        ivBg = (ImageView) findViewById(R.id.iv_bank_card_detail_bg);
        ivIcon = (ImageView) findViewById(R.id.iv_bank_card_detail_icon);
        tvBankName = (TextView) findViewById(R.id.tv_bank_card_detail_bankName);
        tvBankCard = (TextView) findViewById(R.id.tv_bank_card_detail_bankCard);
        tvTixian = (TextView) findViewById(R.id.tv_bank_card_detail_tixian);
    }

    @Override
    public void initData() {
        cardsBean = getIntent().getParcelableExtra("cardsBean");
        ImageLoadUtil.loading(mContext, cardsBean.getBackground(), ivBg);
        // Only the last four characters are shown; the card number needs at least four, otherwise
        // substring throws.
        tvBankCard.setText(cardsBean.getCard_number()
                .substring(cardsBean.getCard_number().length() - 4, cardsBean.getCard_number().length()));
        tvTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other activation value, including null, only shows a toast.
                if ("2".equals(cardsBean.getActivation())) {
                    mBundle.putString("tiXianAllMoney", getIntent().getStringExtra("tiXianAllMoney"));
                    mBundle.putParcelable("cardsBean",cardsBean);
                    mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
                    startActivity(TiXianActivity.class, mBundle);
                } else {
                    showToast("您当前银行卡还未激活！");
                }
            }
        });
    }

    private void hintDialog() {
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.tvTitle.setVisibility(View.GONE);
        hintDialog.showMessageTextView();
        hintDialog.setMessage("是否解除绑定？");
        hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                deleteBankCard();
            }
        });
        hintDialog.show();
    }

    private void deleteBankCard() {
        // An empty or missing "teamId" unbinds a personal card by bank_card_id; otherwise the team
        // unbind endpoint is called with team_bank_card_id.
        if (TextUtils.isEmpty(getIntent().getStringExtra("teamId"))) {
            networkRequest.setURL(RequestUrl.WALLET_DELETE_BANK_CARD);
            networkRequest.putParams("bank_card_id", cardsBean.getBank_card_id());
        } else {
            networkRequest.setURL(RequestUrl.TEAM_UNBIND_BANK);
            networkRequest.putParams("team_bank_card_id", cardsBean.getTeam_bank_card_id());
        }
        networkRequest.request(2, "解除绑定", tv_public_titleBar_right, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                    finishActivity();
                    // BankCardListActivity is closed as well, because its list was built from
                    // intent extras and would still show the removed card.
                    finishActivity(BankCardListActivity.class);
                } else {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }

}
