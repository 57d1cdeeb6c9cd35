/*
 * Lets the user withdraw part or all of an available balance to a chosen bank card. The card and
 * the balance string arrive as intent extras that initData reads. The balance kept in allMoney is
 * used both by the text watcher, which limits input to two decimals and toggles the over-balance
 * hint, and by the submit check. A valid amount is passed on to SMS verification together with
 * page type 8 and the team id. The title-bar button opens the withdrawal record list for the same
 * team id.
 */
package com.bm.zhx.activity.leftmenu.income.tixian;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.income.SmsVerifyActivity;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.view.HintDialog;

/**
 * 提现至银行卡
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivIcon;
    private TextView tvBankName, tvAllMoney, tvBeyondHint, tvAllTixian, tvIntroduce;
    private EditText etMoney;
    private Button btnSubmit;

    /**
     * Card chosen by the caller, read from the "cardsBean" parcelable extra in initData and used
     * for the icon and the bank label.
     */
    private BankCardBean.CardsBean cardsBean = null;
    /**
     * Available balance as the string passed by the caller. It is parsed with Double.parseDouble
     * at every comparison and copied verbatim into the amount field by the withdraw-all link.
     */
    private String allMoney;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_tixian);
        setTitle("提现至银行卡");
        tv_public_titleBar_right.setText("提现记录");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);

        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team id is forwarded unchanged, so the record list queries team records when
                // it is non-empty and personal records otherwise.
                mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(TiXianRecordListActivity.class, mBundle);
            }
        });

        assignViews();
    }

    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.iv_tixian_icon);
        tvBankName = (TextView) findViewById(R.id.tv_tixian_bankName);

        etMoney = (EditText) findViewById(R.id.et_tixian_money);
        // Every edit runs through MyTextWatcher, including programmatic setText calls from the
        // withdraw-all link and from the watcher itself.
        etMoney.addTextChangedListener(new MyTextWatcher());
        tvAllMoney = (TextView) findViewById(R.id.tv_tixian_all_money);
        tvBeyondHint = (TextView) findViewById(R.id.tv_tixian_all_money_hint);
        tvAllTixian = (TextView) findViewById(R.id.tv_tixian_all_tixian);
        tvAllTixian.setOnClickListener(this);

        tvIntroduce = (TextView) findViewById(R.id.tv_tixian_introduce);
        tvIntroduce.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btn_tixian_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        cardsBean = (BankCardBean.CardsBean) getIntent().getParcelableExtra("cardsBean");

        ImageLoadUtil.loading(mContext, cardsBean.getIcon(), ivIcon);
        // Shows only the last four characters; for a 16-character card number this is
        // substring(12, 16).
        String cardNum = cardsBean.getCard_number().substring(
                cardsBean.getCard_number().length() - 4, cardsBean.getCard_number().length());
        tvBankName.setText(cardsBean.getBank_name() + "(" + cardNum + ")");

        allMoney = getIntent().getStringExtra("tiXianAllMoney");
        tvAllMoney.setText("可提现金额" + allMoney + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tixian_all_tixian:
                // Fills the field with the full balance and puts the cursor at the end; setText
                // also fires the watcher, which re-evaluates the hint.
                etMoney.setText(allMoney);
                etMoney.setSelection(etMoney.getText().length());
                break;
            case R.id.tv_tixian_introduce:  //使用说明
                hintDialog();
                break;
            case R.id.btn_tixian_submit:    //提交事件
                String money = etMoney.getText().toString().trim();

                // Empty input shows the field's own hint text as the toast.
                if (!TextUtils.isEmpty(money)) {
                    // The checks run in order: not above the balance, then at least 1. With a
                    // balance of "50", input "60" gives the over-balance toast, "0.5" gives the
                    // minimum toast, and exactly "1" passes.
                    if (Double.parseDouble(money) <= Double.parseDouble(allMoney)) {
                        if (Double.parseDouble(money) >= 1){
                            mBundle.putString("tiXianInputMoney", money);
                            // Page type 8 is passed with the amount and team id for the
                            // verification screen to act on.
                            mBundle.putInt("pageType", 8);
                            mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
                            startActivity(SmsVerifyActivity.class, mBundle);
                        } else {
                            showToast("提现金额需大于1元");
                        }
                    } else {
                        showToast("金额已超过可提现金额");
                    }
                } else {
                    showToast(etMoney.getHint().toString());
                }
                break;
        }
    }

    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String money = s.toString();

            // A lone "." is skipped because Double.parseDouble cannot parse it; empty input or "."
            // alone restores the normal balance line.
            if (money.length() > 0 && !money.equals(".")){
                if (money.contains(".")){
                    // Keeps at most two decimals. Typing "12.345" gives the fraction "345", so the
                    // last character is dropped and the field becomes "12.34"; that setText
                    // re-enters this method with the shorter text.
                    String end = money.substring(money.indexOf(".")+1, money.length());
                    if (end.length() > 2) {
                        etMoney.setText(money.substring(0, money.length() - 1));
                        // Replacing the text resets the cursor, so it is moved back to the end to
                        // let typing continue.
                        etMoney.setSelection(etMoney.getText().toString().length());
                    }
                }

                // When the amount is above the balance, the over-balance hint replaces the
                // available-amount line; otherwise the line is shown again.
                if (Double.parseDouble(money) > Double.parseDouble(allMoney)) {  //可用余额不足
                    tvBeyondHint.setVisibility(View.VISIBLE);
                    tvAllMoney.setVisibility(View.GONE);
                } else {
                    tvBeyondHint.setVisibility(View.GONE);
                    tvAllMoney.setVisibility(View.VISIBLE);
                }
            } else {
                tvBeyondHint.setVisibility(View.GONE);
                tvAllMoney.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 提现说明弹框
     */
    private void hintDialog(){
        // Builds a dialog with no title and no cancel button that shows the withdrawal rules
        // left-aligned.
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.showMessageTextView();
        hintDialog.setGoneButCancel();
        hintDialog.tvMessage.setGravity(Gravity.LEFT);
        hintDialog.tvTitle.setVisibility(View.GONE);
        hintDialog.setConfirmText("我知道了");
        hintDialog.setMessage("智呼吸平台提现功能是实名认证医生将平台服务收入转入其本人微信钱包或银行卡的操作。\n" +
                "规则说明：\n" +
                "1.可提现余额是扣除平台分成比例后的可提现金额。\n" +
                "2.除银行或微信钱包规定以外，平台不收取任何形式手续费。\n" +
                "3.提现必须是实名认证医生且提现的账户为本人账户。\n" +
                "4.银行卡提现额度请以银行卡页面展示为准；微信提现额度单笔单日限额2W/2W。\n" +
                "5.申请提现后，受理日期1-3天，具体到账时间以短信通知为准。\n" +
                "6.单笔最小提现金额1元。");
        hintDialog.show();
    }
}
