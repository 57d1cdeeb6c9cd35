/*
 * Edits the free follow-up setting: an on/off switch, a message-count choice ("strip") and a
 * day-count choice. getData loads the current state into the checkbox, panels and both grids.
 * Tapping a grid option selects it, and tapping it again clears it to "0"; setHint mirrors each
 * choice in a label. Turning the switch on only changes panels locally until submit sends switch
 * "2". Turning it off while the stored state is "2" asks for confirmation and then sends "1". Both
 * paths go through setSwitchState, which requires at least one non-zero choice.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.service_setting.FreeAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.service_setting.FreeBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FreeActivity extends BaseActivity {

    /**
     * "0" means no option is selected for that grid. Both values are kept as strings so they can
     * be compared directly with grid items and sent as request parameters.
     */
    private String dayNum = "0";
    private String stripNum = "0";

    private FreeAdapter adapterStrip;
    private FreeAdapter adapterDay;

    private List listStrip = new ArrayList();
    private List listDay = new ArrayList();

    private LinearLayout llSwitch;
    private TextView tvSwitch;
    private CheckBox cbSwitch;
    private LinearLayout llOn;
    private LinearLayout llOff;
    private TextView tvDayNum;
    private TextView tvStripNum;
    private MyGridView gvStrip;
    private MyGridView gvDay;

    private Button btnSubmit;

    /**
     * The switch state last confirmed by the server, updated after loading and after each
     * successful save. An empty value counts as "not on".
     */
    private String switchState = "";

    private void assignViews() {
        llSwitch = (LinearLayout) findViewById(R.id.ll_service_free_switch);
        tvSwitch = (TextView) findViewById(R.id.tv_service_free_switch);
        cbSwitch = (CheckBox) findViewById(R.id.cb_service_free_switch);
        llOff = (LinearLayout) findViewById(R.id.ll_service_free_off);
        llOn = (LinearLayout) findViewById(R.id.ll_service_free_on);
        tvDayNum = (TextView) findViewById(R.id.tv_service_free_dayNum);
        tvStripNum = (TextView) findViewById(R.id.tv_service_free_stripNum);
        gvStrip = (MyGridView) findViewById(R.id.gv_service_free_strip);
        gvDay = (MyGridView) findViewById(R.id.gv_service_free_day);
        btnSubmit = (Button) findViewById(R.id.btn_service_free_submit);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_free);
        setTitle("免费随访");
        assignViews();
    }

    @Override
    public void initData() {
        // The choices offered in each grid. The adapters receive these strings, and show types 1
        // and 2 distinguish the strip grid from the day grid.
        String[] stringsStrip = new String[]{"3", "5", "10", "15", "20", "30"};
        String[] stringsDay = new String[]{"2", "3", "5", "7", "15", "30"};

        for (int i = 0; i < stringsStrip.length; i++) {
            listStrip.add(stringsStrip[i]);
        }
        adapterStrip = new FreeAdapter(mContext, listStrip);
        adapterStrip.setShowType(1);
        gvStrip.setAdapter(adapterStrip);
        gvStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle behaviour: with stripNum "5", tapping "5" resets it to "0" and clears the
                // highlight, while tapping "10" selects "10". Only one option can be selected at a
                // time.
                if (stripNum.equals((String) parent.getItemAtPosition(position))) {
                    stripNum = "0";
                    adapterStrip.setCheckedContent("");
                } else {
                    stripNum = (String) parent.getItemAtPosition(position);
                    adapterStrip.setCheckedContent(stripNum);
                }
                setHint();
            }
        });

        for (int i = 0; i < stringsDay.length; i++) {
            listDay.add(stringsDay[i]);
        }
        adapterDay = new FreeAdapter(mContext, listDay);
        adapterDay.setShowType(2);
        gvDay.setAdapter(adapterDay);
        gvDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle rule as the strip grid, applied to the day count.
                if (dayNum.equals((String) parent.getItemAtPosition(position))) {
                    dayNum = "0";
                    adapterDay.setCheckedContent("");
                } else {
                    dayNum = (String) parent.getItemAtPosition(position);
                    adapterDay.setCheckedContent(dayNum);
                }
                setHint();
            }
        });

        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvSwitch.setText("关闭后将不再为会员提供免费随访服务");
                } else {
                    tvSwitch.setText("开启后将为会员提供免费随访服务");
                }
                // Every checked change replaces the checkbox's click listener with one that
                // captures the new isChecked. CompoundButton toggles its state before dispatching
                // the click, so on a tap the listener that runs is the one just installed, and it
                // sees the post-tap state.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the server state is on, a tap is treated as a request to turn the
                        // service off. A confirmation dialog is shown, and only confirming sends
                        // "1".
                        if ("2".equals(switchState)) {
                            HintDialog dialog = new HintDialog(mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            dialog.setMessage("确认关闭随访设置？");
                            dialog.showMessageTextView();
                            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    setSwitchState("1");
                                }
                            });
                            dialog.show();
                            // Re-checks the box that the tap just unchecked, so it stays on until
                            // the server confirms the change.
                            cbSwitch.setChecked(true);
                        } else {
                            // When the service is not on server-side, toggling only swaps the on
                            // and off panels. Nothing is sent until submit is pressed.
                            if (isChecked) {
                                llOn.setVisibility(View.VISIBLE);
                                llOff.setVisibility(View.GONE);
                            } else {
                                llOn.setVisibility(View.GONE);
                                llOff.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit always saves with switch "2", so it serves both to turn the service on
                // and to save new counts while it is already on.
                setSwitchState("2");
            }
        });

        getData();
    }

    private void setHint() {
        // A null or empty value, or "0", clears the label. For example, dayNum "7" shows "在7天内"
        // and stripNum "10" shows "10条".
        if (!TextUtils.isEmpty(dayNum) && Integer.valueOf(dayNum) > 0) {
            tvDayNum.setText("在" + dayNum + "天内");
        } else {
            tvDayNum.setText("");
        }
        if (!TextUtils.isEmpty(stripNum) && Integer.valueOf(stripNum) > 0) {
            tvStripNum.setText(stripNum + "条");
        } else {
            tvStripNum.setText("");
        }
    }

    private void getData() {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SWITCH_FREE);
        networkRequest.request(1, "查看免费随访服务设置", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                FreeBean bean = gson.fromJson(result, FreeBean.class);
                if (bean.getCode() == 0) {
                    // Stored so a later checkbox tap knows whether it should ask for confirmation
                    // before turning the service off.
                    switchState = bean.getSwitchX();
                    // "2" means the free follow-up service is switched on
                    if ("2".equals(bean.getSwitchX())) {
                        cbSwitch.setChecked(true);
                        llOn.setVisibility(View.VISIBLE);
                    } else {
                        cbSwitch.setChecked(false);
                        llOff.setVisibility(View.VISIBLE);
                    }
                    stripNum = bean.getNum();
                    dayNum = bean.getDays();
                    adapterStrip.setCheckedContent(stripNum);
                    adapterDay.setCheckedContent(dayNum);
                    setHint();
                    // The switch row is made visible only after the settings load successfully.
                    llSwitch.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void setSwitchState(final String switchX) {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SET_SWITCH_FREE);
        networkRequest.putParams("switch", switchX);
        // Applies both when turning the service on and when turning it off. For example, strip "0"
        // with days "3" passes, but "0" and "0" stops here with a toast and no request.
        if (stripNum.equals("0") && dayNum.equals("0")) {
            showToast("请至少选择一项");
            return;
        }
        networkRequest.putParams("num", stripNum);
        networkRequest.putParams("days", dayNum);
        networkRequest.request(2, "设置免费随访服务", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // Recording the new state first means the next checkbox tap takes the right
                    // branch.
                    switchState = switchX;
                    if ("1".equals(switchX)) {
                        cbSwitch.setChecked(false);
                        llOff.setVisibility(View.VISIBLE);
                        llOn.setVisibility(View.GONE);
                    } else {
                        // Turning the service off keeps the screen open in the off state, while a
                        // successful save with "2" closes the screen.
                        finishActivity();
                    }
                    showToast("设置成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

}
