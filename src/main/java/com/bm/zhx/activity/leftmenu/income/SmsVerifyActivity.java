/*
 * Confirms a bank-card binding or a withdrawal with an SMS code, choosing the endpoint by the
 * pageType extra and by whether a teamId extra is present. The code button asks the server to send
 * a code to the stored user phone, and starts the button countdown only when the reply code is 0.
 * Submit posts the typed code along with card or amount data carried in the launching intent. On
 * success it closes this screen and the screens behind it in the same flow.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.AddBankCardActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.BankCardDetailActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.BankCardListActivity;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CountdownButton;

public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPhone;
    private EditText etVerifyCode;
    private CountdownButton btnVerifyCode;
    private Button btnSubmit;

    /**
     * Mode switch: 7 means card binding and any other value means withdrawal. initData overwrites
     * it with -1 when the launching intent has no pageType, which sends both code sending and
     * submitting down the withdrawal path.
     */
    private int pageType = 7;

    private void assignViews ( ) {
        tvPhone = ( TextView ) findViewById ( R.id.tv_sms_verify_phone );
        etVerifyCode = ( EditText ) findViewById ( R.id.et_sms_verify_verifyCode );
        btnVerifyCode = ( CountdownButton ) findViewById ( R.id.btn_sms_verify_verifyCode );
        btnVerifyCode.setOnClickListener ( this );
        btnSubmit = ( Button ) findViewById ( R.id.btn_sms_verify_submit );
        btnSubmit.setOnClickListener ( this );
    }

    @Override
    public void initViews ( ) {
        setContentLayout ( R.layout.ac_sms_verify );
        setTitle ( "手机验证码" );
        assignViews ( );
    }

    @Override
    public void initData ( ) {
        // The phone goes through Tools.hidePhone for display only, while sendMsm sends the raw
        // stored value.
        tvPhone.setText ( Tools.hidePhone ( UserSharedUtil.getPhone ( ) ) );
        pageType = getIntent ( ).getIntExtra ( "pageType",-1 );
    }

    @Override
    public void onClick ( View v ) {
        switch ( v.getId ( ) ) {
            case R.id.btn_sms_verify_verifyCode: // 获取验证码
                sendMsm ( );
                break;
            case R.id.btn_sms_verify_submit: // 提交：添加银行卡或提现
                if ( 7 == pageType ) {
                    addBankCard ( );
                } else {
                    tiXian ( );
                }
                break;
            default:
                break;
        }
    }

    private void sendMsm ( ) {
        // An empty or missing teamId selects the personal endpoint and anything else selects the
        // team endpoint; addBankCard and tiXian repeat the same test, so the code and the submit
        // go to the same owner.
        String teamId = getIntent ( ).getStringExtra ( "teamId" );
        String tag;
        if ( 7 == pageType ) {
            if ( TextUtils.isEmpty ( teamId ) ) {
                // 绑卡验证码,个人
                networkRequest.setURL ( RequestUrl.WALLET_BAND_CARD_VERIFY_CODE );
            } else {
                // 绑卡验证码,团队
                networkRequest.setURL ( RequestUrl.TEAM_BAND_CARD_VERIFY_CODE );
            }
            tag = "发送绑卡验证码";
        } else {
            if ( TextUtils.isEmpty ( teamId ) ) {
                // 发送提现验证码,个人
                networkRequest.setURL ( RequestUrl.WALLET_TI_XIAN_VERIFY_CODE );
            } else {
                // 发送提现验证码,团队
                networkRequest.setURL ( RequestUrl.TEAM_TI_XIAN_VERIFY_CODE );
            }
            tag = "发送提现验证码";
        }
        // The shared networkRequest is set up by setURL and then putParams before request, so both
        // must come first; the phone is the only parameter for either kind of code.
        networkRequest.putParams ( "phone", UserSharedUtil.getPhone ( ) );
        networkRequest.request ( 2, tag, null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String response ) {
                super.onSuccess ( response );
                BaseBean bean = gson.fromJson ( response, BaseBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    // Starting the countdown here ties it to a code the server reports as sent; on
                    // a non-zero code only the error text is shown.
                    btnVerifyCode.start ( );
                    showToast ( bean.getMsg ( ) );
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

    private void addBankCard ( ) {
        String verifyCode = etVerifyCode.getText ( ).toString ( );
        if ( TextUtils.isEmpty ( verifyCode ) ) {
            // The field's hint doubles as the validation message, so nothing is posted while the
            // field is empty.
            showToast ( etVerifyCode.getHint ( ).toString ( ) );
            return;
        }
        String teamId = getIntent ( ).getStringExtra ( "teamId" );
        // Personal binding sends the stored phone as a parameter; team binding instead appends
        // teamId to the URL and sends no phone.
        if ( TextUtils.isEmpty ( teamId ) ) {
            // 添加银行卡,个人
            networkRequest.setURL ( RequestUrl.WALLET_ADD_BANK_CARD );
            networkRequest.putParams ( "phone", UserSharedUtil.getPhone ( ) );
        } else {
            // 添加银行卡,团队
            networkRequest.setURL ( RequestUrl.TEAM_ADD_BANK_CARD + teamId );
        }
        // Card details come only from the launching intent's extras, not from any view on this
        // screen.
        networkRequest.putParams ( "bank_code", getIntent ( ).getStringExtra ( "bankCode" ) );
        networkRequest.putParams ( "bank_name", getIntent ( ).getStringExtra ( "bankName" ) );
        networkRequest.putParams ( "card_number", getIntent ( ).getStringExtra ( "bankCard" ) );
        networkRequest.putParams ( "verify_code", verifyCode );
        networkRequest.request ( 2, "绑定银行卡", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String response ) {
                super.onSuccess ( response );
                BaseBean bean = gson.fromJson ( response, BaseBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    showToast ( bean.getMsg ( ) );
                    // Closing this screen and AddBankCardActivity together returns the user past
                    // the whole binding flow.
                    finishActivity ( );
                    finishActivity ( AddBankCardActivity.class );
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

    private void tiXian ( ) {
        String verifyCode = etVerifyCode.getText ( ).toString ( );
        if ( TextUtils.isEmpty ( verifyCode ) ) {
            showToast ( etVerifyCode.getHint ( ).toString ( ) );
            return;
        }
        String teamId = getIntent ( ).getStringExtra ( "teamId" );
        if ( TextUtils.isEmpty ( teamId ) ) {
            // 提现,个人
            networkRequest.setURL ( RequestUrl.WALLET_TRANSFER );
        } else {
            // 提现,团队
            networkRequest.setURL ( RequestUrl.TEAM_TI_XIAN + teamId );
        }
        // Personal and team withdrawals both send the same transfer_type, and both take the amount
        // as a string from the tiXianInputMoney extra.
        networkRequest.putParams ( "transfer_type", "2" );
        networkRequest.putParams ( "amount", getIntent ( ).getStringExtra ( "tiXianInputMoney" ) );
        networkRequest.putParams ( "verify_code", verifyCode );
        networkRequest.request ( 2, "提现申请", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String response ) {
                super.onSuccess ( response );
                BaseBean bean = gson.fromJson ( response, BaseBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    showToast ( bean.getMsg ( ) );
                    // On success this screen and the withdrawal, card list and card detail screens
                    // are all closed, so the user lands behind the flow whichever way it was
                    // entered.
                    finishActivity ( );
                    finishActivity ( TiXianActivity.class );
                    finishActivity ( BankCardListActivity.class );
                    finishActivity ( BankCardDetailActivity.class );
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

}
