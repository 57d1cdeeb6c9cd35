/*
 * Lets the user pick a new appointment time and a reason for an order, then sends both to the
 * server. On start it loads the order's details. If the order's end time is still in the future,
 * it becomes the earliest time the picker offers; otherwise the picker starts from now. The time
 * picker offers that day and the next in 10-minute steps, and the reason picker offers fixed
 * reasons plus a free-text entry. Chosen values live only in the two text views, which the submit
 * button checks before posting them with the order number taken from the launching intent.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.order.OrderDetailBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ModifyTimeActivity extends BaseActivity implements View.OnClickListener {

    OptionsPickerView pvOptions;//选择时间的弹框
    private OptionsPickerView pvOptionsReason;//选择原因的弹框
    /**
     * These three lists are parallel: options2Items.get(d) holds the hour labels of day d, and
     * options3Items.get(d).get(h) holds the minute labels for hour index h of that day, so the
     * picker's selected positions index all three directly.
     */
    private ArrayList<String> options1Items = new ArrayList<>();//时间选择器的第一列数据（月和日）
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//时间选择器的第二列数据（时）
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//时间选择器的第三列数据（分）

    private ArrayList<String> options1ItemsReason = new ArrayList<>();//改约原因的选择器的数据
    /**
     * Holds the last picked or typed reason, but submission reads tvReason instead.
     */
    private String reason;//改约的原因
    /**
     * 改约原因的静态数据
     */
    private String[] arrayReason = {"门诊数量过多", "门诊时间需要调整", "工作时间有冲突", "自定义"};

    private TextView tvTime;
    private RelativeLayout tvTimeTitle;
    private LinearLayout tvReasonTitle;
    private TextView tvReason;
    private Button btnSubmit;

    /**
     * Stays null until the order detail request succeeds; the time picker treats null as having no
     * end time and starts from the current time.
     */
    OrderDetailBean orderDetailBean = null;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_modify_time);
        setTitle("修改时间");
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeTitle = (RelativeLayout) findViewById(R.id.rl_time_title);
        tvReasonTitle = (LinearLayout) findViewById(R.id.rl_reason_title);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // Each title row and its value text view share one handler, so tapping either opens the
        // same picker.
        tvTimeTitle.setOnClickListener(this);
        tvReasonTitle.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvReason.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initPage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_reason_title:
            case R.id.tv_reason:
                initReasonsDialog();
                pvOptionsReason.show();
                break;
            case R.id.rl_time_title:
            case R.id.tv_time:
                // initPickerView appends to these lists, so they are cleared first; without this,
                // each open would add two more days and misalign the picker columns.
                options1Items.clear();
                options2Items.clear();
                options3Items.clear();
                initPickerView();
                pvOptions.show();
                break;
            case R.id.btn_submit:
                // The text views are filled only by the picker callbacks, so empty text means the
                // user has not chosen that value yet.
                if (TextUtils.isEmpty(tvTime.getText().toString())) {
                    showToast("请选择预约时间");
                    return;
                }
                if (TextUtils.isEmpty(tvReason.getText().toString())) {
                    showToast("请选择修改原因");
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * 选择时间的弹窗
     */
    private void initPickerView() {

        Date date_s = null;
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The order's end time becomes the start only when it exists and lies after the
            // current moment; a past end time or missing order data falls back to now.
            if (orderDetailBean != null && orderDetailBean.data.order_end != null && dataFormat.parse(orderDetailBean.data.order_end).getTime() > System.currentTimeMillis()) {
                date_s = dataFormat.parse(orderDetailBean.data.order_end);
            } else {
                date_s = new Date();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Date date = date_s;
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        final int curYear = calendar.get(Calendar.YEAR);
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMinute = calendar.get(Calendar.MINUTE);
        String dateString1 = simpleDateFormat1.format(date);

        Log.i("ldd", curHour + "=curHour==" + "===curMinute=" + curMinute);

        //获取近一天的date
        calendar.add(Calendar.DATE, 1);

        // The one-day shift gives the second day; its year is read separately so that a start on
        // the last day of a year builds the next date with the following year.
        Date nextDate = calendar.getTime();
        String dateString2 = simpleDateFormat1.format(nextDate);
        final int nextYear = calendar.get(Calendar.YEAR);
        int nextHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nextMinute = calendar.get(Calendar.MINUTE);

        options1Items.add(dateString1);
        options1Items.add(dateString2);


        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> options2ItemsFragments = new ArrayList<>();
            ArrayList<ArrayList<String>> options3ItemsFragments = new ArrayList<>();
            for (int j = 0; j < 24; j++) {
                ArrayList<String> options3ItemsFragment = new ArrayList<>();
                if (i == 0) {//当是当前天的时候
                    //如果在50分钟之后，没有可预约的时间
                    if (curMinute >= 50) {
                        // From minute 50 on, no 10-minute slot is left in the current hour, so
                        // only later hours are offered; at 23:55 this leaves the first day with no
                        // hours at all, which the select callback rejects.
                        if (j > curHour) {


                            options2ItemsFragments.add((j < 10 ? "0" : "") + j + "点");
                            //分
                            for (int k = 0; k < 60; k++) {
                                if (k % 10 == 0) {
                                    options3ItemsFragment.add((k < 10 ? "0" : "") + k + "分");
                                }
                            }
                            options3ItemsFragments.add(options3ItemsFragment);
                        }
                    } else {
                        if (j >= curHour) {


                            options2ItemsFragments.add((j < 10 ? "0" : "") + j + "点");
                            //分
                            for (int k = 0; k < 60; k++) {
                                if (j == curHour) {
                                    // The current hour starts at the next multiple of 10 above the
                                    // current minute: at 14:23 this is 23/10*10+10 = 30, giving
                                    // 30, 40 and 50; at 14:20 it is also 30, so a slot equal to
                                    // the current minute is skipped.
                                    if (k >= (curMinute / 10 == 5 ? 0 : curMinute / 10 * 10 + 10)) {
                                        if (k % 10 == 0) {
                                            options3ItemsFragment.add((k < 10 ? "0" : "") + k + "分");
                                        }
                                    }
                                } else {
                                    if (k % 10 == 0) {
                                        options3ItemsFragment.add((k < 10 ? "0" : "") + k + "分");
                                    }
                                }
                            }

                            options3ItemsFragments.add(options3ItemsFragment);

                        }
                    }
                } else {//第二天
                    // The second day always offers all 24 hours, each with minutes 00 to 50.
                    options2ItemsFragments.add((j < 10 ? "0" : "") + j + "点");
                    //分
                    for (int k = 0; k < 60; k++) {
                        if (k % 10 == 0) {
                            options3ItemsFragment.add((k < 10 ? "0" : "") + k + "分");
                        }
                    }
                    options3ItemsFragments.add(options3ItemsFragment);

                }

            }
            // An hour list and its matching minute lists are added together so that index d points
            // to the same day in all three columns.
            options3Items.add(options3ItemsFragments);
            options2Items.add(options2ItemsFragments);

        }

        //创建选择器 注意：数据必须初始化完成后才能创建
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                String str1 = options1Items.get(options1);
                // An empty hour list means no slot remains on the first day, so the field is
                // cleared instead of indexing into the empty list.
                if (options2Items.get(options1).isEmpty()) {
                    showToast("请选择当前时刻之后的时间！");
                    tvTime.setText("");
                    return;
                }
                String str2 = options2Items.get(options1).get(option2);
                String str3 = options3Items.get(options1).get(option2).get(options3);
                Log.i("ldd", "item1=" + str1 + "、item2=" + str2 + "、item3=" + str3);
                // Rebuilds a parseable time from the labels: in "MM月dd日" the month is characters
                // 0-1 and the day 3-4, and the hour and minute labels start with two digits, so
                // "03月07日", "09点" and "30分" give "/03/07 09:30" after the year.
                String str = (options1 == 0 ? curYear : nextYear) + "/" + str1.substring(0, 2) + "/" + str1.substring(3, 5) + " " + str2.substring(0, 2) + ":" + str3.substring(0, 2);

                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date date = null;
                try {
                    date = format.parse(str);
                    // The check is repeated against the clock at selection time, because the lists
                    // were built when the picker opened and may be out of date.
                    if (date.before(new Date(System.currentTimeMillis()))) {
                        showToast("请选择当前时刻之后的时间！");
                        tvTime.setText("");
                    } else {
                        tvTime.setText(str);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }).setTitleText("").setTitleBgColor(getResources().getColor(R.color.white)).setBgColor(Color.WHITE).setDividerColor(getResources().getColor(R.color.gray_line2)).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)//设置条目的文字大小.默认文字大小是18
                .setLineSpacingMultiplier(5)//设置每行条目的高度.倍数,默认是3.2
                .build();
        //给PickerView 设置数据
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * 提交修改时间
     */
    private void submit() {
        // The time is sent as displayed, in "yyyy/MM/dd HH:mm" form, together with the displayed
        // reason.
        networkRequest.setURL(RequestUrl.MODIFY_CALL_TIME + getIntent().getStringExtra("order_no"));
        networkRequest.putParams("modify_time", tvTime.getText().toString());
        networkRequest.putParams("content", tvReason.getText().toString());

        networkRequest.request(2, "修改时间", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The response is parsed only for its code and error message; this local variable
                // shadows the field, so the loaded order data is left unchanged.
                OrderDetailBean orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                if (orderDetailBean.getCode() == 0) {
                    showToast("修改时间成功");
                    // The activity closes only on code 0; on any other code it stays open so the
                    // user can change the values and submit again.
                    finishActivity();
                } else {
                    showToast(orderDetailBean.getErrMsg());
                }
            }
        });
    }

    private void initReasonsDialog() {
        // The reason list is cleared before it is refilled, so reopening the picker does not
        // duplicate entries.
        options1ItemsReason.clear();
        for (int i = 0; i < arrayReason.length; i++) {
            options1ItemsReason.add(arrayReason[i]);
        }


        //创建选择器 注意：数据必须初始化完成后才能创建
        pvOptionsReason = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                reason = options1ItemsReason.get(options1);
                // Choosing the last entry asks for typed text instead of using the label itself.
                if ("自定义".equals(reason)) {
                    final HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setText("请输入自定义原因");
                    hintDialog.etMessage.setHint("请输入原因");
                    hintDialog.showMessageEditView();
                    // Confirm must not close the dialog by itself, so an empty entry can be
                    // rejected while the dialog stays open; the callback dismisses it only after a
                    // non-empty reason is shown.
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            // The field is overwritten even by empty input, but tvReason keeps its
                            // earlier value in that case.
                            reason = hintDialog.etMessage.getText().toString();
                            if (TextUtils.isEmpty(reason)) {
                                showToast("请输入原因");
                                return;
                            }
                            tvReason.setText(reason);
                            hintDialog.dismiss();
                        }
                    });
                    hintDialog.show();
                } else {
                    // A fixed reason is shown at once.
                    tvReason.setText(reason);
                }
            }
        }).setTitleText("").setTitleBgColor(getResources().getColor(R.color.white)).setBgColor(Color.WHITE).setDividerColor(getResources().getColor(R.color.gray_line2)).setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(5)//设置每行条目的高度.倍数,默认是3.2
                .setContentTextSize(20)//设置条目的文字大小.默认文字大小是18
                .build();
        //给PickerView 设置数据
        pvOptionsReason.setPicker(options1ItemsReason);
    }

    /**
     * 获取订单详情
     */
    private void initPage() {
        // Loads the order named by the intent's "order_no" extra.
        networkRequest.setURL(RequestUrl.CALL_ORDER_DETAIL + getIntent().getStringExtra("order_no"));
        networkRequest.request(1, "订单详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Stored for the time picker; a picker opened before this callback runs starts
                // from the current time.
                orderDetailBean = gson.fromJson(response, OrderDetailBean.class);

                switch (orderDetailBean.getCode()) {
                    case 0:


                        break;
                    default:

                        break;
                }
            }
        });
    }
}
