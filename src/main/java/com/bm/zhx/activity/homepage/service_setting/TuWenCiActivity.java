/*
 * Lets the user turn a per-use image-and-text consultation service on or off and choose its price
 * and message count. initData fills a price grid and a count grid, wires the switch and submit
 * button, then getData loads the saved settings. Selections live in the price and stripNum fields.
 * setSwitchState posts them with switch "2" (on, then the screen closes) or "1" (off, after a
 * confirm dialog). The switchState field mirrors the last confirmed server value and decides
 * whether unchecking the box asks for confirmation or only swaps panels.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.text.InputType;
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

/**
 * 图文咨询（按次）设置
 */
public class TuWenCiActivity extends BaseActivity {
    private LinearLayout llSwitch, llOff, llOn;
    private TextView tvSwitch, tvPrice, tvStrip;
    private CheckBox cbSwitch;
    private MyGridView gvPrice, gvStrip;
    private Button btnSubmit;

    /**
     * Raw list of String items: the four presets, plus a fifth "custom" slot appended by getData
     * that holds either the placeholder "自定义>>" or the custom price itself.
     */
    private List listPrice = new ArrayList<>();
    private List listStrip = new ArrayList<>();
    private FreeAdapter adapterPrice, adapterStrip;

    /**
     * Preset prices; judgePriceArrayContain matches against these, and dataPrice[0] is the
     * fallback when the server returns no price.
     */
    String[] dataPrice = new String[]{"19", "49", "99", "149"};// 设置价格
    /**
     * Last confirmed server switch value: "2" means on, "1" off; empty until getData succeeds.
     */
    private String switchState = "";
    /**
     * Selected price as a digit string with no decimal part, sent as the "price" parameter.
     */
    private String price;
    /**
     * Selected message count, sent as "num"; defaults to "3" after loading.
     */
    private String stripNum;

