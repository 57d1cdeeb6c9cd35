/*
 * Shows the income screen: withdrawable and pending amounts, the open or closed state of each
 * consultation service, and entry points to the withdraw, bank account, transfer-out, record and
 * bill screens. Each onResume sends three requests through the inherited networkRequest, and their
 * callbacks fill in the amount fields, the service labels and the transfer-out marker. Every row
 * click except the settlement hint first passes a certification-state check read from
 * UserSharedUtil. The withdraw, bank account and transfer-out rows record their choice in
 * operationType and share one bank-card request whose callback branches on it. The cached amount
 * strings feed both the show/hide toggle and the withdraw minimum check.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.service_setting.FreeActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenActivity;
import com.bm.zhx.activity.homepage.service_setting.PhoneActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.AddBankCardActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.BankCardListActivity;
import com.bm.zhx.activity.leftmenu.income.record.RecordActivity;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianActivity;
import com.bm.zhx.bean.leftmenu.income.AmountBean;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;

/*
 * 我的收入
 * */
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llMain, llTiXian, llZhuanChu, llZhangDan, llZhangHao, llJieSuanHint,
            llMianFei, llTuWen, llMenZhen, llPhone;
    private CheckBox cbIsShow;
    private TextView tvTixianMoney, tvJieSuanMoney, tvRecord, tvMianFei, tvTuWen, tvZhuanChu,
            tvMenZhen, tvPhone;
    /**
     * Kept as the raw server strings so that the display and the later parseDouble check read the
     * same value. They stay "0" until getAmount succeeds, so a withdraw click before then is
     * refused by the over-1 check.
     */
    private String tiXianMoney = "0", jieSuanMoney = "0";//提现金额、解算金额
    /**
     * Raw appoint_switch value from the last successful settings response. It is null until one
     * arrives and is forwarded unchanged to MenZhenActivity.
     */
    private String menZhenSwitch;//门诊开关状态

    /**
     * ARGB text colors that getSettingState uses for opened and not-opened service labels.
     */
    private int onColor = 0xff3f81ee, offColor = 0xffC8C8C8;

    //1提现；2银行账号；3转出。
    private int operationType = 1;


    /**
     * Left empty; all data loading happens in onResume, so it repeats on every return to the
     * screen.
     */
    @Override
    public void initData() {

    }


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_income);
        setTitleBarVisibility(View.GONE);
        // Must run before the listener below is attached, because cbIsShow is null until
        // assignViews finds it.
        assignViews();
        cbIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checked-state change replaces the box's click listener with one holding the
                // new state, so a click applies the state captured at the latest change. True
                // shows both amounts through Tools.keepDecimals with 2, false masks them with
                // asterisks, and either way the choice is saved for getAmount to reuse.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChecked) {
                            tvTixianMoney.setText(Tools.keepDecimals(tiXianMoney, 2));
                            tvJieSuanMoney.setText(Tools.keepDecimals(jieSuanMoney, 2));
                        } else {
                            tvTixianMoney.setText("******");
                            tvJieSuanMoney.setText("******");
                        }
                        UserSharedUtil.setIsShowAmount(isChecked);
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are independent and each callback writes only its own views, so
        // amounts and switch labels refresh after a sub-screen such as withdraw or a settings page
        // closes.
        getAmount();
        getSettingState();
        getOutState();
    }

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_income_main);
        cbIsShow = (CheckBox) findViewById(R.id.cb_income_isShow);

        tvTixianMoney = (TextView) findViewById(R.id.tv_income_tiXian_money);
        tvJieSuanMoney = (TextView) findViewById(R.id.tv_income_jieSuan_money);
        llJieSuanHint = (LinearLayout) findViewById(R.id.ll_income_jiesuan_hint);
        // The pending-settlement hint opens its explanation directly and skips the certification
        // check in onClick.
        llJieSuanHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog();
            }
        });

        tvRecord = (TextView) findViewById(R.id.tv_income_record);
        // All remaining rows share onClick, which dispatches on the view id.
        tvRecord.setOnClickListener(this);
        llZhangDan = (LinearLayout) findViewById(R.id.ll_income_zhangDan);
        llZhangDan.setOnClickListener(this);
        llTiXian = (LinearLayout) findViewById(R.id.ll_income_tiXian);
        llTiXian.setOnClickListener(this);
        llZhangHao = (LinearLayout) findViewById(R.id.ll_income_zhangHao);
        llZhangHao.setOnClickListener(this);
        llZhuanChu = (LinearLayout) findViewById(R.id.ll_income_zhuanChu);
        llZhuanChu.setOnClickListener(this);
        // Transfer-out marker; getOutState sets its visibility, and the transfer-out branch of
        // getBankCard sets it again.
        tvZhuanChu = (TextView) findViewById(R.id.tv_income_zhuanChu);

        llMianFei = (LinearLayout) findViewById(R.id.ll_income_mianFei);
        llMianFei.setOnClickListener(this);
        tvMianFei = (TextView) findViewById(R.id.tv_income_mianFei);
        llTuWen = (LinearLayout) findViewById(R.id.ll_income_tuWen);
        llTuWen.setOnClickListener(this);
        tvTuWen = (TextView) findViewById(R.id.tv_income_tuWen);

        llMenZhen = (LinearLayout) findViewById(R.id.ll_income_menZhen);
        llMenZhen.setOnClickListener(this);
        tvMenZhen = (TextView) findViewById(R.id.tv_income_menZhen);

        llPhone = (LinearLayout) findViewById(R.id.ll_income_phone);
        llPhone.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_income_phone);
    }


    @Override
    public void onClick(View v) {
        // State "2" offers a dialog leading to IdRenZhengActivity, and state "3" only shows a
        // waiting toast. Any other value, null included, lets the click through to the switch
        // below.
        if ("2".equals(UserSharedUtil.getRzState())) {
            HintDialog dialog = new HintDialog(mContext);
            dialog.tvTitle.setVisibility(View.GONE);
            dialog.tvMessage.setGravity(Gravity.LEFT);
            dialog.setMessage("您还未通过医生认证，是否现在去个人中心提交认证？");
            dialog.showMessageTextView();
            // Only onConfirm is overridden, so opening IdRenZhengActivity happens only when the
            // user confirms.
            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    startActivity(IdRenZhengActivity.class);
                }
            });
            dialog.show();
        } else if ("3".equals(UserSharedUtil.getRzState())) {
            showToast("认证中，功能暂不可用，请耐心等待！");
        } else {
            switch (v.getId()) {
                case R.id.tv_income_record://提现记录
                    startActivity(RecordActivity.class);
                    break;
                case R.id.ll_income_zhangDan://我的账单
                    startActivity(BillActivity.class);
                    break;
                case R.id.ll_income_tiXian://提现
                    // These three rows set operationType before the shared bank-card request. Its
                    // callback reads the field when the response arrives, so the most recent
                    // click's value decides the branch.
                    operationType = 1;
                    getBankCard();
                    break;
                case R.id.ll_income_zhangHao://银行账号
                    operationType = 2;
                    getBankCard();
                    break;
                case R.id.ll_income_zhuanChu://转出
                    operationType = 3;
                    getBankCard();
                    break;

                case R.id.ll_income_mianFei://免费咨询设置
                    startActivity(FreeActivity.class);
                    break;
                case R.id.ll_income_tuWen://图文咨询设置
                    // mBundle carries activityName set to "IncomeActivity" for
                    // ServiceSettingActivity to read.
                    mBundle.putString("activityName", "IncomeActivity");
                    startActivity(ServiceSettingActivity.class, mBundle);
                    break;
                case R.id.ll_income_menZhen://预约门诊设置
                    // Passes the appoint_switch value cached by getSettingState; it is null if
                    // that request has not yet succeeded.
                    mBundle.putString("menZhenSwitch", menZhenSwitch);
                    startActivity(MenZhenActivity.class, mBundle);
                    break;
                case R.id.ll_income_phone://电话咨询设置
                    startActivity(PhoneActivity.class);
                    break;
            }

        }

    }

    /*
     * 解算提示
     * */
    private void hintDialog() {
        HintDialog dialog = new HintDialog(mContext);
        dialog.showMessageTextView();
        // Hides the cancel button, leaving a single acknowledgement button.
        dialog.setGoneButCancel();
        dialog.setConfirmText("我知道了");
        dialog.setMessage("该金额将在订单开始T+7天后转入可提现余额");
        dialog.show();
    }

    /*
     * 查看余额
     * */
    private void getAmount() {
        // setURL comes immediately before request on the shared networkRequest so that this call
        // targets the wallet amount URL.
        networkRequest.setURL(RequestUrl.WALLET_AMOUNT);
        networkRequest.request(1, "查看余额", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                AmountBean bean = gson.fromJson(resultStr, AmountBean.class);
                if (bean.getCode() == 0) {
                    // A positive amount replaces the stored value, and zero or negative
                    // results reset it to "0". Both amounts must be
                    // numeric strings, because parseDouble throws on anything else.
                    if (Double.parseDouble(bean.getTransfer_amount()) > 0)
                        tiXianMoney = bean.getTransfer_amount();
                    else
                        tiXianMoney = "0";
                    // Example: an unsettled_amount of "-3.5" stores "0", while "12.345" is kept as
                    // is and passed to keepDecimals with 2 only when displayed.
                    if (Double.parseDouble(bean.getUnsettled_amount()) > 0)
                        jieSuanMoney = bean.getUnsettled_amount();
                    else
                        jieSuanMoney = "0";

                    // Syncs the checkbox with the saved preference before the text is set.
                    // setChecked fires the change listener only when the state differs, and that
                    // listener then installs a click handler holding the state.
                    cbIsShow.setChecked(UserSharedUtil.isShowAmount());
                    if (UserSharedUtil.isShowAmount()) {
                        tvTixianMoney.setText(Tools.keepDecimals(tiXianMoney, 2));
                        tvJieSuanMoney.setText(Tools.keepDecimals(jieSuanMoney, 2));
                    } else {
                        tvTixianMoney.setText("******");
                        tvJieSuanMoney.setText("******");
                    }
                } else {
                    // A non-zero code keeps the previous amounts and texts and shows the server
                    // message.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /*
     * 是否均开通接口
     * */
    private void getSettingState() {
        networkRequest.setURL(RequestUrl.GET_SWITCH);
        networkRequest.request(1, "获取所有设置状态", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                SwitchStateBean bean = gson.fromJson(resultStr, SwitchStateBean.class);
                if (bean.getCode() == 0) {
                    // The server switches use "2" for opened; any other value, null included,
                    // shows the not-opened label in offColor.
                    if ("2".equals(bean.getMsg().getFree_switch())) {
                        tvMianFei.setText("已开通");
                        tvMianFei.setTextColor(onColor);
                    } else {
                        tvMianFei.setText("未开通");
                        tvMianFei.setTextColor(offColor);
                    }
                    // Picture-text consulting counts as opened if m6 or m12 is "on" or chat_switch
                    // is "2". For example, m6 "off" with m12 "on" shows opened.
                    if ("on".equals(bean.getMsg().getM6()) || "on".equals(bean.getMsg().getM12()) || "2".equals(bean.getMsg().getChat_switch())) {
                        tvTuWen.setText("已开通");
                        tvTuWen.setTextColor(onColor);
                    } else {
                        tvTuWen.setText("未开通");
                        tvTuWen.setTextColor(offColor);
                    }
                    // Stored before the check so that the raw value, whatever it is, reaches
                    // MenZhenActivity on the next click.
                    menZhenSwitch = bean.getMsg().getAppoint_switch();
                    if ("2".equals(bean.getMsg().getAppoint_switch())) {
                        tvMenZhen.setText("已开通");
                        tvMenZhen.setTextColor(onColor);
                    } else {
                        tvMenZhen.setText("未开通");
                        tvMenZhen.setTextColor(offColor);
                    }
                    if ("2".equals(bean.getMsg().getCall_switch())) {
                        tvPhone.setText("已开通");
                        tvPhone.setTextColor(onColor);
                    } else {
                        tvPhone.setText("未开通");
                        tvPhone.setTextColor(offColor);
                    }
                    // The main layout is made visible only after a successful settings response; a
                    // failed one leaves its visibility as it was.
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /*
     * 查询银行卡
     * */
    private void getBankCard() {
        networkRequest.setURL(RequestUrl.WALLET_BANKS_CARDS);
        networkRequest.request(1, "查看银行卡", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                BankCardBean bean = gson.fromJson(resultStr, BankCardBean.class);
                if (bean.getCode() == 0) {
                    // Withdraw uses the tiXianMoney cached by getAmount. With "1" or "0.5" the
                    // toast stops it, and with "1.01" it goes on to the card check.
                    if (1 == operationType) {//提现
                        if (Double.parseDouble(tiXianMoney) <= 1) {
                            showToast("提现余额需大于1元");
                            return;
                        }
                        if (bean.getCards().size() > 0) {
                            // Only the first card in the list is used. It must have activation "2"
                            // before TiXianActivity opens with it and the full withdrawable
                            // amount.
                            BankCardBean.CardsBean cardsBean = bean.getCards().get(0);
                            if ("2".equals(cardsBean.getActivation())) {
                                mBundle.putString("tiXianAllMoney", tiXianMoney);
                                mBundle.putParcelable("cardsBean", cardsBean);
                                startActivity(TiXianActivity.class, mBundle);
                            } else {
                                showToast("您当前银行卡还未激活！");
                            }
                        } else {
                            // An empty card list sends the user to add a card; all three branches
                            // do this.
                            startActivity(AddBankCardActivity.class);// 没有银行卡添加银行卡
                        }
                    } else if (2 == operationType) {//查看银行卡
                        if (bean.getCards().size() > 0) {
                            // The cast needs getCards() to return an ArrayList at runtime; any
                            // other List type would throw ClassCastException here.
                            mBundle.putParcelableArrayList("bankCardList", (ArrayList<? extends Parcelable>) bean.getCards());
                            mBundle.putString("tiXianAllMoney", tiXianMoney);
                            startActivity(BankCardListActivity.class, mBundle);
                        } else {
                            startActivity(AddBankCardActivity.class);// 没有银行卡添加银行卡
                        }
                    } else if (3 == operationType) {//转出
                        if (bean.getCards().size() > 0) {
                            // Refreshes the transfer-out marker with the same rule as getOutState,
                            // because this response carries the same transfer_authorized field.
                            if ("3".equals(bean.getTransfer_authorized())) {
                                tvZhuanChu.setVisibility(View.VISIBLE);
                            } else {
                                tvZhuanChu.setVisibility(View.GONE);
                            }
                            BankCardBean.CardsBean cardsBean = bean.getCards().get(0);
                            if ("2".equals(cardsBean.getActivation())) {
                                // ZhuanChuActivity receives the authorization value and the first
                                // card, and opens only when that card has activation "2".
                                mBundle.putString("authorized", bean.getTransfer_authorized());
                                mBundle.putParcelable("cardsBean", cardsBean);
                                startActivity(ZhuanChuActivity.class, mBundle);
                            } else {
                                showToast("您当前银行卡还未激活！");
                            }
                        } else {
                            startActivity(AddBankCardActivity.class);// 没有银行卡添加银行卡
                        }
                    }
                } else {
                    // On a non-zero code nothing opens and operationType keeps its value until the
                    // next row click.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /*
     * 转账授权状态
     * */
    private void getOutState() {
        // Uses the same bank-card URL as getBankCard but reads only transfer_authorized: "3" shows
        // the marker, and anything else hides it.
        networkRequest.setURL(RequestUrl.WALLET_BANKS_CARDS);
        networkRequest.request(1, "转帐授权状态", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                BankCardBean bean = gson.fromJson(resultStr, BankCardBean.class);
                if (bean.getCode() == 0) {
                    if ("3".equals(bean.getTransfer_authorized())) {
                        tvZhuanChu.setVisibility(View.VISIBLE);
                    } else {
                        tvZhuanChu.setVisibility(View.GONE);
                    }
                } else {
                    // A failed status check leaves the marker's visibility as it was and shows the
                    // server message.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

}
