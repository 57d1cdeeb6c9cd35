/*
 * Robolectric tests for the income record list, its filter, the monthly statement and record
 * paging. Each test opens the income screen with income(...) and queues canned JSON with reply
 * before the click that makes the request. It then checks the form fields the screen posted, the
 * text it shows and the activities it starts. RECORDS is a one-month page used both as the first
 * reply and as the reply after a pull-down. page(n) waits for the n-th income request, so its
 * calls must follow the order of the pulls.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bm.zhx.R;
import com.bm.zhx.activity.leftmenu.income.tixian.TiXianRecordDetailActivity;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends LeftMenuBase {
    /**
     * One month with two entries. The order_type 9 entry is listed as a phone consultation
     * labelled with the patient name. The order_type 12 entry has no patient and is listed by its
     * note.
     */
    static final String RECORDS = "{'code':0,'orders':[{'year':'2023','month':'05','count':'2','amount':'150','list':["
            + "{'order_type':'9','order_no':'0900000000000001','pay_time':'2023-05-02 09:30:00','pat_name':'王小明','status':'4','pay_amount':'100'},"
            + "{'order_type':'12','order_no':'1200000000000002','pay_time':'2023-05-01 08:00:00','note':'活动奖励','status':'4','pay_amount':'50'}]}]}";

    @Test
    public void incomeRecordsWithTheirFilter() throws Exception {
        Activity income = income("[]");
        // The reply is queued before the click because the records screen posts wallet/income
        // while it opens, and that first request asks for page 1.
        reply("POST", "wallet/income", RECORDS);
        click(income, R.id.tv_income_record);
        Activity records = next();
        assertEquals("1", sent("wallet/income").form.get("page"));
        shows(records, "电话咨询-来自王小明");
        shows(records, "活动奖励");

        // The title bar's right button on the records screen opens the filter screen.
        click(records, R.id.tv_public_titleBar_right);
        Activity filter = next();
        // the state tags under a wrap_content width, the first one taller than the rest
        ViewGroup states = filter.findViewById(R.id.tfgv_filtrate_state);
        // The first tag is forced 300px tall and the group is measured with at most 100px of
        // width, so the tags must wrap. The assert checks that the last tag starts at or below the
        // tall first row and that the measured height still contains it.
        states.getChildAt(0).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 300));
        states.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        states.layout(0, 0, states.getMeasuredWidth(), states.getMeasuredHeight());
        View last = states.getChildAt(states.getChildCount() - 1);
        assertTrue(states.getMeasuredWidth() > 0 && last.getTop() >= 300 && last.getBottom() <= states.getMeasuredHeight());
        // tag picks a tag by position. State index 2 and type index 4 come back as status 4 and
        // order_type 9. Date index 1 leads to the month picker used next.
        tag(filter, R.id.tfgv_filtrate_state, 2);
        tag(filter, R.id.tfgv_filtrate_type, 4);
        tag(filter, R.id.tfgv_filtrate_date, 1);
        // The first wheel index is years counted from 1990, so 33 gives 2023. Index 4 on the
        // second wheel is the fifth month, which gives the 2023-05 checked below.
        picker(2023 - 1990, 4);
        shows(filter, "2023年05月");
        click(filter, R.id.tv_public_titleBar_right);
        // Returning from the filter makes the records screen reload from page 1, with the chosen
        // status, order_type and ym added to the form.
        back(records, filter);
        ApiStandIn.Request sent = sent("wallet/income");
        assertEquals("4", sent.form.get("status"));
        assertEquals("9", sent.form.get("order_type"));
        assertEquals("2023-05", sent.form.get("ym"));
        assertEquals("1", sent.form.get("page"));

        // Each lv_list row is one month with its entries nested in a list. Tapping the order_type
        // 12 reward entry starts nothing. Tapping the type 9 entry opens order detail with its
        // order_no and order_type "call".
        AdapterView<?> month = (AdapterView<?>) rowView(records, R.id.lv_list, 0).findViewById(R.id.mlv_item_record_list);
        row(month, 1);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        row(month, 0);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0900000000000001", detail.getStringExtra("order_no"));
        assertEquals("call", detail.getStringExtra("order_type"));
    }

    @Test
    public void statementOfMyIncome() throws Exception {
        Activity income = income("[]");
        // A statement page with statement_type 1, a settled order, and statement_type 2, a
        // withdrawal carrying a transfer_no.
        reply("POST", "wallet/statement", "{'code':0,'orders':[{'year':'2023','month':'06','count':'1','amount_total':'80','list':["
                + "{'statement_type':'1','order_no':'800000000000001','created':'2023-06-09 12:00:00','note':'团队咨询','amount':'80','balance':'200'},"
                + "{'statement_type':'2','transfer_no':'T55','created':'2023-06-10 15:20:00','note':'提现','amount':'-100','balance':'100'}]}]}");
        click(income, R.id.ll_income_zhangDan);
        Activity bill = next();
        assertEquals("1", sent("wallet/statement").form.get("page"));
        // The month's count fills the header sentence. Times are cut to HH:mm from created, and
        // positive amounts get a plus sign.
        shows(bill, "本月结算订单共1单");
        shows(bill, "到账时间(12:00)");
        shows(bill, "+80");
        shows(bill, "提现时间(15:20)");
        shows(bill, "余额：100");
        // The right title button opens a hint dialog about the 80% settlement rule, and it is
        // confirmed before any row is tapped.
        click(bill, R.id.tv_public_titleBar_right);
        assertEquals(true, text(dialogView(), R.id.tv_hint_dialog_message).contains("结算金额按80%比例转入可提现余额账户"));
        dialog(R.id.but_hint_dialog_confirm);

        AdapterView<?> month = (AdapterView<?>) rowView(bill, R.id.lv_list, 0).findViewById(R.id.mlv_item_bill_list);
        // The settled order row opens order detail typed "team". The withdrawal row opens the
        // withdrawal record detail keyed by transfer_no.
        row(month, 0);
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("team", order.getStringExtra("order_type"));
        row(month, 1);
        Intent transfer = shadowOf(app()).getNextStartedActivity();
        assertEquals(TiXianRecordDetailActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("T55", transfer.getStringExtra("transfer_no"));
    }

    /** Pull-up pages merge into the month shown last; an empty or failed page stays the next one to ask; pull-down restarts. */
    @Test
    public void recordPagesMergeTheSameMonthAndPullDownRestarts() throws Exception {
        Activity income = income("[]");
        reply("POST", "wallet/income", RECORDS);
        click(income, R.id.tv_income_record);
        Activity records = next();
        shows(records, "电话咨询-来自王小明");
        // The second page repeats month 05 and adds month 04. The 05 entry is merged into the
        // existing month row, so the list has 2 rows and May has 3 entries. The merged type 2
        // entry with status 3 shows as -20.
        reply("POST", "wallet/income", "{'code':0,'orders':[{'year':'2023','month':'05','list':[{'order_type':'2','pay_time':'2023-05-01 07:00:00','pat_name':'孙八','status':'3','pay_amount':'20'}]},"
                + "{'year':'2023','month':'04','list':[{'order_type':'3','pay_time':'2023-04-30 07:00:00','pat_name':'周九','status':'2','pay_amount':'90'}]}]}");
        // A negative drag pulls up to ask for the next page, and a positive one pulls down to
        // refresh.
        pull(records, -1000);
        assertEquals("2", page(2));
        AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.lv_list);
        assertEquals(2, list.getCount());
        AdapterView<?> may = (AdapterView<?>) rowView(list, 0).findViewById(R.id.mlv_item_record_list);
        assertEquals(3, may.getCount());
        assertEquals("-20", text(rowView(may, 2), R.id.tv_item_record_child_money));
        // An empty page shows the no-more-data toast and does not advance the counter, so the next
        // pull asks for page 3 again.
        reply("POST", "wallet/income", "{'code':0,'orders':[]}");
        pull(records, -1000);
        assertEquals("3", page(3));
        assertEquals("没有更多数据了！", toast());
        pull(records, -1000);
        assertEquals("3", page(4));
        // An error reply also leaves page 3 as the next page to ask for, on every later pull.
        reply("POST", "wallet/income", "{'code':1,'errMsg':'服务器忙'}");
        pull(records, -1000);
        assertEquals("3", page(5));
        pull(records, -1000);
        assertEquals("3", page(6));
        reply("POST", "wallet/income", RECORDS);
        // Pulling down asks for page 1 again and replaces the list with the single month from
        // RECORDS.
        pull(records, 1000);
        assertEquals("1", page(7));
        assertEquals(1, list.getCount());
    }

    /** The page asked for by the n-th records request. */
    static String page(int n) throws Exception {
        // The request may arrive asynchronously, so this waits until exactly n income requests are
        // counted and then reads the page field of the latest one.
        waitFor(() -> api.count("wallet/income") == n);
        return sent("wallet/income").form.get("page");
    }
}
