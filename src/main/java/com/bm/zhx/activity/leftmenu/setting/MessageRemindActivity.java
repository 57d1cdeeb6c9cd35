/*
 * Shows and edits the new-message reminder settings: an on/off switch and one of four reminder
 * modes, the fourth with a start and end hour. request reads the saved state from the server and
 * redraws the switch icon, the mode rows and their check markers. request_set sends the current
 * switchs, type, start and end fields and, on success, calls request again, so the screen redraws
 * from the server's answer. Row clicks and the switch click change those fields and call
 * request_set. Mode 4 first opens a two-wheel hour picker, and its selection triggers request_set.
 */
package com.bm.zhx.activity.leftmenu.setting;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;

public class MessageRemindActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cbSwitch;
    private LinearLayout llMessageOn;
    private RelativeLayout rlMsg1;
    private RelativeLayout rlMsg2;
    private RelativeLayout rlMsg3;
    private RelativeLayout rlMsg4;

    private TextView tvMsg1;
    private TextView tvMsg2;
    private TextView tvMsg3;
    private TextView tvMsg4;
    /**
     * Selected mode as a string from "1" to "4". request keeps it in step with the server's
     * message_switch_type, and request_set sends it only while the switch is on.
     */
    private String type = "";
    private int switchs = 1; // 1 开关 关闭  2 开关 打开

    /**
     * Hour strings for mode 4, either picked ("00" to "23") or as the server returned them; a
     * start later than the end means the range ends on the next day.
     */
    private String start;
    private String end;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_message_remind);

        setTitle("新消息提醒");
        assignViews();
    }

    private void assignViews() {
        cbSwitch = (ImageView) findViewById(R.id.cb_switch);
        llMessageOn = (LinearLayout) findViewById(R.id.ll_message_on);
        tvMsg1 = (TextView) findViewById(R.id.tv_msg_1);
        tvMsg2 = (TextView) findViewById(R.id.tv_msg_2);
        tvMsg3 = (TextView) findViewById(R.id.tv_msg_3);
        tvMsg4 = (TextView) findViewById(R.id.tv_msg_4);
        rlMsg1 = (RelativeLayout) findViewById(R.id.rl_msg_1);
        rlMsg2 = (RelativeLayout) findViewById(R.id.rl_msg_2);
        rlMsg3 = (RelativeLayout) findViewById(R.id.rl_msg_3);
        rlMsg4 = (RelativeLayout) findViewById(R.id.rl_msg_4);

        rlMsg1.setOnClickListener(this);
        rlMsg2.setOnClickListener(this);
        rlMsg3.setOnClickListener(this);
        rlMsg4.setOnClickListener(this);
    }

    @Override
    public void initData() {
        request();
        cbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchs == 1) { //开关关闭 目前1 点击后为2  打开
                    switchs = 2;
                } else { // 开关打开
                    switchs = 1;
                }
                // The icon and row visibility are not changed here; they change only when
                // request_set succeeds and request reloads the state.
                request_set();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All four markers are hidden first so that only the clicked row shows one. Row 4 shows
        // none until the picker result is saved and request redraws it.
        tvMsg1.setVisibility(View.GONE);
        tvMsg2.setVisibility(View.GONE);
        tvMsg3.setVisibility(View.GONE);
        tvMsg4.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.rl_msg_1:
                tvMsg1.setVisibility(View.VISIBLE);
                type = "1";
                request_set();
                break;
            case R.id.rl_msg_2:
                tvMsg2.setVisibility(View.VISIBLE);
                type = "2";
                request_set();
                break;
            case R.id.rl_msg_3:
                tvMsg3.setVisibility(View.VISIBLE);
                type = "3";
                request_set();
                break;
            case R.id.rl_msg_4:
                // Mode 4 needs hours, so instead of saving at once it opens the picker, whose
                // selection calls request_set.
                type = "4";
                initPickerView();
                break;
        }
    }

    private void request() {
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "getSwitch");
        networkRequest.request(1, "获取所有设置状态", null, true, new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SwitchStateBean bean = gson.fromJson(result, SwitchStateBean.class);
                if (bean.getCode() == 0) {
                    // Server value "1" means off, matching switchs = 1. Any other value is treated
                    // as on and reveals the mode rows.
                    if (bean.getMsg().getMessage_switch().equals("1")) { // 开关关闭
                        switchs = 1;
                        cbSwitch.setImageResource(R.mipmap.ic_switch_off);
                        llMessageOn.setVisibility(View.GONE);
                    } else {
                        switchs = 2;
                        cbSwitch.setImageResource(R.mipmap.ic_switch_on);
                        llMessageOn.setVisibility(View.VISIBLE);
                    }
                    tvMsg1.setVisibility(View.GONE);
                    tvMsg2.setVisibility(View.GONE);
                    tvMsg3.setVisibility(View.GONE);
                    tvMsg4.setVisibility(View.GONE);
                    // Markers are reset before one is shown; a type outside "1" to "4" leaves all
                    // of them hidden and type unchanged.
                    if (bean.getMsg().getMessage_switch_type().equals("1")) {
                        tvMsg1.setVisibility(View.VISIBLE);
                        type = "1";
                    } else if (bean.getMsg().getMessage_switch_type().equals("2")) {
                        tvMsg2.setVisibility(View.VISIBLE);
                        type = "2";
                    } else if (bean.getMsg().getMessage_switch_type().equals("3")) {
                        tvMsg3.setVisibility(View.VISIBLE);
                        type = "3";
                    } else if (bean.getMsg().getMessage_switch_type().equals("4")) {
                        type = "4";
                        tvMsg4.setVisibility(View.VISIBLE);
                        start = bean.getMsg().getMessage_switch_start();
                        end = bean.getMsg().getMessage_switch_end();
                        // Hours are compared as integers. Start "22" and end "06" gives 22 > 6, so
                        // the label reads 22:00-次日06:00 with the next-day marker; "08" and "20"
                        // gives 08:00-20:00.
                        if (Integer.parseInt(bean.getMsg().getMessage_switch_start()) > Integer.parseInt(bean.getMsg().getMessage_switch_end())) {
                            tvMsg4.setText(bean.getMsg().getMessage_switch_start() + ":00" + "-" + "次日" + bean.getMsg().getMessage_switch_end() + ":00");
                        } else {
                            tvMsg4.setText(bean.getMsg().getMessage_switch_start() + ":00" + "-" + bean.getMsg().getMessage_switch_end() + ":00");
                        }
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void request_set() {
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "set/messageSwitch");
        // switch is always sent. type, and for mode 4 the start and end hours, are sent only when
        // switchs is 2, so turning the switch off sends no mode.
        networkRequest.putParams("switch", switchs + "");
        if (switchs == 2) {
            networkRequest.putParams("type", type);
            if (type.equals("4")) {
                networkRequest.putParams("start", start);
                networkRequest.putParams("end", end);
            }
        }
        networkRequest.request(2, "设置状态", null, true, new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // Success reloads the full state rather than updating the views locally.
                    request();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    OptionsPickerView pvOptions;
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();

    private void initPickerView() {
        // Both lists are cleared first because the picker is rebuilt on every row-4 click; without
        // this the wheels would repeat the hours.
        options1Items.clear();
        options2Items.clear();
        // Fills 24 entries, 0 to 23, zero-padded below 10, so index 5 yields "05"; the same values
        // feed both wheels.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                options1Items.add("0" + i);
                options2Items.add("0" + i);
            } else {
                options1Items.add("" + i);
                options2Items.add("" + i);
            }
        }

        //选项选择器
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                start = options1Items.get(options1);
                end = options2Items.get(options2);
                request_set();
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(Color.WHITE)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)//滚轮文字大小
                .setLineSpacingMultiplier(5)
                .build();

        // Two independent wheels and no third. The picker opens at 00 and 00, not at the saved
        // hours.
        pvOptions.setNPicker(options1Items, options2Items, null);
        pvOptions.setSelectOptions(0, 0);
        pvOptions.show();
    }
}
