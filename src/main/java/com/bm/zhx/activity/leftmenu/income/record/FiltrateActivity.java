/*
 * Lets the user pick a state, an order type and a year-month, then returns them to the caller as
 * request codes along with the positions of the checked tags. initData builds three tag grids from
 * fixed labels and the incoming extras. initListener turns each tag click into a code stored in
 * state, type or date. The picker built in initPickerView replaces the second date tag with any
 * month chosen from it. The title-bar button packs the three codes and three positions into
 * mIntent and finishes with result code 10001, which RecordActivity checks against its
 * REQUEST_FILTRATE.
 */
package com.bm.zhx.activity.leftmenu.income.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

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
 * 描述：钱包明细筛选页面
 */
public class FiltrateActivity extends BaseActivity{
    private LinearLayout llState;
    /**
     * Each grid is paired with the adapter and list of the same suffix; the list order fixes the
     * tag positions.
     */
    private TagFlowGridView tfgvState, tfgvType, tfgvDate;
    private FiltrateAdapter adapterState, adapterType, adapterDate;
    private List listState = new ArrayList();
    private List listType = new ArrayList();
    private List listDate = new ArrayList();
    //被选中的项的状态 对应服务器请求参数
    private String state = "";
    /**
     * An empty string means no filter for that group; date holds the form YYYY-MM.
     */
    private String type = "";
    private String date = "";
    //选中的项的位置
    private int checkedPositionState = 0;
    /**
     * Positions are returned alongside the codes so the caller can pass both back on the next
     * visit and the same tags appear checked; this class never maps a code back to a position.
     */
    private int checkedPositionType = 0;
    private int checkedPositionDate = 0;
    /**
     * Year/month picker, built at the end of initData and shown only when the second date tag is
     * clicked.
     */
    OptionsPickerView pvOptions;

