/*
 * Tests for withdrawing to a personal or team bank card, the withdrawal records, and monthly
 * transfer authorization. withdraw() opens the income screen with the cards from BankCardTest and
 * taps the withdraw tile. A withdrawal goes from the amount form to an SMS verify screen, which
 * posts the transfer. The tests check input filtering, amount limits, posted fields, error toasts
 * and which screens finish.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.bm.zhx.R;
import com.bm.zhx.standin.ApiStandIn;
import com.bm.zhx.view.HintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends LeftMenuBase {

    Activity withdraw() throws Exception {
        Activity income = income(BankCardTest.CARDS);
        click(income, R.id.ll_income_tiXian);
        return next();
    }

    @Test
    public void withdrawToMyCardWithSmsCheck() throws Exception {
        Activity tixian = withdraw();
        // The card is shown as bank name plus the last four digits of its number, next to the
        // balance income() supplies.
        assertEquals("招商银行(7890)", text(tixian, R.id.tv_tixian_bankName));
        assertEquals("可提现金额120.5元", text(tixian, R.id.tv_tixian_all_money));
        // A lone "." is typed first to show the amount filter accepts it. Then 200, which is above
        // the 120.5 balance, shows the over-limit hint and makes submit toast.
        type(tixian, R.id.et_tixian_money, ".");
        type(tixian, R.id.et_tixian_money, "200");
        assertEquals(View.VISIBLE, tixian.findViewById(R.id.tv_tixian_all_money_hint).getVisibility());
        click(tixian, R.id.btn_tixian_submit);
        assertEquals("金额已超过可提现金额", toast());
        // The withdraw-all link fills in the whole balance.
        click(tixian, R.id.tv_tixian_all_tixian);
        assertEquals("120.5", text(tixian, R.id.et_tixian_money));
        // The amount field keeps at most two decimals, so 12.345 becomes 12.34.
        type(tixian, R.id.et_tixian_money, "12.345");
        assertEquals("12.34", text(tixian, R.id.et_tixian_money));
        click(tixian, R.id.btn_tixian_submit);
        Activity sms = next();
        reply("POST", "wallet/transferVerifyCode", "{'code':0,'msg':'验证码已发送'}");
        click(sms, R.id.btn_sms_verify_verifyCode);
        assertEquals("13800138000", sent("wallet/transferVerifyCode").form.get("phone"));
        type(sms, R.id.et_sms_verify_verifyCode, "135790");
        reply("POST", "wallet/transfer", "{'code':0,'msg':'提现申请已提交'}");
        click(sms, R.id.btn_sms_verify_submit);
        ApiStandIn.Request sent = sent("wallet/transfer");
        // A personal withdrawal posts transfer_type 2, the filtered amount and the SMS code.
        assertEquals("2", sent.form.get("transfer_type"));
        assertEquals("12.34", sent.form.get("amount"));
        assertEquals("135790", sent.form.get("verify_code"));
        assertEquals("提现申请已提交", toast());
        // Success finishes both the SMS screen and the amount form.
        finished(sms);
        finished(tixian);
    }

    @Test
    public void withdrawalRecordsAndOneRecord() throws Exception {
        Activity tixian = withdraw();
        // T1 (status 3) is listed with a minus sign on its amount. The two status values render
        // differently, and one of the rows reads as a failed withdrawal.
        reply("GET", "wallet/transferRecords", "{'code':0,'records':[{'transfer_no':'T1','note':'提现到招商银行','amount':'100.00',"
                + "'created':'2023-06-10 15:20','status':'3','balance':'20.50'},{'transfer_no':'T2','note':'提现','amount':'5','status':'4'}]}");
        click(tixian, R.id.tv_public_titleBar_right);
        Activity records = next();
        shows(records, "-100.00");
        shows(records, "提现失败");
        reply("GET", "wallet/transferDetail/T1", "{'code':0,'record':{'status':'3','amount':'100.00','card_number':'6222021234567890',"
                + "'bank_name':'招商银行','created':'2023-06-10 15:20','transfer_no':'T1','note':'已到账'}}");
        // Tapping a row fetches its detail by transfer_no in the path. The account line joins the
        // bank name with the last four digits of card_number.
        row(records, R.id.lv_tixian_record_list, 0);
        Activity detail = next();
        shows(detail, "已入账");
        assertEquals("招商银行7890", text(detail, R.id.tv_tixian_record_detail_account));
        assertEquals("100.00", text(detail, R.id.tv_tixian_record_detail_amount));
        assertEquals("T1", text(detail, R.id.tv_tixian_record_detail_transfer_no));
    }

    @Test
    public void monthlyTransferAuthorizeAndCancel() throws Exception {
        Activity income = income(BankCardTest.CARDS);
        click(income, R.id.ll_income_zhuanChu);
        Activity zhuanChu = next();
        assertEquals("尾号7890储蓄卡", text(zhuanChu, R.id.tv_an_yue_zhuan_chu_bankCard_num));
        // The submit area stays hidden until the authorization switch is ticked.
        assertEquals(View.GONE, zhuanChu.findViewById(R.id.ll_an_yue_zhuan_chu_submit).getVisibility());
        click(zhuanChu, R.id.cb_an_yue_zhuan_chu_switch);
        assertEquals("同意并授权开启", text(zhuanChu, R.id.btn_an_yue_zhuan_chu_submit));
        // Authorizing posts authorized 3 and closes the screen.
        reply("POST", "wallet/transferAuthorized", "{'code':0,'msg':'授权成功'}");
        click(zhuanChu, R.id.btn_an_yue_zhuan_chu_submit);
        assertEquals("3", sent("wallet/transferAuthorized").form.get("authorized"));
        finished(zhuanChu);

        // Reopening with transfer_authorized 3 starts with the box ticked and the button labelled
        // 已授权.
        reply("GET", "wallet/bankCards", "{'code':0,'transfer_authorized':'3','cards':" + BankCardTest.CARDS + "}");
        click(income, R.id.ll_income_zhuanChu);
        zhuanChu = next();
        CheckBox box = (CheckBox) zhuanChu.findViewById(R.id.cb_an_yue_zhuan_chu_switch);
        assertEquals(true, box.isChecked());
        assertEquals("已授权", text(zhuanChu, R.id.btn_an_yue_zhuan_chu_submit));
        // Unticking an authorized box keeps it ticked and shows exactly one confirmation dialog.
        // Only the confirm posts authorized 1, clears the box and hides the submit area again.
        box.performClick();
        idle();
        assertEquals(true, box.isChecked());
        assertEquals("确认取消授权？", text(dialogView(), R.id.tv_hint_dialog_message));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HintDialog && d.isShowing()).count());
        dialog(R.id.but_hint_dialog_confirm);
        assertEquals("1", sent("wallet/transferAuthorized").form.get("authorized"));
        waitFor(() -> !box.isChecked());
        assertEquals(View.GONE, zhuanChu.findViewById(R.id.ll_an_yue_zhuan_chu_submit).getVisibility());
    }

    @Test
    public void withdrawTileNeedsMoreThanOneYuanAndAnActiveCard() throws Exception {
        // A balance of 1 stops the withdraw tile with a toast. A card with activation 1 stops the
        // monthly transfer tile as not activated, and neither tile starts an activity.
        Activity income = income("1", "[{'card_number':'6217001111112222','activation':'1'}]");
        click(income, R.id.ll_income_tiXian);
        waitFor(() -> "提现余额需大于1元".equals(toast()));
        click(income, R.id.ll_income_zhuanChu);
        waitFor(() -> "您当前银行卡还未激活！".equals(toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withdrawFormRefusesSmallAmountsAndAMissingCode() throws Exception {
        Activity tixian = withdraw();
        // An empty amount and 0.99 are both refused. An amount of 1 goes on to the SMS screen.
        click(tixian, R.id.btn_tixian_submit);
        assertEquals("请输入提现金额", toast());
        type(tixian, R.id.et_tixian_money, "0.99");
        click(tixian, R.id.btn_tixian_submit);
        assertEquals("提现金额需大于1元", toast());
        type(tixian, R.id.et_tixian_money, "1");
        click(tixian, R.id.btn_tixian_submit);
        Activity sms = next();
        click(sms, R.id.btn_sms_verify_submit);
        assertEquals("请输入短信验证码", toast());
        // A failed code request shows the reply's errMsg and leaves the code button enabled.
        reply("POST", "wallet/transferVerifyCode", "{'code':1,'errMsg':'发送过于频繁'}");
        click(sms, R.id.btn_sms_verify_verifyCode);
        sent("wallet/transferVerifyCode");
        assertEquals("发送过于频繁", toast());
        assertEquals(true, sms.findViewById(R.id.btn_sms_verify_verifyCode).isEnabled());
        type(sms, R.id.et_sms_verify_verifyCode, "1");
        // A failed transfer shows the errMsg and keeps both screens open.
        reply("POST", "wallet/transfer", "{'code':1,'errMsg':'验证码错误'}");
        click(sms, R.id.btn_sms_verify_submit);
        assertEquals("1", sent("wallet/transfer").form.get("amount"));
        assertEquals("验证码错误", toast());
        assertFalse(sms.isFinishing());
        assertFalse(tixian.isFinishing());
    }

    @Test
    public void teamWithdrawalUsesTheTeamEndpoints() throws Exception {
        // Team 7's amount and cards are fetched with the team id in the path. Its card entry
        // carries team_bank_card_id in place of the personal card fields.
        reply("GET", "team/myTeam", "{'code':0,'data':{'myTeam':[{'team_id':'7','title':'哮喘团队','review':'1'}]}}");
        reply("GET", "team/getAmount/7", "{'code':0,'transfer_amount':'88','unsettled_amount':'0'}");
        reply("GET", "team/bankCards/7", "{'code':0,'cards':[{'team_bank_card_id':'41','bank_name':'招商银行','card_number':'6222021234567890','activation':'2'}]}");
        Activity teams = menu("团队收入");
        shows(teams, "哮喘团队");
        row(teams, R.id.lv_team_list, 0);
        Activity team = next();
        sent("team/getAmount/7");
        click(team, R.id.ll_team_income_tiXian);
        Activity tixian = next();
        assertEquals("可提现金额88元", text(tixian, R.id.tv_tixian_all_money));
        type(tixian, R.id.et_tixian_money, "50");
        click(tixian, R.id.btn_tixian_submit);
        Activity sms = next();
        // The team flow sends to team/transferVerifyCode and team/transfer/7 instead of the wallet
        // endpoints.
        reply("POST", "team/transferVerifyCode", "{'code':0,'msg':'ok'}");
        click(sms, R.id.btn_sms_verify_verifyCode);
        sent("team/transferVerifyCode");
        type(sms, R.id.et_sms_verify_verifyCode, "2468");
        reply("POST", "team/transfer/7", "{'code':0,'msg':'提现申请已提交'}");
        click(sms, R.id.btn_sms_verify_submit);
        assertEquals("50", sent("team/transfer/7").form.get("amount"));
        finished(tixian);
    }
}