    /**
     * Must run after setContentLayout, since findViewById needs the inflated layout.
     */
    private void assignViews() {
        llSwitch = (LinearLayout) findViewById(R.id.ll_service_tu_wen_ci_switch);
        tvSwitch = (TextView) findViewById(R.id.tv_service_tu_wen_ci_switch);
        cbSwitch = (CheckBox) findViewById(R.id.cb_service_tu_wen_ci_switch);

        llOff = (LinearLayout) findViewById(R.id.ll_service_tu_wen_ci_off);
        llOn = (LinearLayout) findViewById(R.id.ll_service_tu_wen_ci_on);
        tvPrice = (TextView) findViewById(R.id.tv_service_tu_wen_ci_price);
        gvPrice = (MyGridView) findViewById(R.id.gv_service_tu_wen_ci_price);
        tvStrip = (TextView) findViewById(R.id.tv_service_tu_wen_ci_strip);
        gvStrip = (MyGridView) findViewById(R.id.gv_service_tu_wen_ci_strip);
        btnSubmit = (Button) findViewById(R.id.btn_service_tu_wen_ci_submit);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_tu_wen_ci);
        assignViews();
        setTitle("图文咨询（按次）设置");
        // Right title-bar button opens the web page for the service introduction.
        tv_public_titleBar_right.setText("服务介绍");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipWebPage(RequestUrl.H5_INQUIRY, "服务介绍");
            }
        });
    }

    /**
     * 判断字符串price是否在定义的价格数组dataPrice中
     */
    private boolean judgePriceArrayContain() {
        // Requires price to be non-null; the match is exact by string, so "19" matches but "019"
        // or "19.0" do not.
        boolean flag = false;

        for (int i = 0; i < dataPrice.length; i++) {
            if (price.equals(dataPrice[i])) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * 判断自定义价格是否超过300元（数字过长无法解析时也视为超过）
     */
    private boolean isOverMaxPrice(String temp) {
        try {
            // "300" gives false and "301" gives true; a value too long for int, such as
            // "99999999999", throws and also counts as over the limit.
            return Integer.parseInt(temp) > 300;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public void initData() {
        // Only the four presets are added here; the custom slot arrives later from getData.
        for (int i = 0; i < dataPrice.length; i++) {
            listPrice.add(dataPrice[i]);
        }
        adapterPrice = new FreeAdapter(mContext, listPrice);
        adapterPrice.setShowType(3);
        gvPrice.setAdapter(adapterPrice);
        gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once getData has run, index 4 is the custom slot. Before that, the list holds
                // four items, so tapping "149" at index 3 opens the dialog.
                final int lastPosition = listPrice.size() - 1;// 最后一项

                if (lastPosition == position) {
                    final HintDialog dialog = new HintDialog(mContext);
                    dialog.tvTitle.setText("请输入自定义价格");
                    dialog.etMessage.setHint("最多输入300元");
                    dialog.etMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
                    dialog.showMessageEditView();
                    // Keeps the dialog open on confirm so invalid input can be corrected; it is
                    // closed explicitly only after a valid price.
                    dialog.setConfirmDismiss(false);
                    dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            String temp = dialog.etMessage.getText().toString().trim();

                            if (TextUtils.isEmpty(temp)) {
                                showToast("请输入自定义价格");
                                return;
                            } else if (isOverMaxPrice(temp)) {
                                showToast("最多输入300元");
                                return;
                            }
                            price = temp;

                            // A custom value equal to a preset, e.g. "49", returns the slot to its
                            // placeholder so the preset cell shows as chosen; any other value,
                            // e.g. "250", is shown in the slot itself.
                            if (judgePriceArrayContain()) {
                                listPrice.set(lastPosition, "自定义>>");
                            } else {
                                listPrice.set(lastPosition, price);
                            }

                            // The adapter is told the selection by value, not by position.
                            adapterPrice.setCheckedContent(price);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // When a preset is tapped, a custom number in the slot gets "元>>" appended
                    // once, e.g. "250" becomes "250元>>". The contains check keeps it from growing
                    // to "250元>>元>>".
                    String temp = (String) listPrice.get(lastPosition);

                    if (!temp.equals("自定义>>")) {
                        if (!temp.contains("元>>")) {
                            listPrice.set(lastPosition, temp + "元>>");
                        } else {
                            listPrice.set(lastPosition, temp);
                        }
                    }

                    // The price comes from the tapped item, so it is one of the preset strings.
                    price = (String) parent.getItemAtPosition(position);
                    adapterPrice.setCheckedContent(price);
                }
            }
        });

        String[] dataStrip = new String[]{"3", "5", "10", "15", "20"};// 设置条数
        for (int i = 0; i < dataStrip.length; i++) {
            listStrip.add(dataStrip[i]);
        }
        adapterStrip = new FreeAdapter(mContext, listStrip);
        // Counts use show type 1, prices type 3.
        adapterStrip.setShowType(1);
        gvStrip.setAdapter(adapterStrip);
        gvStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen count string goes straight into stripNum; no dialog or validation.
                stripNum = (String) parent.getItemAtPosition(position);
                adapterStrip.setCheckedContent(stripNum);
            }
        });

        // 当设置按钮滑动时
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    // The hint text describes what the next toggle would do.
                    tvSwitch.setText("关闭后将不再为会员提供图文咨询（按次）服务");
                } else {
                    tvSwitch.setText("开启后将为会员提供图文咨询（按次）服务");
                }

                // Each checked change installs a fresh click listener that captures the new
                // isChecked. CompoundButton toggles before dispatching the click, so each click
                // sees its own new state.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the service is on at the server, unchecking asks for confirmation
                        // and re-checks the box at once. Only the confirm sends "1"; re-checking
                        // also reinstalls the listener with isChecked true.
                        if ("2".equals(switchState)) {
                            HintDialog dialog = new HintDialog(mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            dialog.setMessage("确认关闭图文咨询（按次）？");
                            dialog.showMessageTextView();
                            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    setSwitchState("1");
                                }
                            });
                            dialog.show();

                            cbSwitch.setChecked(true);
                        } else {
                            // When the service is not on at the server, toggling only swaps the
                            // settings panel and the off panel locally; nothing is sent until
                            // submit.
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
                // Submitting always requests "on" with the current price and count.
                setSwitchState("2");
            }
        });

        // 请求网络数据
        getData();
    }

    /**
     * 查看图文咨询按次数据
     */
    private void getData() {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SWITCH_TUWEN_CI);
        networkRequest.request(1, "查看图文咨询按次", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                FreeBean bean = gson.fromJson(jsonStr, FreeBean.class);

                // Code 0 means success; anything else only shows the server's message.
                if (bean.getCode() == 0) {
                    switchState = bean.getSwitchX();
                    // These setChecked calls fire onCheckedChanged when the state changes, which
                    // sets the hint text and installs the click listener.
                    if ("2".equals(bean.getSwitchX())) {
                        cbSwitch.setChecked(true);
                        llOn.setVisibility(View.VISIBLE);
                    } else {
                        cbSwitch.setChecked(false);
                        llOff.setVisibility(View.VISIBLE);
                    }

                    price = bean.getPrice();
                    if (TextUtils.isEmpty(price)) {
                        // A missing price falls back to "19".
                        price = dataPrice[0];
                    }
                    if (price.contains(".")) {
                        // Cuts the decimal part, e.g. "99.00" becomes "99" and "120.5" becomes
                        // "120", so preset matching works.
                        price = price.substring(0, price.lastIndexOf("."));
                    }

                    if (judgePriceArrayContain()) {
                        // Appends the custom slot: the placeholder if the loaded price is a
                        // preset, else the price itself, e.g. "120".
                        listPrice.add("自定义>>");
                    } else {
                        listPrice.add(price);
                    }
                    adapterPrice.setCheckedContent(price);

                    stripNum = bean.getNum();
                    if (TextUtils.isEmpty(stripNum)) {
                        stripNum = "3";
                    }
                    adapterStrip.setCheckedContent(stripNum);

                    // The switch row appears only after a successful load, so switchState is known
                    // before the user can toggle.
                    llSwitch.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 设置图文咨询按次服务开关
     */
    private void setSwitchState(final String switchState) {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SET_SWITCH_TUWEN_CI);
        // Both enable and disable send the current price and count along with the switch value.
        networkRequest.putParams("switch", switchState);
        networkRequest.putParams("price", price);
        networkRequest.putParams("num", stripNum);
        networkRequest.request(2, "设置图文咨询按次", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                BaseBean bean = gson.fromJson(jsonStr, BaseBean.class);

                if (bean.getCode() == 0) {
                    // The field is updated only on success; the parameter shadows it, hence the
                    // qualified name.
                    TuWenCiActivity.this.switchState = switchState;

                    if ("1".equals(switchState)) {
                        // Turning off unchecks the box, which fires onCheckedChanged and updates
                        // the hint, then shows the off panel.
                        cbSwitch.setChecked(false);

                        llOff.setVisibility(View.VISIBLE);
                        llOn.setVisibility(View.GONE);
                    } else {
                        // A successful enable leaves the screen.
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
