/*
 * Shows and edits the phone-consultation setting: whether the service is on, its price and its
 * call length in minutes. initData builds the two option pickers, wires the checkbox and submit
 * button, and then calls getData, which loads the server state into switchState, price and minute
 * and renders them through setInfo. Picking an option, or entering a custom price, only changes
 * the local fields. Nothing is sent until setSwitchState posts the switch value together with the
 * current price and minute. The switch values are "1" for off and "2" for on.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.service_setting.PhoneBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;

public class PhoneActivity extends BaseActivity{
    private LinearLayout llMain, llSwitch, llOff, llOn, llTime, llPrice;
    private TextView tvSwitch, tvTime, tvPrice;
    private CheckBox cbSwitch;
    private Button btnSubmit;

    /**
     * Order matters: arrayPrice[1] ("99") and arrayMinute[0] ("10") are the defaults used by
     * getData and the values setInfo tags as suggested. The entry "自定义" is matched by text to open
     * the custom-price dialog.
     */
    private String[] arrayPrice = {"49", "99", "199", "299", "399", "499", "自定义"},
            arrayMinute = {"10", "15"};
    /**
     * Both pickers are created in initData and only shown by the row click listeners in
     * assignViews, so they must be built before the rows are tapped.
     */
    OptionsPickerView pvOptionsPrice, pvOptionsTime;
    private ArrayList<String> options1ItemsPrice = new ArrayList<>();
    private ArrayList<String> options1ItemsTime = new ArrayList<>();
    // 价格、时间
    private String price, minute,
            switchState = "";

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_service_phone_main);
        llSwitch = (LinearLayout) findViewById(R.id.ll_service_phone_switch);
        tvSwitch = (TextView) findViewById(R.id.tv_service_phone_switch);
        cbSwitch = (CheckBox) findViewById(R.id.cb_service_phone_switch);
        llOff = (LinearLayout) findViewById(R.id.ll_service_phone_off);
        llOn = (LinearLayout) findViewById(R.id.ll_service_phone_on);
        llTime = (LinearLayout) findViewById(R.id.ll_service_phone_time);
        tvTime = (TextView) findViewById(R.id.tv_service_phone_time);
        llPrice = (LinearLayout) findViewById(R.id.ll_service_phone_price);
        tvPrice = (TextView) findViewById(R.id.tv_service_phone_price);
        btnSubmit = (Button) findViewById(R.id.btn_service_phone_submit);

        // These listeners dereference pvOptionsTime and pvOptionsPrice, which are still null here
        // and are assigned later in initData.
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvOptionsTime.show();
            }
        });
        llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvOptionsPrice.show();
            }
        });

    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_phone);
        setTitle("电话咨询");
        assignViews();
    }

    @Override
    public void initData() {
        // 初始化价格时间选项器
        initPriceDialog();
        initTimeDialog();

        // This fires only when the checked state actually changes, including the setChecked calls
        // in getData, setSwitchState and the revert below. Each time it runs, it updates the hint
        // text and replaces the checkbox click listener with one that captures the new state b.
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                if (b) {
                    tvSwitch.setText("关闭后将不再为会员提供电话咨询服务");
                } else {
                    tvSwitch.setText("开启后将为会员提供电话咨询服务");
                }
                // CompoundButton toggles before it notifies its click listener, so the listener
                // installed during that toggle handles the same tap, with b as the state after the
                // tap.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the service is on, a tap does not turn it off directly. It asks for
                        // confirmation, and only onConfirm sends "1" to the server.
                        if ("2".equals(switchState)) {
                            HintDialog dialog = new HintDialog(mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            dialog.setMessage("确认关闭电话咨询服务？");
                            dialog.showMessageTextView();
                            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    setSwitchState("1");
                                }
                            });
                            dialog.show();
                            // This undoes the tap's toggle so the box stays checked while the
                            // dialog is open. The checked-change listener runs again with b=true
                            // and restores the "on" hint text.
                            cbSwitch.setChecked(true);
                        } else {
                            // When the service is not on, the tap only switches between the on and
                            // off panels; nothing is sent until submit.
                            if (b) {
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
            public void onClick(View view) {
                // Submitting always requests "2" (on) with whatever price and minute are currently
                // held. On success, setSwitchState closes the screen.
                setSwitchState("2");
            }
        });
        getData();
    }

    private void initPriceDialog() {
        // The picker list is a copy of arrayPrice, so an index returned by the picker maps to the
        // same entry in both.
        for (int i = 0; i < arrayPrice.length; i++) {
            options1ItemsPrice.add(arrayPrice[i]);
        }

        pvOptionsPrice = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if ("自定义".equals(options1ItemsPrice.get(options1))) {
                    final HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.tvTitle.setText("价格设置");
                    hintDialog.etMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
                    hintDialog.etMessage.setHint("价格最多499");
                    hintDialog.showMessageEditView();
                    // Confirm does not close this dialog by itself. It stays open on invalid input
                    // and is dismissed explicitly only after a valid price.
                    hintDialog.setConfirmDismiss(false);
                    hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            String priceCustom = hintDialog.etMessage.getText().toString();
                            int priceValue;
                            try {
                                // Input is digits only. "" or a string too long for an int, such
                                // as "99999999999", throws and becomes Integer.MAX_VALUE, so it
                                // fails the limit check below.
                                priceValue = Integer.parseInt(priceCustom);
                            } catch (NumberFormatException e) {
                                // 空或超长输入按超限处理
                                priceValue = Integer.MAX_VALUE;
                            }
                            // For example, "500" gives 500 > 499: the hint text is shown as a
                            // toast and the dialog stays open. "499" passes.
                            if (priceValue > 499) {
                                showToast(hintDialog.etMessage.getHint().toString());
                                return;
                            }
                            // The raw text is stored, not the parsed int. An entry of "0499"
                            // passes the check as 499 but is kept and sent as "0499".
                            price = priceCustom;
                            setInfo();
                            hintDialog.dismiss();
                        }
                    });
                    hintDialog.show();

                } else {
                    price = options1ItemsPrice.get(options1);
                    setInfo();
                }
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(Color.WHITE)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();
        // Options are single-level, so only options1 is used by the select callbacks.
        pvOptionsPrice.setPicker(options1ItemsPrice);
    }

    private void initTimeDialog() {
        for (int i = 0; i < arrayMinute.length; i++) {
            options1ItemsTime.add(arrayMinute[i]);
        }

        pvOptionsTime = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Changes only the local minute value; the server is updated on submit or when
                // switching off.
                minute = options1ItemsTime.get(options1);
                setInfo();
            }
        })
                .setTitleText("")
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setBgColor(Color.WHITE)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();
        pvOptionsTime.setPicker(options1ItemsTime);
    }

    /**
     * This refreshes both labels from price and minute and appends the suggested tag when they
     * match the defaults. For example, price "99" with minute "15" shows "99元（建议）" and "15分钟".
     */
    private void setInfo() {
        tvPrice.setText(price + "元");
        tvTime.setText(minute + "分钟");

        if (arrayPrice[1].equals(price)) {
            tvPrice.setText(price + "元（建议）");
        }
        if (arrayMinute[0].equals(minute)) {
            tvTime.setText(minute + "分钟（建议）");
        }
    }

    /**
     * 获取电话咨询开关状态
     */
    private void getData() {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SWITCH_PHONE);
        networkRequest.request(1, "查看电话咨询设置", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                PhoneBean bean = gson.fromJson(result, PhoneBean.class);
                // Non-zero codes show the server message and leave the main layout hidden, so the
                // options cannot be edited.
                if (bean.getCode() == 0) {
                    // Only "2" checks the box and shows the on panel; any other value, including
                    // null, is treated as off.
                    switchState = bean.getSwitchX();
                    if ("2".equals(bean.getSwitchX())) {
                        cbSwitch.setChecked(true);
                        llOn.setVisibility(View.VISIBLE);
                    } else {
                        cbSwitch.setChecked(false);
                        llOff.setVisibility(View.VISIBLE);
                    }
                    // An empty price or minute from the server falls back to "99" and "10", so
                    // setInfo never renders these as empty.
                    if (TextUtils.isEmpty(bean.getPrice())) {
                        price = arrayPrice[1];
                    } else {
                        price = String.valueOf(bean.getPrice());
                    }
                    if (TextUtils.isEmpty(bean.getMinute())) {
                        minute = arrayMinute[0];
                    } else {
                        minute = String.valueOf(bean.getMinute());
                    }
                    setInfo();
                    // The switch row and main layout are revealed only after a successful load,
                    // once the price and minute fields are filled.
                    llSwitch.setVisibility(View.VISIBLE);
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 设置电话咨询开关状态
     * switch：1关闭、2开启
     */
    private void setSwitchState(final String switchX) {
        networkRequest.setURL(RequestUrl.SERVICE_SETTING_SET_SWITCH_PHONE);
        // price and minute are sent with both switch values, so turning the service off also posts
        // the current price and minute.
        networkRequest.putParams("switch", switchX);
        networkRequest.putParams("price", price);
        networkRequest.putParams("minute", minute);
        networkRequest.request(2, "设置电话咨询服务", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // The local state is updated only after the server accepts the change. This
                    // keeps the "2" check in the checkbox click listener in step with the server.
                    switchState = switchX;
                    if ("1".equals(switchX)) {
                        // Turning off stays on the screen and shows the off panel. Turning on
                        // closes the screen. Both paths then show the success toast.
                        cbSwitch.setChecked(false);
                        llOff.setVisibility(View.VISIBLE);
                        llOn.setVisibility(View.GONE);
                    } else {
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
