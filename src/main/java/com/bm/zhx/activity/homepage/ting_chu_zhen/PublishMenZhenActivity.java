/*
 * Shows one Monday-to-Sunday week as 21 clinic slots, three periods per day, and opens
 * MenZhenSettingActivity for a tapped slot. initData fixes the current week and builds a picker of
 * 100 weeks. onResume and each picker choice call getList, which rebuilds the default slots
 * through setDefaultListData and then overlays the server's temporary records for startDate to
 * endDate. The shared list, startDate and endDate carry state between these steps, and getList
 * uses adapter, so initData must run first. Each slot's showState (1 default, 2 matched open
 * record, 3 closed date, 4 date failing Tools.isDaYuToday) decides what a tap does.
 */
package com.bm.zhx.activity.homepage.ting_chu_zhen;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.service_setting.MenZhenSettingActivity;
import com.bm.zhx.adapter.homepage.ting_chu_zhen.MenZhenDateWeekAdapter;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateWeekBean;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateWeekBean.TemporariesBean;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布门诊预约时间
 */
public class PublishMenZhenActivity extends BaseActivity {

    private LinearLayout llMain;
    /**
     * The seven weekday headers; assignViews adds them to listTextView in order, so index k is the
     * header for appoint_day k+1.
     */
    private TextView tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5, tvWeek6, tvWeek7;
    private TextView tvDate;
    private LinearLayout llDate;
    private GridView gvDateList;
    private Button btnSubmit;

    /**
     * Both are yyyy-MM-dd strings; they are sent as the request range, and setDefaultListData
     * parses startDate back, so the format must stay the same.
     */
    private String startDate = "";//周一
    private String endDate = "";//周日
    private List<TextView> listTextView = new ArrayList<>();
    /**
     * Parsed with Color.parseColor for the weekday headers: the default for days passing
     * Tools.isDaYuToday, the gray for the rest.
     */
    private String colorDefault = "#000000";
    private String colorPast = "#D9D9D9";