    /**
     * Must run before initData, which hides llState and sets adapters on the three grids.
     */
    private void assignViews() {
        llState=(LinearLayout)findViewById(R.id.ll_filtrate_state);
        tfgvState = (TagFlowGridView) findViewById(R.id.tfgv_filtrate_state);
        tfgvType = (TagFlowGridView) findViewById(R.id.tfgv_filtrate_type);
        tfgvDate = (TagFlowGridView) findViewById(R.id.tfgv_filtrate_date);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_record_filtrate);
        setTitle("筛选");
        tv_public_titleBar_right.setText("确定");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageUtil.log_i("ldd","state="+state+"-----type="+type+"-----date="+date);
                // These keys match the extras initData reads, so handing the result back as the
                // next launch's extras restores the same selection.
                mIntent.putExtra("status", state);
                mIntent.putExtra("order_type", type);
                mIntent.putExtra("ym", date);
                mIntent.putExtra("checkedPositionState", checkedPositionState);
                mIntent.putExtra("checkedPositionType", checkedPositionType);
                mIntent.putExtra("checkedPositionDate", checkedPositionDate);
                // 10001 equals RecordActivity.REQUEST_FILTRATE, and RecordActivity applies the
                // result only when both codes match.
                setResult(10001, mIntent);
                finishActivity();
            }
        });
        assignViews();
    }

    @Override
    public void initData() {
        // The order of these labels fixes the positions saved in checkedPositionState.
        String[] stateString={"全部状态","进行中","已完成","已退款"};
        String[] typeString = null;

        //根据来源页面设置类型选项
        String activityName = getIntent().getStringExtra("activityName");
        // With no activityName, the wallet type list is used. For the two order screens, the type
        // list gains outpatient booking, drops extra income, and the state group is hidden.
        if (!TextUtils.isEmpty(activityName)) {
            if (activityName.equals("MyOrdersActivity")
                    || activityName.equals("TeamOrdersActivity")) {
                String[] a = {"全部类型", "电话咨询",
                        "门诊预约", "图文咨询按次", "图文咨询按期"};
                typeString = a;
                llState.setVisibility(View.GONE);
            }
        } else {
            String[] a = {"全部类型", "图文咨询按次",
                    "图文咨询按期", "额外收入", "电话咨询"};
            typeString = a;
        }

        // The default second date tag is the current month, zero-padded: month 3 gives "03", so
        // the label reads YYYY年03月.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
         String m;
         if(month<10){
              m = "0" + month;
         }else {
             m = month + "";
         }
        String way = year + "年" + m + "月";
        listDate.add("不限");
        // getStringExtra returns null when the caller passed no such extra, so these fields can be
        // null until a tag is clicked.
        state = getIntent().getStringExtra("status");
        type = getIntent().getStringExtra("order_type");
        date = getIntent().getStringExtra("ym");
        // An incoming ym of the form YYYY-MM is shown as YYYY年MM月, the reverse of the conversion
        // done on click, so a month picked earlier stays as the second tag.
        if (!TextUtils.isEmpty(date)) {
            listDate.add(date.replace("-", "年") + "月");
        } else {
            listDate.add(way);
        }
        //添加数据
        for (int i = 0; i < stateString.length; i++) {
            listState.add(stateString[i]);
        }
        for (int i = 0; i < typeString.length; i++) {
            listType.add(typeString[i]);
        }
        adapterState = new FiltrateAdapter(mContext, listState);
        adapterType = new FiltrateAdapter(mContext, listType);
        adapterDate = new FiltrateAdapter(mContext, listDate);
        // The restored positions only decide which tag looks checked; state, type and date keep
        // the codes read above and are not recomputed from these positions.
        checkedPositionState = getIntent().getIntExtra("checkedPositionState", 0);
        checkedPositionType = getIntent().getIntExtra("checkedPositionType", 0);
        checkedPositionDate = getIntent().getIntExtra("checkedPositionDate", 0);
        adapterState.setCheckedPosition(checkedPositionState);
        adapterType.setCheckedPosition(checkedPositionType);
        adapterDate.setCheckedPosition(checkedPositionDate);
        tfgvState.setAdapter(adapterState);
        tfgvType.setAdapter(adapterType);
        tfgvDate.setAdapter(adapterDate);
        // The date listener calls pvOptions.show(), and initPickerView is what creates pvOptions.
        initListener();
        initPickerView();
    }

    private void initListener() {
        tfgvState.setItemClickListener(new TagFlowGridView.TagItemClickListener() {

            @Override
            public void itemClick(int position, Object data) {
                checkedPositionState = position;
                adapterState.setCheckedPosition(position);
                tfgvState.notifyDataSetChanged();
                String string = (String) data;
                // Each label maps to the code the list request expects; a label not listed here
                // leaves state unchanged.
                switch (string) {
                    case "全部状态":
                        state = "";
                        break;
                    case "进行中":
                        state = "2";
                        break;
                    case "已完成":
                        state = "4";
                        break;
                    case "已退款":
                        state = "3";
                        break;
                }
            }
        });
        tfgvType.setItemClickListener(new TagFlowGridView.TagItemClickListener() {

            @Override
            public void itemClick(int position, Object data) {
                checkedPositionType = position;
                adapterType.setCheckedPosition(position);
                tfgvType.notifyDataSetChanged();
                String string = (String) data;
                // A label maps to the same code in either type list that initData may build, so
                // both list variants share this one switch.
                switch (string) {
                    case "全部类型":
                        type = "";
                        break;
                    case "图文咨询按次":
                        type = "2";
                        break;
                    case "图文咨询按期":
                        type = "3";
                        break;
                    case "额外收入":
                        type = "12";
                        break;
                    case "电话咨询":
                        type = "9";
                        break;
                    case "门诊预约":
                        type = "1";
                        break;
                }
            }
        });
        tfgvDate.setItemClickListener(new TagFlowGridView.TagItemClickListener() {

            @Override
            public void itemClick(int position, Object data) {
                checkedPositionDate = position;
                adapterDate.setCheckedPosition(position);
                tfgvDate.notifyDataSetChanged();

                // listDate only ever holds two entries, so the last tag is the month tag, and
                // clicking it opens the picker.
                if(position == listDate.size()-1){
                    pvOptions.show();
                }
                String string = (String) data;
                // Position 1 converts the shown label back, so YYYY年MM月 becomes YYYY-MM. If the
                // picker then confirms a month, its callback overwrites date again.
                switch (position) {
                    case 0:
                        date= "";
                        break;
                    case 1:
                        date = string.replace("年", "-");
                        date = date.replace("月", "");
                        break;
                }
            }
        });
    }

    /**
     * Picker columns: the years as YYYY年, and at the same index each year's months as MM月.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    private void initPickerView() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String m;
        // Years run from 1990 to the current year. The inner loop stops early only for the current
        // year, at the current month, so no later month can be picked. With month 3, the last year
        // gets 01月, 02月 and 03月.
        for (int i = 1990; i <= year; i++) {
            options1Items.add(i+"年");
            ArrayList<String> sd=new ArrayList<>() ;
            for (int j=1;j<=12;j++){
                if(j<10){
                    m = "0" + j;
                }else {
                    m =  j+"";
                }
                sd.add(m+"月");
                if(i==year&&j==month){
                    break;
                }
            }
            options2Items.add(sd);
        }
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options2 indexes into the month list of the chosen year, which has its own
                // length for the current year.
                String tx = options1Items.get(options1);
                String tx2 = options2Items.get(options1).get(options2);
                // The date list is rebuilt with the chosen month as its second tag;
                // checkedPositionDate stays 1, set by the click that opened the picker.
                listDate.clear();
                listDate.add("不限");
                listDate.add(tx+tx2);
                adapterDate.notifyDataSetChanged();
                // tx YYYY年 becomes YYYY-, and MM from tx2 is appended, giving YYYY-MM.
                date = tx.replace("年", "-");
                tx2 = tx2.replace("月", "");
                date = date + tx2;
                tfgvDate.notifyDataSetChanged();
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xFF000000) //设置选中项的颜色
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5.0f)
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        // Preselects the last year and its last month, which is the current month; with month 3
        // that is month index 2.
        pvOptions.setSelectOptions(options1Items.size()-1, options2Items.get(options1Items.size()-1).size()-1);
    }
}
