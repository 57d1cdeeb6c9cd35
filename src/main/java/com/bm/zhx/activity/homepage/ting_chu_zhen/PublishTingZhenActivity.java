/*
 * Publishes a stop-clinic notice for a start date, an end date and a note. One three-level
 * year/month/day picker serves both date fields, and operationType records which field the next
 * choice fills; each choice is checked against the other field with Tools.compareDate and rewrites
 * the note's hint. submit checks both dates, uses the hint when the note is blank, posts the range
 * and note, and on success returns result code 12312 and closes. A tingZhenDate extra pre-fills
 * both fields as one day.
 */
package com.bm.zhx.activity.homepage.ting_chu_zhen;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 发布停诊通知
 */
public class PublishTingZhenActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llStartDate, llEndDate;
    private TextView tvStartDate, tvEndDate;
    private EditText etNote;
    private Button btnSubmit;

    /**
     * Must be set before pvOptions.show(), because the shared select callback reads it to choose
     * which field to fill.
     */
    private int operationType = 1;//1:开始时间，2：结束时间

    /**
     * Parallel picker data: options2Items.get(y) and options3Items.get(y).get(m) belong to year
     * index y and month index m, so the three lists must be filled in step.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    OptionsPickerView pvOptions;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_publish_ting_zhen);
        setTitle("发布停诊通知");
        assignViews();
    }

    private void assignViews() {
        llStartDate = (LinearLayout) findViewById(R.id.ll_publish_ting_zhen_startDate);
        llStartDate.setOnClickListener(this);
        tvStartDate = (TextView) findViewById(R.id.tv_publish_ting_zhen_startDate);
        llEndDate = (LinearLayout) findViewById(R.id.ll_publish_ting_zhen_endDate);
        llEndDate.setOnClickListener(this);
        tvEndDate = (TextView) findViewById(R.id.tv_publish_ting_zhen_endDate);
        etNote = (EditText) findViewById(R.id.et_publish_ting_zhen_note);
        btnSubmit = (Button) findViewById(R.id.btn_publish_ting_zhen_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initPickerView();
        // initPickerView runs first so the picker exists before any click; a passed date fills
        // both fields as a one-day range.
        String tingZhenDate = getIntent().getStringExtra("tingZhenDate");
        if (!TextUtils.isEmpty(tingZhenDate)) {
            tvStartDate.setText(tingZhenDate);
            tvEndDate.setText(tingZhenDate);
            etNote.setHint("会员朋友，我于" + tingZhenDate + "当日停诊，请大家合理安排就诊时间，谢谢！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_publish_ting_zhen_startDate:
                operationType = 1;
                pvOptions.show();
                break;
            case R.id.ll_publish_ting_zhen_endDate:
                // The end date needs a start date first; otherwise the start field's hint is shown
                // as the prompt.
                if (!TextUtils.isEmpty(tvStartDate.getText().toString())) {
                    operationType = 2;
                    pvOptions.show();
                } else {
                    showToast(tvStartDate.getHint().toString());
                }
                break;
            case R.id.btn_publish_ting_zhen_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String startDate = tvStartDate.getText().toString();
        String endDate = tvEndDate.getText().toString();
        String note = etNote.getText().toString().trim();

        if (TextUtils.isEmpty(startDate)) {
            showToast(tvStartDate.getHint());
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            showToast(tvEndDate.getHint());
            return;
        }

        // A blank note is replaced by the hint, which holds the generated message once dates have
        // been chosen or passed in.
        if (TextUtils.isEmpty(note)) {
            note = etNote.getHint().toString();
        }

        networkRequest.setURL(RequestUrl.PUBLISH_TING_ZHEN);
        networkRequest.putParams("date_start", startDate);
        networkRequest.putParams("date_end", endDate);
        networkRequest.putParams("note", note);
        networkRequest.request(2, "确认发布", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                BaseBean bean = gson.fromJson(json, BaseBean.class);
                if (bean.getCode() == 0) {
                    // mIntent is handed back to the caller with result code 12312 before the
                    // screen closes.
                    mIntent.setClass(mContext, TingChuZhenActivity.class);
                    setResult(12312, mIntent);
                    finishActivity();
                    showToast("发布成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void initPickerView() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based, hence the +1 to get 1-12.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Offers the current year and the next ten, 11 entries; the current year lists only the
        // current month onward, the others all twelve months.
        for (int i = year; i <= year + 10; i++) {
            options1Items.add(i + "年");

            ArrayList<String> options2 = new ArrayList<>();
            ArrayList<ArrayList<String>> options3 = new ArrayList<>();

            int startMonth = 1;
            if (i == year) {
                startMonth = month;
            }

            for (int m = startMonth; m <= 12; m++) {
                // Months are zero-padded, e.g. 3 becomes "03月", so the joined date reads
                // yyyy-MM-dd.
                options2.add((m < 10 ? "0" + m : m) + "月");
                //按月份添加每天
                options3.add(getDay(i, m));
            }
            options2Items.add(options2);
            options3Items.add(options3);
        }

        //选项选择器
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String strYear = options1Items.get(options1).replace("年", "");
                // Labels are stripped of 年, 月 and 日 and joined with "-"; indexes must be read
                // through these lists, since month index 0 of the current year is the current
                // month, not January.
                String strMonth = options2Items.get(options1).get(option2).replace("月", "");
                String strDay = options3Items.get(options1).get(option2).get(options3).replace("日", "");
                if (1 == operationType) {//设置开始日期
                    String endDate = tvEndDate.getText().toString();
                    if (TextUtils.isEmpty(endDate)) {
                        tvStartDate.setText(strYear + "-" + strMonth + "-" + strDay);
                    } else {
                        // A compareDate result of 1 for (new start, current end) is refused with a
                        // toast and nothing changes; any other result is accepted.
                        int result = Tools.compareDate(strYear + "-" + strMonth + "-" + strDay, endDate);
                        if (1 != result) {
                            tvStartDate.setText(strYear + "-" + strMonth + "-" + strDay);
                        } else {
                            showToast("请选择合理的开始时间");
                            return;
                        }
                    }
                } else {//设置结束时间
                    String startDate = tvStartDate.getText().toString();
                    if (TextUtils.isEmpty(startDate)) {
                        tvEndDate.setText(strYear + "-" + strMonth + "-" + strDay);
                    } else {
                        // Mirror of the start check: a result of 1 for (current start, new end) is
                        // refused.
                        int result = Tools.compareDate(startDate, strYear + "-" + strMonth + "-" + strDay);
                        if (1 != result) {
                            tvEndDate.setText(strYear + "-" + strMonth + "-" + strDay);
                        } else {
                            showToast("请选择合理的结束时间");
                            return;
                        }
                    }
                }
                // The hint is rebuilt from both fields after each accepted choice; when
                // compareDate returns 3 it is replaced by the single-day wording.
                String startDate = tvStartDate.getText().toString();
                String endDate = tvEndDate.getText().toString();
                etNote.setHint("会员朋友，我于" + startDate + "至" + endDate + "停诊，请大家合理安排就诊时间，谢谢！");
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    int compareDate = Tools.compareDate(startDate, endDate);
                    if (3 == compareDate) {
                        etNote.setHint("会员朋友，我于" + startDate + "当日停诊，请大家合理安排就诊时间，谢谢！");
                    }
                }
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xFF000000) //设置选中项文字颜色
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
    }

    //根据年份月份获取天
    private ArrayList<String> getDay(int year, int month) {
        ArrayList<String> dayList = new ArrayList<>();
        // Current date, used to drop past days of the current month.
        Calendar cal = Calendar.getInstance();//当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st, since DAY_OF_WEEK is 1 for Sunday; e.g. a
        // 1st falling on a Wednesday (4) steps back 3 days.
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        // Walks a 42-day, six-week grid; at most 6 leading days plus 31 month days fit, so every
        // day of the month is visited, and days of other months are skipped.
        for (int i = 1; i <= 6 * 7; i++) {
            int iMonth = calendar.get(Calendar.MONTH);
            if (iMonth == month - 1) {
                int day = calendar.get(Calendar.DATE);
                if (year == cal.get(Calendar.YEAR) && (month - 1) == cal.get(Calendar.MONTH)) {//同一年同一月
                    // In the current month, days before today are skipped, so the first day entry
                    // is today.
                    if (day >= cal.get(Calendar.DATE)) {//今天及之后
                        // Days are zero-padded like months, e.g. 7 becomes "07日".
                        dayList.add((day < 10 ? "0" + day : day) + "日");
                    }
                } else {
                    dayList.add((day < 10 ? "0" + day : day) + "日");
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
        return dayList;
    }


}