    private MenZhenDateWeekAdapter adapter;
    /**
     * Raw list of TemporariesBean shared with the adapter; it is cleared and refilled in place,
     * never replaced, so the adapter keeps seeing the same instance.
     */
    private List list = new ArrayList<>();
    OptionsPickerView pvOptions;
    /**
     * Picker labels of the form "start 至 end"; onOptionsSelect splits them on " 至 " to recover the
     * range.
     */
    List<String> listDate = new ArrayList<>();

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_publish_men_zhen);
        setTitle("发布门诊时间");
        assignViews();
    }

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_publish_men_zhen_main);
        tvWeek1 = (TextView) findViewById(R.id.tv_publish_men_zhen_week1);
        tvWeek2 = (TextView) findViewById(R.id.tv_publish_men_zhen_week2);
        tvWeek3 = (TextView) findViewById(R.id.tv_publish_men_zhen_week3);
        tvWeek4 = (TextView) findViewById(R.id.tv_publish_men_zhen_week4);
        tvWeek5 = (TextView) findViewById(R.id.tv_publish_men_zhen_week5);
        tvWeek6 = (TextView) findViewById(R.id.tv_publish_men_zhen_week6);
        tvWeek7 = (TextView) findViewById(R.id.tv_publish_men_zhen_week7);
        listTextView.add(tvWeek1);
        listTextView.add(tvWeek2);
        listTextView.add(tvWeek3);
        listTextView.add(tvWeek4);
        listTextView.add(tvWeek5);
        listTextView.add(tvWeek6);
        listTextView.add(tvWeek7);

        tvDate = (TextView) findViewById(R.id.tv_publish_men_zhen_date);
        llDate = (LinearLayout) findViewById(R.id.ll_publish_men_zhen_date);
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pvOptions is built in initPickerView, called from initData, so this click relies
                // on initData having run.
                pvOptions.show();
            }
        });

        gvDateList = (GridView) findViewById(R.id.gv_publish_men_zhen_date_list);
        btnSubmit = (Button) findViewById(R.id.btn_publish_men_zhen_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends no request; it only closes the screen.
                finishActivity();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new MenZhenDateWeekAdapter(mContext, this.list);
        gvDateList.setAdapter(adapter);
        gvDateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TemporariesBean bean = (TemporariesBean) adapterView.getItemAtPosition(i);
                // States 1 and 2 open the settings screen with the slot bean and this activity's
                // name; 3 and 4 only show why the slot is blocked; any other value does nothing.
                switch (bean.getShowState()) {
                    case 1:
                    case 2:
                        mBundle.putString("activityName", "PublishMenZhenActivity");
                        mBundle.putParcelable("menZhenDateBean", bean);
                        startActivity(MenZhenSettingActivity.class, mBundle);
                        break;
                    case 3:
                        showToast("该时间正在停诊中，请先取消停诊！");
                        break;
                    case 4:
                        showToast("当天及之前不可发布门诊！");
                        break;
                }
            }
        });

        //格式化：周一 至 周日
        Calendar calendar = Calendar.getInstance();
        // Moves to the Monday of the calendar's current week, keeping the time of day; adding 6
        // days then gives that week's Sunday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        startDate = formatter.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        endDate = formatter.format(calendar.getTime());
        tvDate.setText(startDate + " 至 " + endDate);

        // initPickerView recomputes the same Monday, so its first entry matches the label just
        // shown.
        initPickerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the grid is reloaded after returning from
        // MenZhenSettingActivity.
        getList();
    }

    private void getList() {
        // Resets all 21 slots to state 1 before the request so no state from a previous week or
        // visit remains; the reset is shown even if the request fails.
        setDefaultListData();
        //当选择的周与当前周相比，若比当前周早，则所有颜色均为灰色，否则，比对当前选择周时间点，若比当前的早，则字体颜色为灰色
        networkRequest.setURL(RequestUrl.GET_MEN_ZHEN_DATE_WEEK);
        networkRequest.putParams("date_start", startDate);
        networkRequest.putParams("date_end", endDate);
        networkRequest.request(2, "查询临时出诊记录", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                MenZhenDateWeekBean bean = gson.fromJson(json, MenZhenDateWeekBean.class);
                if (bean.getCode() == 0) {
                    // Each slot is checked against every server record: a record with is_closed
                    // "1" marks all three periods of its date as state 3, while a record with
                    // empty is_closed sets state 2 and copies its id only when date, day and
                    // period all match. A later matching record overwrites an earlier one.
                    for (int i = 0; i < list.size(); i++) {
                        TemporariesBean mBean = (TemporariesBean) list.get(i);
                        if (bean.getTemporaries().size() > 0) {
                            for (int j = 0; j < bean.getTemporaries().size(); j++) {
                                TemporariesBean mInfo = (TemporariesBean) bean.getTemporaries().get(j);
                                if (!TextUtils.isEmpty(mInfo.getIs_closed())) {
                                    if ("1".equals(mInfo.getIs_closed())) {
                                        if (mInfo.getAppoint_date().equals(mBean.getAppoint_date())) {
                                            mBean.setShowState(3);
                                            list.set(i, mBean);
                                        }
                                    }
                                } else {
                                    if (mInfo.getAppoint_date().equals(mBean.getAppoint_date())
                                            && mInfo.getAppoint_day().equals(mBean.getAppoint_day())
                                            && mInfo.getAppoint_time().equals(mBean.getAppoint_time())) {
                                        mBean.setShowState(2);
                                        mBean.setId(mInfo.getId());
                                        list.set(i, mBean);
                                    }
                                }
                            }
                        }

                        // This check runs after the overlay, so a slot failing isDaYuToday becomes
                        // state 4 even if it was 2 or 3. The header for appoint_day is painted per
                        // slot; the three slots of a day share one date, so each header gets one
                        // color.
                        if (Tools.isDaYuToday(mBean.getAppoint_date())) {
                            for (int k = 0; k < listTextView.size(); k++) {
                                if (mBean.getAppoint_day().equals("" + (k + 1))) {
                                    listTextView.get(k).setTextColor(Color.parseColor(colorDefault));
                                }
                            }
                        } else {
                            //灰色
                            mBean.setShowState(4);
                            list.set(i, mBean);
                            for (int k = 0; k < listTextView.size(); k++) {
                                if (mBean.getAppoint_day().equals("" + (k + 1))) {
                                    listTextView.get(k).setTextColor(Color.parseColor(colorPast));
                                }
                            }
                        }
                    }
                    // On code 0 the grid is refreshed and llMain made visible; any other code only
                    // shows the server message.
                    adapter.notifyDataSetChanged();
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }

            }
        });
    }

    private void setDefaultListData() {
        list.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so the slots start from today
            // instead of a Monday.
            c.setTime(format.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Slots are laid out day-major, index = (day-1)*3 + (period-1), e.g. day 2 period 3 is
        // index 5; appoint_day and appoint_time hold the strings "1".."7" and "1".."3" that
        // getList compares with server data.
        for (int i = 1; i <= 7; i++) {//从星期一开始排列，每天三个时段
            String date = format.format(c.getTime());
            for (int j = 1; j <= 3; j++) {
                TemporariesBean bean = new TemporariesBean();
                bean.setAppoint_date(date);
                bean.setAppoint_day("" + i);
                bean.setAppoint_time("" + j);
                bean.setShowState(1);
                list.add(bean);
            }
            c.add(Calendar.DATE, 1);
        }
        adapter.notifyDataSetChanged();
    }

    private void initPickerView() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Builds 100 consecutive weeks from the current one: each pass formats Monday, moves 6
        // days to Sunday, then 1 more to the next Monday, so week 0 covers days 0-6 and week 1
        // starts on day 7.
        for (int i = 0; i < 100; i++) {
            String start = formatter.format(calendar.getTime());
            calendar.add(Calendar.DATE, 6);
            String end = formatter.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            listDate.add(start + " 至 " + end);
        }

        //选项选择器
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker has one level, so only options1 is read; the new range is reloaded at
                // once.
                tvDate.setText(listDate.get(options1));
                String arr[] = listDate.get(options1).split(" 至 ");
                startDate = arr[0];
                endDate = arr[1];
                getList();
            }
        })
                .setTitleText("")
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xFF000000) //设置选中项文字颜色
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();
        pvOptions.setPicker(listDate);
    }
}
