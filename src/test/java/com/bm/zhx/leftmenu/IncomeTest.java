/*
 * Tests the income screens: the doctor's balances and service states, the show/hide toggle for
 * amounts, team income, and the gates on unfinished certification. Switch and amount replies are
 * registered before a menu opens, because the screen reads them on load. The amount toggle is kept
 * in UserSharedUtil, so the team test sets it first. The last test changes the certified state so
 * that the same taps lead to a dialog, a toast or nothing at all.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.income.record.RecordActivity;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IncomeTest extends LeftMenuBase {

    @Test
    public void myIncomeShowsOrMasksAmountsAndServiceStates() throws Exception {
        // Amounts are shown with two decimals, so 120.5 appears as 120.50 and 30 as 30.00.
        reply("GET", "wallet/amount", "{'code':0,'transfer_amount':'120.5','unsettled_amount':'30'}");
        // free_switch 2 and m12 on show as opened, while appoint_switch 1 and call_switch 1 show
        // as not opened.
        reply("GET", "getSwitch", "{'code':0,'msg':{'free_switch':'2','m12':'on','appoint_switch':'1','call_switch':'1'}}");
        reply("GET", "wallet/bankCards", "{'code':0,'transfer_authorized':'3','cards':[]}");
        Activity income = menu("我的收入");
        shows(income, "120.50");
        assertEquals("30.00", text(income, R.id.tv_income_jieSuan_money));
        shows(income, "已开通");
        assertEquals("已开通", text(income, R.id.tv_income_mianFei));
        assertEquals("已开通", text(income, R.id.tv_income_tuWen));
        assertEquals("未开通", text(income, R.id.tv_income_menZhen));
        assertEquals("未开通", text(income, R.id.tv_income_phone));
        sent("wallet/bankCards");
        // With transfer_authorized 3 the transfer button is visible.
        assertEquals(View.VISIBLE, income.findViewById(R.id.tv_income_zhuanChu).getVisibility());

        // The toggle masks both amounts with six asterisks and stores the choice; a second tap
        // restores the figures.
        click(income, R.id.cb_income_isShow);
        assertEquals("******", text(income, R.id.tv_income_tiXian_money));
        assertEquals("******", text(income, R.id.tv_income_jieSuan_money));
        assertFalse(UserSharedUtil.isShowAmount());
        click(income, R.id.cb_income_isShow);
        assertEquals("120.50", text(income, R.id.tv_income_tiXian_money));

        click(income, R.id.ll_income_jiesuan_hint);
        assertEquals("该金额将在订单开始T+7天后转入可提现余额", text(dialogView(), R.id.tv_hint_dialog_message));
        dialog(R.id.but_hint_dialog_confirm);
        click(income, R.id.tv_income_record);
        assertEquals(RecordActivity.class, next().getClass());
    }

    @Test
    public void teamIncomeOfAnApprovedTeam() throws Exception {
        // Team amounts start hidden, so the first check on the team screen sees the mask.
        UserSharedUtil.setIsShowTeamAmount(false);
        reply("GET", "team/myTeam", "{'code':0,'data':{'myTeam':[{'team_id':'7','title':'哮喘团队','review':'1'},"
                + "{'team_id':'8','title':'新团队','review':'0'}]}}");
        reply("GET", "team/getAmount/7", "{'code':0,'transfer_amount':'88','unsettled_amount':'12.345'}");
        reply("GET", "team/detail/7", "{'code':0,'teamChatSet':{'switch':'2'}}");
        Activity teams = menu("团队收入");
        shows(teams, "新团队");
        // A team whose review is 0 opens nothing and only shows the in-review toast.
        row(teams, R.id.lv_team_list, 1);
        assertEquals("团队正在审核，请耐心等待！", toast());
        row(teams, R.id.lv_team_list, 0);
        Activity team = next();
        assertEquals("哮喘团队", text(team, R.id.tv_team_team_income_title));
        sent("team/detail/7");
        assertEquals("******", text(team, R.id.tv_team_income_tiXian_money));
        assertEquals("已开通", text(team, R.id.tv_team_income_advisory));
        click(team, R.id.cb_team_income_isShow);
        assertEquals("88.00", text(team, R.id.tv_team_income_tiXian_money));
        // 12.345 rounds to 12.35 once the amounts are shown.
        assertEquals("12.35", text(team, R.id.tv_team_income_jieSuan_money));
        assertEquals(true, UserSharedUtil.isShowTeamAmount());
    }

    /** "2" (not certified) offers the certification screen, "3" (in review) only says so. */
    @Test
    public void tilesAndLocationsWaitForCertification() throws Exception {
        // Not certified: the first tap asks whether to open certification, and the confirm starts
        // that screen.
        certified = "2";
        Activity income = income("[]");
        click(income, R.id.ll_income_tiXian);
        assertEquals("您还未通过医生认证，是否现在去个人中心提交认证？", text(dialogView(), R.id.tv_hint_dialog_message));
        dialog(R.id.but_hint_dialog_confirm);
        assertEquals(IdRenZhengActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The gate does not refetch the card list; only the one load from opening the screen is
        // recorded.
        assertEquals(1, api.count("wallet/bankCards"));

        // In review: tiles and location actions only toast and start nothing.
        UserSharedUtil.setRzState("3");
        click(income, R.id.ll_income_zhangDan);
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        reply("GET", "doctor/hospitals", AddressTest.LIST);
        click(home, R.id.ll_homepage_menu_switch);
        // Row 4 of the side menu opens the locations list, where both add and edit are blocked.
        row(home, R.id.lv_left_menu_list, 4);
        Activity locations = next();
        shows(locations, "同仁医院");
        click(locations, R.id.btn_hospital_address_add);
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        rowView(locations, R.id.lv_hospital_address_list, 1).findViewById(R.id.ll_item_hospital_address_edit).performClick();
        assertEquals("认证中，功能暂不可用，请耐心等待！", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
