/*
 * Configures a paid periodic picture-and-text consultation plan, in a half-year variant when the
 * pageType extra is 9 and a yearly variant otherwise. The variant fixes the title, the custom
 * price bounds, the four preset prices and which server fields are read and written. initData
 * fills the preset grid, wires the listeners, then calls getData, which loads the plan's switch
 * state and price, appends a fifth grid slot and reveals the switch row. The chosen price lives in
 * the price field, which the grid, the custom-price dialog and setSwitchState all share. Submit
 * sends "on" with that price and closes the screen on success, while turning the switch off goes
 * through a confirmation dialog and sends "off".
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

public class TuWenQiActivity extends BaseActivity {
    private LinearLayout llSwitch;
    private TextView tvSwitchTitle;
    private TextView tvSwitch;
    private CheckBox cbSwitch;
    private LinearLayout llOff;
    private TextView tvOffHint;
    private LinearLayout llOn;
    private TextView tvPrice;
    private MyGridView gvPrice;
    private Button btnSubmit;

    private FreeAdapter adapterPrice;

    /**
     * Labels shown in the grid. The first four are the presets copied from dataPrice, and getData
     * appends one trailing slot. That slot holds the custom-entry label, a custom price, or a
     * custom price with the 元>> suffix once a preset has been picked.
     */
    private List listPrice = new ArrayList();// 会员价格
    /**
     * Preset prices as strings, filled by initData according to pageType; judgePriceArrayContain
     * compares price against these four entries.
     */
    String[] dataPrice = new String[4];

    /**
     * The custom price bounds are inclusive and are set in initViews from pageType.
     */
    private int maxPrice = 0;// 自定义价格上限
    private int minPrice = 0;// 自定义价格下限

    /**
     * Currently selected price in whole yuan with no decimals. It stays null until getData
     * succeeds or the user taps a grid item.
     */
    private String price;// 价格

    /**
     * Read from the intent in initViews; a missing extra yields -1, which takes the yearly branch
     * everywhere.
     */
    private int pageType = 9;// 页面类型（9-图文咨询（半年），其他-图文咨询（一年））

    /**
     * Last state confirmed by the server, empty until getData succeeds; only "on" changes what a
     * checkbox click does.
     */
    private String switchState = "";// 开关状态（on-开，off-关）

    private void assignViews() {
        llSwitch = (LinearLayout) findViewById(R.id.ll_service_tu_wen_qi_switch);
        tvSwitchTitle = (TextView) findViewById(R.id.tv_service_tu_wen_qi_switch_title);
        tvSwitch = (TextView) findViewById(R.id.tv_service_tu_wen_qi_switch);
        cbSwitch = (CheckBox) findViewById(R.id.cb_service_tu_wen_qi_switch);
        llOff = (LinearLayout) findViewById(R.id.ll_service_tu_wen_qi_off);
        tvOffHint = (TextView) findViewById(R.id.tv_service_tu_wen_qi_off_hint);
        llOn = (LinearLayout) findViewById(R.id.ll_service_tu_wen_qi_on);
        tvPrice = (TextView) findViewById(R.id.tv_service_tu_wen_qi_price);
        gvPrice = (MyGridView) findViewById(R.id.gv_service_tu_wen_qi_price);
        btnSubmit = (Button) findViewById(R.id.btn_service_tu_wen_qi_submit);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_tu_wen_qi);

        assignViews();

        // Must be read before any branch on pageType below and in initData, since the variant
        // drives title, bounds, presets and request keys.
        pageType = getIntent().getIntExtra("pageType", -1);

        if (9 == pageType) {
            setTitle("图文咨询（半年）");
            maxPrice = 3988;
            minPrice = 388;
        } else {
            setTitle("图文咨询（一年）");
            maxPrice = 7988;
            minPrice = 798;
        }

        // The checkbox still has its layout default here; after this, the change listener set in
        // initData keeps the text in step.
        if (cbSwitch.isChecked()) {
            tvSwitch.setText("关闭后将不再为会员提供" + getTitleText() + "服务");
        } else {
            tvSwitch.setText("开启后将为会员提供" + getTitleText() + "服务");
        }
        tvOffHint.setText("推荐开通" + getTitleText() + "服务");

        // The right title-bar view is inherited from BaseActivity and opens an intro page whose
        // URL differs by variant.
        tv_public_titleBar_right.setText("服务介绍");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (9 == pageType) {
                    // 图文咨询（半年）
                    skipWebPage(RequestUrl.H5_FAMILY, "服务介绍");
                } else {
                    // 图文咨询（一年）
                    skipWebPage(RequestUrl.H5_FAMILY_ALL, "服务介绍");
                }
            }
        });

    }

    /**
     * 判断价格数组中是否包含对应数字
     *
     * @return 当前价格是否为预设价格之一
     */
    private boolean judgePriceArrayContain() {
        // Linear scan over the four presets. price must be non-null, and every call site assigns
        // it first.
        boolean isArrayContain = false;
        for (int i = 0; i < dataPrice.length; i++) {
            if (price.equals(dataPrice[i])) {
                isArrayContain = true;
                break;
            }
        }
        return isArrayContain;
    }

    @Override
    public void initData() {

        if (9 == pageType) {
            // 图文咨询（半年）
            dataPrice[0] = "688";// 会员价格
            dataPrice[1] = "988";
            dataPrice[2] = "1288";
            dataPrice[3] = "1888";
        } else {
            // 图文咨询（一年）
            dataPrice[0] = "1288";// 会员价格
            dataPrice[1] = "1688";
            dataPrice[2] = "2188";
            dataPrice[3] = "2688";
        }

        // The grid holds only these four until getData appends the trailing slot.
        for (int i = 0; i < dataPrice.length; i++) {
            listPrice.add(dataPrice[i]);
        }
        adapterPrice = new FreeAdapter(mContext, listPrice);
        adapterPrice.setShowType(3);
        gvPrice.setAdapter(adapterPrice);
        gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The trailing slot is the last item: tapping it opens the custom-price dialog,
                // and any other item selects a preset. Example: with a custom 500 in the slot,
                // picking 988 relabels the slot "500元>>". The contains check stops the suffix from
                // being added twice, and the custom-entry label is left as is.
                final int lastPosition = listPrice.size() - 1;
                if (lastPosition != position) {
                    String lastItem = (String) listPrice.get(lastPosition);
                    if (!lastItem.equals("自定义>>")) {
                        if (!lastItem.contains("元>>")) {
                            listPrice.set(lastPosition, lastItem + "元>>");
                        } else {
                            listPrice.set(lastPosition, lastItem);
                        }
                    }

                    // The tapped label becomes the selected price, and the adapter highlights it
                    // by that string.
                    price = (String) parent.getItemAtPosition(position);
                    adapterPrice.setCheckedContent(price);
                } else {
                    final HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setText("请输入自定义价格");
                    hintDialog.etMessage.setHint("最多输入" + maxPrice + "元");
                    hintDialog.etMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
                    hintDialog.showMessageEditView();
                    // Confirm does not close the dialog by itself, so a rejected value leaves it
                    // open for correction; only the accepted branch dismisses it.
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();

                            String inputPrice = hintDialog.etMessage.getText()
                                    .toString().trim();
                            if (TextUtils.isEmpty(inputPrice)) {
                                showToast("请输入自定义价格");
                            } else {
                                // Both bounds are inclusive: half-year allows 388 to 3988, yearly
                                // allows 798 to 7988. More than nine digits would overflow int
                                // and counts as over the maximum.
                                if (inputPrice.length() > 9 || Integer.parseInt(inputPrice) > maxPrice) {
                                    showToast("最多输入" + maxPrice + "元");
                                } else if (Integer.parseInt(inputPrice) < minPrice) {
                                    showToast("最少输入" + minPrice + "元");
                                } else {
                                    price = inputPrice;
                                    // A custom value equal to a preset resets the slot to the
                                    // custom-entry label and highlights the preset instead.
                                    // Example: on the half-year page, 988 selects the 988 preset,
                                    // while 500 is written into the slot and highlighted there.
                                    if (judgePriceArrayContain()) {
                                        listPrice.set(lastPosition, "自定义>>");
                                    } else {
                                        listPrice.set(lastPosition, price);
                                    }
                                    adapterPrice.setCheckedContent(price);

                                    hintDialog.dismiss();
                                }
                            }
                        }
                    });
                    hintDialog.show();
                }
            }
        });

        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                // The status text always describes what toggling would do next, based on the new
                // checked state.
                if (isChecked) {
                    tvSwitch.setText("关闭后将不再为会员提供" + getTitleText() + "服务");
                } else {
                    tvSwitch.setText("开启后将为会员提供" + getTitleText() + "服务");
                }
                // A fresh click listener is installed on every check change and captures the new
                // isChecked value. CompoundButton toggles before it dispatches the click, so a
                // click runs the listener installed for that toggle.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the server reports the plan as on, a click does not turn it off
                        // directly. The checkbox is forced back to checked, and only confirming
                        // the dialog sends "off".
                        if ("on".equals(switchState)) {
                            final HintDialog dialog = new HintDialog(
                                    mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            dialog.setMessage("确认关闭" + getTitleText() + "？");
                            dialog.showMessageTextView();
                            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    setSwitchState("off");
                                }
                            });
                            dialog.show();

                            // Undoes the toggle the click caused; setSwitchState unchecks the box
                            // only after the server accepts "off".
                            cbSwitch.setChecked(true);
                        } else {
                            // While the plan is not on at the server, the switch only swaps the
                            // price panel and the off hint; nothing is sent until Submit.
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
                // Sends "on" together with the currently selected price; on success the screen
                // closes.
                setSwitchState("on");
            }
        });

        getData();
    }

    /**
     * 查看是否开启图文咨询按期
     */
    private void getData() {
        // Uses request code 1 with no bound view.
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SWITCH_TUWEN_QI);
        networkRequest.request(1, "查看图文咨询按期",
                null, true, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        FreeBean bean = gson.fromJson(response, FreeBean.class);
                        if (bean.getCode() == 0) {
                            // 获取数据成功

                            if (9 == pageType) {
                                // 图文咨询（半年）

                                switchState = bean.getMonth().getM6();
                                // The price comes back as a string that may carry a fractional
                                // part; it is trimmed further down.
                                price = bean.getPrice_six_months();// 价格
                            } else {
                                // 图文咨询（一年）

                                switchState = bean.getMonth().getM12();
                                price = bean.getPrice_whole_year();// 价格
                            }

                            // Only one panel's visibility is set here; the other keeps whatever
                            // the layout gave it.
                            if ("on".equals(switchState)) {
                                // 按期已开启
                                cbSwitch.setChecked(true);
                                llOn.setVisibility(View.VISIBLE);
                            } else {
                                // 按期未开启
                                cbSwitch.setChecked(false);
                                llOff.setVisibility(View.VISIBLE);
                            }

                            // A missing price falls back to the first preset, 688 for half-year or
                            // 1288 for yearly.
                            if (TextUtils.isEmpty(price)) {
                                price = dataPrice[0];
                            }
                            // Drops the fractional part so the value can match the preset strings;
                            // for example, "988.00" becomes "988".
                            if (price.contains("."))
                                price = price
                                        .substring(0, price.lastIndexOf("."));
                            // Appends the fifth, trailing slot that onItemClick treats as the
                            // custom entry. It holds the custom-entry label when the price is a
                            // preset, otherwise the price itself.
                            if (judgePriceArrayContain()) {
                                listPrice.add("自定义>>");
                            } else {
                                listPrice.add(price);
                            }
                            adapterPrice.setCheckedContent(price);

                            // The switch row appears only after a successful load; on a failed
                            // load it is not made visible here.
                            llSwitch.setVisibility(View.VISIBLE);
                        } else {
                            // 获取数据失败
                            showToast(bean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * 设置图文咨询按期开关状态
     *
     * @param switchX
     *            开关状态（on-开，off-关）
     */
    private void setSwitchState(final String switchX) {
        // The variant picks both the state key and the price key. The current price is sent with
        // the state every time, including when turning the plan off.
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SET_SWITCH_TUWEN_QI);

        if (9 == pageType) {
            // 图文咨询（半年）

            networkRequest.putParams("m6", switchX);
            networkRequest.putParams("price_six_months", price);
        } else {
            // 图文咨询（一年）

            networkRequest.putParams("m12", switchX);
            networkRequest.putParams("price_whole_year", price);
        }

        // Uses request code 2 and passes the checkbox to the request helper.
        networkRequest.request(2, "设置图文咨询按期",
                cbSwitch, true, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        BaseBean bean = gson.fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            // 操作成功

                            switchState = switchX;
                            if ("off".equals(switchX)) {
                                // Unchecking here also fires the change listener, which updates
                                // the status text and installs a new click listener.
                                cbSwitch.setChecked(false);

                                llOff.setVisibility(View.VISIBLE);
                                llOn.setVisibility(View.GONE);
                            } else {
                                // Turning the plan on ends the screen; the success toast below is
                                // still shown.
                                finishActivity();
                            }

                            showToast("设置成功");
                        } else {
                            // 操作失败
                            showToast(bean.getErrMsg());
                        }
                    }
                });
    }

}
