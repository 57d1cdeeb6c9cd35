/*
 * Tests binding a bank card for the doctor and for a team, and viewing and unbinding a bound card.
 * fillCard holds the steps both binding tests share: bank choice, the grouped card number and the
 * SMS code request. Each caller registers its own verify-code reply first, because the doctor and
 * the team use different endpoints. CARDS feeds the list test through the income() helper of the
 * base class.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class BankCardTest extends LeftMenuBase {
    /**
     * Two cards: the first has activation 2, the second has activation 1.
     */
    static final String CARDS = "[{'bank_card_id':'31','bank_name':'招商银行','card_number':'6222021234567890','activation':'2'},"
            + "{'bank_card_id':'32','bank_name':'建设银行','card_number':'6217001111112222','activation':'1'}]";

    /** From the add-card screen: the bank picked, the number typed, the SMS code sent; returns the SMS screen. */
    Activity fillCard(Activity add) throws Exception {
        reply("GET", "wallet/banks", "{'code':0,'banks':[{'name':'招商银行','code':'CMB','icon':'cmb.png'}]}");
        click(add, R.id.tv_add_bank_card_bank);
        Activity bank = next();
        shows(bank, "招商银行");
        row(bank, R.id.lv_select_bank_list, 0);
        back(add, bank);
        type(add, R.id.et_add_bank_card_bankCard, "6222021234567890");
        // The typed number is shown in groups of four digits, while the raw number is what gets
        // sent.
        assertEquals("6222 0212 3456 7890", text(add, R.id.et_add_bank_card_bankCard));
        click(add, R.id.btn_add_bank_card_step);
        Activity sms = next();
        // The phone number is shown masked on the SMS screen.
        assertEquals("138****8000", text(sms, R.id.tv_sms_verify_phone));
        click(sms, R.id.btn_sms_verify_verifyCode);
        type(sms, R.id.et_sms_verify_verifyCode, "246810");
        return sms;
    }

    @Test
    public void bindMyCardWithSmsCheck() throws Exception {
        // With no cards, the account tile opens the add-card screen; with cards it opens the list
        // instead, as the last test shows.
        Activity income = income("[]");
        click(income, R.id.ll_income_zhangHao);
        Activity add = next();
        // The card holder's name is filled in already.
        assertEquals("张医生", text(add, R.id.et_add_bank_card_name));
        reply("POST", "wallet/bandCardVerifyCode", "{'code':0,'msg':'验证码已发送'}");
        Activity sms = fillCard(add);
        assertEquals("13800138000", sent("wallet/bandCardVerifyCode").form.get("phone"));
        assertEquals("验证码已发送", toast());
        reply("POST", "wallet/addBankCard", "{'code':0,'msg':'绑定成功'}");
        click(sms, R.id.btn_sms_verify_submit);
        ApiStandIn.Request sent = sent("wallet/addBankCard");
        assertEquals("13800138000", sent.form.get("phone"));
        // The bank code and name come from the bank picked in fillCard.
        assertEquals("CMB", sent.form.get("bank_code"));
        assertEquals("招商银行", sent.form.get("bank_name"));
        assertEquals("6222021234567890", sent.form.get("card_number"));
        assertEquals("246810", sent.form.get("verify_code"));
        assertEquals("绑定成功", toast());
        finished(sms);
        finished(add);
    }

    @Test
    public void bindTeamCardUsesTheTeamEndpoints() throws Exception {
        reply("GET", "team/myTeam", "{'code':0,'data':{'myTeam':[{'team_id':'7','title':'哮喘团队','review':'1'}]}}");
        reply("GET", "team/getAmount/7", "{'code':0,'transfer_amount':'0','unsettled_amount':'0'}");
        reply("GET", "team/bankCards/7", "{'code':0,'cards':[]}");
        Activity teams = menu("团队收入");
        shows(teams, "哮喘团队");
        row(teams, R.id.lv_team_list, 0);
        Activity team = next();
        click(team, R.id.ll_team_income_zhangHao);
        Activity add = next();
        reply("POST", "team/bandCardVerifyCode", "{'code':0,'msg':'ok'}");
        Activity sms = fillCard(add);
        sent("team/bandCardVerifyCode");
        reply("POST", "team/addBankCard/7", "{'code':0,'msg':'绑定成功'}");
        click(sms, R.id.btn_sms_verify_submit);
        ApiStandIn.Request sent = sent("team/addBankCard/7");
        // The team binding sends no phone, and the team id 7 travels in the path instead.
        assertNull(sent.form.get("phone"));
        assertEquals("6222021234567890", sent.form.get("card_number"));
        finished(add);
    }

    @Test
    public void cardListDetailAndUnbind() throws Exception {
        Activity income = income(CARDS);
        click(income, R.id.ll_income_zhangHao);
        Activity list = next();
        View second = rowView(list, R.id.lv_bank_card_list, 1);
        // Only the last four digits of the number are shown.
        assertEquals("2222", text(second, R.id.tv_item_bank_card_bankCard));
        // Activation 1 shows an activating state, while the activation 2 row hides its state
        // label.
        assertEquals("激活中", text(second, R.id.tv_item_bank_card_state));
        assertEquals(View.GONE, rowView(list, R.id.lv_bank_card_list, 0).findViewById(R.id.tv_item_bank_card_state).getVisibility());
        row(list, R.id.lv_bank_card_list, 0);
        Activity detail = next();
        assertEquals("7890", text(detail, R.id.tv_bank_card_detail_bankCard));
        reply("POST", "wallet/unbindBankCard", "{'code':0,'msg':'解绑成功'}");
        click(detail, R.id.tv_public_titleBar_right);
        assertEquals("是否解除绑定？", text(dialogView(), R.id.tv_hint_dialog_message));
        dialog(R.id.but_hint_dialog_confirm);
        // Unbinding sends the id of the card that was opened, the first one.
        assertEquals("31", sent("wallet/unbindBankCard").form.get("bank_card_id"));
        assertEquals("解绑成功", toast());
        finished(detail);
        finished(list);
        // After unbinding, the detail and list screens close, but the income screen stays open.
        assertFalse(income.isFinishing());
    }
}
