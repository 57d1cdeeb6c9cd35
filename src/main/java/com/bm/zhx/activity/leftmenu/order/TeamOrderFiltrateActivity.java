/*
 * Lets the user pick a year-month filter and hands it back to the caller. The tag grid holds two
 * chips: "不限" and one month chip. Tapping the month chip opens a year/month picker whose choice
 * rewrites that chip and the date string. The confirm button returns date as ym in yyyy-MM form,
 * together with the checked chip position, under result code 10001. The incoming ym and
 * checkedPositionDate extras restore the previous choice.
 */
package com.bm.zhx.activity.leftmenu.order;

import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.record.FiltrateAdapter;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.view.TagFlowGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 筛选
 */
public class TeamOrderFiltrateActivity extends BaseActivity {

    private TagFlowGridView tfgvDate;
    private FiltrateAdapter adapterDate;
    /**
     * After initData this always holds exactly two entries: "不限" at index 0 and a yyyy年MM月 label
     * at index 1.
     */
    private List listDate = new ArrayList();
    /**
     * Either empty, meaning no limit, or yyyy-MM; it becomes null if the ym extra is absent and no
     * chip is tapped.
     */
    private String date = "";
    private int checkedPositionDate = 0;

    private ArrayList<String> options1Items = new ArrayList<String>();
    /**
     * Entry i holds the month labels for the year at options1Items index i.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    OptionsPickerView pvOptions;

    private void assignViews() {
        tfgvDate = (TagFlowGridView) findViewById(R.id.tfgv_filtrate_date);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_team_order_filtrate);

        setTitle("筛选");
        tv_public_titleBar_right.setText("确定");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageUtil.log_i("ldd","-----date=" + date);
                mIntent.putExtra("ym", date);
                mIntent.putExtra("checkedPositionDate",checkedPositionDate);
                // 10001 is the same number as MyOrdersActivity.REQUEST_FILTRATE.
                setResult(10001,mIntent);///把数据带回去
                finishActivity();
            }
        });
        assignViews();
    }

    @Override
    public void initData() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        // The month is zero-padded, so month 5 becomes 05月.
        String CurrentYm = year + "年" + (month<10 ? ("0" + month) : (month)) + "月";

        listDate.add("不限");
        date = getIntent().getStringExtra("ym");
        if(!TextUtils.isEmpty(date)){
            // An incoming yyyy-MM value is shown as yyyy年MM月 by turning the hyphen into 年 and
            // appending 月; with no value, the current month is shown but date stays empty.
            listDate.add(date.replace("-","年") + "月");
        }else{
            listDate.add(CurrentYm);
        }
        adapterDate = new FiltrateAdapter(mContext, listDate);
        // Restores the previously checked chip, defaulting to 0, which is "不限".
        checkedPositionDate = getIntent().getIntExtra("checkedPositionDate",0);
        adapterDate.setCheckedPosition(checkedPositionDate);
        tfgvDate.setAdapter(adapterDate);

        initListener();
        initPickerView();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        tfgvDate.setItemClickListener(new TagFlowGridView.TagItemClickListener() {
            @Override
            public void itemClick(int postion, Object item) {
                checkedPositionDate = postion;
                adapterDate.setCheckedPosition(postion);
                tfgvDate.notifyDataSetChanged();
                // Only the last chip, index 1, opens the picker; date is first set from that
                // chip's current label below and then overwritten if the picker returns a choice.
                if((listDate.size()-1) == postion) {
                    pvOptions.show();
                }
                String itemStr = (String) item;
                // Position 0 clears the filter; position 1 turns yyyy年MM月 back into yyyy-MM by
                // replacing 年 with a hyphen and removing 月.
                switch (postion) {
                    case 0:
                        date = "";
                        break;
                    case 1:
                        date = itemStr.replace("年", "-");
                        date = date.replace("月", "");
                        break;
                }
            }
        });
    }

    /**
     * 初始化pickerView
     */
    private void initPickerView() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        //选项1
        for (int i = 1990; i <= year; i++) {
            options1Items.add(i + "年");
            ArrayList<String> itemList = new ArrayList<>();
            for (int j = 1; j <= 12; j++) {
                itemList.add((j<10 ? ("0" + j) : (j)) + "月");
                if (i == year && j == month) {
                    break;
                }
            }
            options2Items.add(itemList);
        }

        //选项选择器
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Rebuilds the two chips so the month chip shows the picked value, while the
                // checked position stays at 1.
                listDate.clear();
                listDate.add("不限");
                listDate.add(options1Items.get(options1) + options2Items.get(options1).get(option2));
                adapterDate.notifyDataSetChanged();

                // For example, options1 0 (1990年) with option2 6 (07月) gives "1990-" plus "07",
                // which is 1990-07.
                date = options1Items.get(options1).replace("年", "-") + options2Items.get(options1).get(option2).replace("月", "");
                tfgvDate.notifyDataSetChanged();
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        // Preselects the last year and its last month, which is the current year and month.
        pvOptions.setSelectOptions(options1Items.size()-1,options2Items.get(options1Items.size() - 1).size()-1);//默认选中项
    }

}
