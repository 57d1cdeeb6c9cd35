/*
 * Shows a team's withdrawable and settling balances and routes to the bill, withdrawal, record,
 * bank-card and consulting-service screens for that team. onResume refetches the balance each
 * time, and a successful balance reply then chains a team-detail request that sets the
 * consulting-service status. The amounts are stored as strings in tiXianMoney and jieSuanMoney.
 * They are shown either rounded to two decimals or masked, following a flag kept in UserSharedUtil
 * that the checkbox updates. Withdrawal and account taps share one bank-card request, and
 * operationType records which action made it so the reply can branch.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.team.TeamServiceSetActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.AddBankCardActivity;
import com.bm.zhx.activity.leftmenu.income.bankcard.BankCardListActivity;
import com.bm.zhx.activity.leftmenu.income.record.RecordActivity;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianActivity;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.bean.leftmenu.income.AmountBean;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;

public class TeamIncomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llMain;
    private TextView tvTeamTitle;
    private CheckBox cbIsShow;
    private TextView tvTiXianMoney;
    private TextView tvJieSuanMoney;
    private LinearLayout llJiesuanHint;
    private TextView tvRecord;
    private LinearLayout llZhangDan;
    private LinearLayout llTiXian;
    private LinearLayout llZhangHao;

    private LinearLayout llAdvisory;
    private TextView tvAdvisory;

    /**
     * Balances are kept as the raw server strings, reset to "0" when not positive. They are what
     * the withdrawal check and the next screens receive, and they stay "0" until the first balance
     * reply arrives.
     */
    private String tiXianMoney = "0";
    private String jieSuanMoney = "0";
    /**
     * Replaced in initViews by the teamId extra; it is appended to every request URL and forwarded
     * to each child screen.
     */
    private String teamId = "";
    private int onColor = 0xff3f81ee;
    private int offColor = 0xffc8c8c8;

    /**
     * Set by onClick just before getBankCard and read in its callback: 1 means withdrawal and 2
     * means view accounts. The callback reads the field when the reply comes, not when the request
     * was sent.
     */
    private int operationType = 1;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        initStatusBar ( );
    }

    private void assignViews ( ) {
        llMain = ( LinearLayout ) findViewById ( R.id.ll_team_income_main );
        tvTeamTitle = ( TextView ) findViewById ( R.id.tv_team_team_income_title );
        cbIsShow = ( CheckBox ) findViewById ( R.id.cb_team_income_isShow );
        tvTiXianMoney = ( TextView ) findViewById ( R.id.tv_team_income_tiXian_money );
        tvJieSuanMoney = ( TextView ) findViewById ( R.id.tv_team_income_jieSuan_money );
        llJiesuanHint = ( LinearLayout ) findViewById ( R.id.ll_team_income_jiesuan_hint );
        tvRecord = ( TextView ) findViewById ( R.id.tv_team_income_record );
        llZhangDan = ( LinearLayout ) findViewById ( R.id.ll_team_income_zhangDan );
        llTiXian = ( LinearLayout ) findViewById ( R.id.ll_team_income_tiXian );
        llZhangHao = ( LinearLayout ) findViewById ( R.id.ll_team_income_zhangHao );

        // 咨询服务开通状态
        llAdvisory = ( LinearLayout ) findViewById ( R.id.ll_team_income_advisory );
        tvAdvisory = ( TextView ) findViewById ( R.id.tv_team_income_advisory );

        // This hint has its own listener, so it opens even when the certification check in onClick
        // would block the other entries.
        llJiesuanHint.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // 结算中金额提示
                hintDialog ( );
            }
        } );
        tvRecord.setOnClickListener ( this );
        llZhangDan.setOnClickListener ( this );
        llTiXian.setOnClickListener ( this );
        llZhangHao.setOnClickListener ( this );
        llAdvisory.setOnClickListener ( this );
    }

    @Override
    public void initViews ( ) {
        // The base title bar is hidden and the base container recoloured, so this layout's own
        // header carries the team name.
        ll_base_main.setBackgroundColor ( Color.parseColor ( "#F29400" ) );
        setTitleBarVisibility ( View.GONE );
        setContentLayout ( R.layout.ac_team_income );
        assignViews ( );
        teamId = getIntent ( ).getStringExtra ( "teamId" );
        tvTeamTitle.setText ( getIntent ( ).getStringExtra ( "teamName" ) );
        cbIsShow.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener ( ) {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView, final boolean isChecked ) {
                // Each checked change installs a fresh click listener that captures the new state.
                // The click then shows rounded amounts or six asterisks and saves the choice. When
                // getAmount calls setChecked, only the listener is swapped, and the stored flag
                // sets the text directly.
                buttonView.setOnClickListener ( new View.OnClickListener ( ) {
                    @Override
                    public void onClick ( View v ) {
                        if ( isChecked ) {
                            tvTiXianMoney.setText ( Tools.keepDecimals ( tiXianMoney, 2 ) );
                            tvJieSuanMoney.setText ( Tools.keepDecimals ( jieSuanMoney, 2 ) );
                        } else {
                            tvTiXianMoney.setText ( "******" );
                            tvJieSuanMoney.setText ( "******" );
                        }
                        UserSharedUtil.setIsShowTeamAmount ( isChecked );
                    }
                } );
            }
        } );
    }

    @Override
    public void initData ( ) {
    }

    @Override
    public void onClick ( View v ) {
        // Certification state gates every entry routed here. "2" offers a dialog that opens
        // IdRenZhengActivity on confirm, "3" shows a pending toast, and only other values reach
        // the switch.
        if ( "2".equals ( UserSharedUtil.getRzState ( ) ) ) {
            HintDialog hintDialog = new HintDialog ( mContext );
            hintDialog.tvTitle.setVisibility ( View.GONE );
            hintDialog.tvMessage.setGravity ( Gravity.LEFT );
            hintDialog.setMessage ( "您还未通过医生认证，是否现在去个人中心提交认证？" );
            hintDialog.showMessageTextView ( );
            hintDialog.setOnBtnClickListener ( new HintDialog.OnCallback ( ) {
                @Override
                public void onConfirm ( ) {
                    super.onConfirm ( );
                    startActivity ( IdRenZhengActivity.class );
                }
            } );
            hintDialog.show ( );
        } else if ( "3".equals ( UserSharedUtil.getRzState ( ) ) ) {
            showToast ( "认证中，功能暂不可用，请耐心等待！" );
        } else {
            switch ( v.getId ( ) ) {
                case R.id.ll_team_income_zhangDan: // 我的账单
                    // mBundle is the inherited bundle reused across launches, so keys put by
                    // earlier taps stay in it; the consulting-service case builds a fresh Bundle
                    // instead.
                    mBundle.putString ( "teamId", teamId );
                    startActivity ( BillActivity.class, mBundle );
                    break;
                case R.id.ll_team_income_tiXian: // 提现
                    operationType = 1;
                    getBankCard ( );
                    break;
                case R.id.tv_team_income_record: // 提现记录
                    mBundle.putString ( "teamId", teamId );
                    startActivity ( RecordActivity.class, mBundle );
                    break;
                case R.id.ll_team_income_zhangHao: // 查看账号
                    operationType = 2;
                    getBankCard ( );
                    break;
                case R.id.ll_team_income_advisory: // 咨询服务
                    Bundle bundle = new Bundle ( );
                    bundle.putString ( "teamId", teamId );
                    startActivity ( TeamServiceSetActivity.class, bundle );
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume ( ) {
        super.onResume ( );
        // Refreshing on every resume picks up balance changes after returning from a withdrawal or
        // card screen.
        getAmount ( );
    }

    private void hintDialog ( ) {
        HintDialog hintDialog = new HintDialog ( mContext );
        hintDialog.showMessageTextView ( );
        hintDialog.setGoneButCancel ( );
        hintDialog.setConfirmText ( "我知道了" );
        hintDialog.setMessage ( "该金额将在订单开始T+7天后转入可提现余额" );
        hintDialog.show ( );
    }

    // 余额
    private void getAmount ( ) {
        // The team id is concatenated onto the base URL with no separator added here.
        networkRequest.setURL ( RequestUrl.GET_TEAM_AMOUNT + teamId );
        networkRequest.request ( 1, "查看余额", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String s ) {
                super.onSuccess ( s );
                AmountBean bean = gson.fromJson ( s, AmountBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    // A zero or negative value is kept as "0".
                    if ( Double.parseDouble ( bean.getTransfer_amount ( ) ) > 0 ) {
                        tiXianMoney = bean.getTransfer_amount ( );
                    } else {
                        tiXianMoney = "0";
                    }

                    if ( Double.parseDouble ( bean.getUnsettled_amount ( ) ) > 0 ) {
                        jieSuanMoney = bean.getUnsettled_amount ( );
                    } else {
                        jieSuanMoney = "0";
                    }
                    // The checkbox is synced to the stored flag before the text is set, so a
                    // checked change here swaps the click listener without running it.
                    cbIsShow.setChecked ( UserSharedUtil.isShowTeamAmount ( ) );
                    if ( UserSharedUtil.isShowTeamAmount ( ) ) {
                        tvTiXianMoney.setText ( Tools.keepDecimals ( tiXianMoney, 2 ) );
                        tvJieSuanMoney.setText ( Tools.keepDecimals ( jieSuanMoney, 2 ) );
                    } else {
                        tvTiXianMoney.setText ( "******" );
                        tvJieSuanMoney.setText ( "******" );
                    }
                    // 请求咨询服务开通状态
                    getAdvisorySwitch ( );
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

    // 咨询服务开通状态
    private void getAdvisorySwitch ( ) {
        // Runs only after a successful balance reply, so a failed balance request leaves the
        // consulting label with its layout text. A switchX of "2" shows the opened label in
        // onColor, and any other value shows the closed label in offColor. A non-zero code changes
        // nothing.
        networkRequest.setURL ( RequestUrl.TEAM_DETAIL + teamId );
        networkRequest.request ( 1, "获取团队咨询开通状态（团队详情）", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String s ) {
                super.onSuccess ( s );
                TeamDetailBean bean = gson.fromJson ( s, TeamDetailBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    if ( "2".equals ( bean.teamChatSet.switchX ) ) {
                        tvAdvisory.setText ( "已开通" );
                        tvAdvisory.setTextColor ( onColor );
                    } else {
                        tvAdvisory.setText ( "未开通" );
                        tvAdvisory.setTextColor ( offColor );
                    }
                }
            }
        } );
    }

    /*提现 账户*/
    private void getBankCard ( ) {
        // One request serves both actions; an empty card list sends either action to
        // AddBankCardActivity with the teamId.
        networkRequest.setURL ( RequestUrl.GET_TEAM_BANK_CARD + teamId );
        networkRequest.request ( 1, "查看银行卡", null, true, new NetworkRequestUtil.OnCallback ( ) {
            @Override
            public void onSuccess ( String s ) {
                super.onSuccess ( s );
                BankCardBean bean = gson.fromJson ( s, BankCardBean.class );
                if ( bean.getCode ( ) == 0 ) {
                    if ( 1 == operationType ) {
                        // The balance must exceed 1: "1" or "0.8" shows the toast and stops, while
                        // "1.01" continues. The check runs after the card request returns and uses
                        // whatever the last balance reply stored.
                        if ( Double.parseDouble ( tiXianMoney ) <= 1 ) {
                            showToast ( "提现余额需大于1元" );
                            return;
                        }
                        if ( bean.getCards ( ).size ( ) > 0 ) {
                            BankCardBean.CardsBean cardsBean = bean.getCards ( ).get ( 0 );
                            // Only the first card is checked and passed on. An activation of "2"
                            // allows withdrawal with the full balance and that card, and any other
                            // value stops with a toast.
                            if ( "2".equals ( cardsBean.getActivation ( ) ) ) {
                                mBundle.putString ( "tiXianAllMoney", tiXianMoney );
                                mBundle.putParcelable ( "cardsBean", cardsBean );
                                mBundle.putString ( "teamId", teamId );
                                startActivity ( TiXianActivity.class, mBundle );
                            } else {
                                showToast ( "您当前银行卡还未激活！" );
                            }
                        } else {
                            mBundle.putString ( "teamId", teamId );
                            startActivity ( AddBankCardActivity.class, mBundle );
                        }
                    } else if ( 2 == operationType ) {
                        if ( bean.getCards ( ).size ( ) > 0 ) {
                            BankCardBean.CardsBean cardsBean = bean.getCards ( ).get ( 0 );
                            // Viewing accounts skips the balance and activation checks and passes
                            // the whole card list, cast to the ArrayList type that
                            // putParcelableArrayList takes.
                            mBundle.putParcelableArrayList ( "bankCardList", ( ArrayList< ? extends Parcelable > ) bean.getCards ( ) );
                            mBundle.putString ( "tiXianAllMoney", tiXianMoney );
                            mBundle.putString ( "teamId", teamId );
                            startActivity ( BankCardListActivity.class, mBundle );
                        } else {
                            mBundle.putString ( "teamId", teamId );
                            startActivity ( AddBankCardActivity.class, mBundle );
                        }
                    }
                } else {
                    showToast ( bean.getErrMsg ( ) );
                }
            }
        } );
    }

}
