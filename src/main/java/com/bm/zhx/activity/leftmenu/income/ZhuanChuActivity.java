/*
 * Lets the user turn a monthly transfer of income to a bank card on or off. initData fills the
 * card row from the "cardsBean" extra and reads the current state from the "authorized" extra. The
 * switch listener and the submit button both go through transferAuthorized, which sends "1" or "3"
 * to the server. On success it stores that value in the shared state field. The listener reads
 * that field, so whether it equals "3" decides if unchecking asks for confirmation or just hides
 * the card and submit rows.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

public class ZhuanChuActivity extends BaseActivity {
    private CheckBox cbSwitch;
    private LinearLayout llAddBankCard, llBankCard;
    private ImageView ivBankCardIcon;
    private TextView tvBankCardName, tvBankCardNum;
    /**
     * Current server-side state. It starts as "1" and is replaced in initData by the intent extra,
     * which is null if the extra is absent; the "3".equals checks treat null like any other
     * non-"3" value. Each successful transferAuthorized call replaces it again.
     */
    String state = "1";
    private LinearLayout llSubmit;
    private Button btnSubmit;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_an_yue_zhuan_chu);
        setTitle("收入按月转出");
        assignViews();
    }

    private void assignViews() {
        cbSwitch = (CheckBox) findViewById(R.id.cb_an_yue_zhuan_chu_switch);
        llAddBankCard = (LinearLayout) findViewById(R.id.ll_an_yue_zhuan_chu_add_bankCard);
        llBankCard = (LinearLayout) findViewById(R.id.ll_an_yue_zhuan_chu_bankCard);
        ivBankCardIcon = (ImageView) findViewById(R.id.iv_an_yue_zhuan_chu_bankCard_icon);
        tvBankCardName = (TextView) findViewById(R.id.tv_an_yue_zhuan_chu_bankCard_name);
        tvBankCardNum = (TextView) findViewById(R.id.tv_an_yue_zhuan_chu_bankCard_num);
        llSubmit = (LinearLayout) findViewById(R.id.ll_an_yue_zhuan_chu_submit);
        btnSubmit = (Button) findViewById(R.id.btn_an_yue_zhuan_chu_submit);
    }

    @Override
    public void initData() {
        BankCardBean.CardsBean cardsBean = getIntent().getParcelableExtra("cardsBean");
        ImageLoadUtil.loading(mContext, cardsBean.getIcon(), ivBankCardIcon);
        tvBankCardName.setText(cardsBean.getBank_name());
        // Needs a card number of at least four characters, otherwise substring throws
        // StringIndexOutOfBoundsException; for "6222000011112222" this yields "2222".
        String lastFour = cardsBean.getCard_number()
                .substring(cardsBean.getCard_number().length() - 4, cardsBean.getCard_number().length());
        tvBankCardNum.setText("尾号" + lastFour + "储蓄卡");
        state = getIntent().getStringExtra("authorized");
        // In state "3" the rows are shown and the button is disabled, so the only way to change
        // the state is through the switch.
        if ("3".equals(state)) {
            cbSwitch.setChecked(true);
            llBankCard.setVisibility(View.VISIBLE);
            llSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setText("已授权");
            btnSubmit.setEnabled(false);
        } else {
            cbSwitch.setChecked(false);
        }
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // While the state is "3" the switch is held checked. Unchecking opens a
                // confirmation dialog, and the setChecked(true) below re-checks the switch at
                // once. That call re-enters this listener with b true, which returns immediately.
                // Only a confirmed, successful request changes the state.
                if ("3".equals(state)) {
                    if (b) {
                        return;
                    }
                    HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setVisibility(View.GONE);
                    hintDialog.setMessage("确认取消授权？");
                    hintDialog.showMessageTextView();
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            transferAuthorized("1");
                        }
                    });
                    hintDialog.show();
                    cbSwitch.setChecked(true);
                } else {
                    // Outside state "3" the switch only shows or hides the card and submit rows
                    // locally; nothing is sent until the button is pressed.
                    if (b) {
                        llBankCard.setVisibility(View.VISIBLE);
                        llSubmit.setVisibility(View.VISIBLE);
                        btnSubmit.setText("同意并授权开启");
                        btnSubmit.setEnabled(true);
                    } else {
                        llBankCard.setVisibility(View.GONE);
                        llSubmit.setVisibility(View.GONE);
                    }
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferAuthorized("3");
            }
        });
    }

    private void transferAuthorized(final String authorized) {
        networkRequest.setURL(RequestUrl.WALLET_TRANSFER_AUTHORIZED);
        networkRequest.putParams("authorized", authorized);
        networkRequest.request(2, "医生授权转账接口", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    // The state is updated before setChecked(false). The listener that call
                    // triggers then takes the non-"3" branch and hides the rows instead of
                    // reopening the confirmation dialog.
                    state = authorized;
                    if ("1".equals(state)) {
                        cbSwitch.setChecked(false);
                        llBankCard.setVisibility(View.GONE);
                        llSubmit.setVisibility(View.GONE);
                    } else {
                        // Any other successful value, which here can only be "3" from the submit
                        // button, closes the screen.
                        finishActivity();
                    }
                    showToast(baseBean.getMsg());
                } else {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }
}
