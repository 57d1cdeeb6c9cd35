/*
 * Edits a team's consultation service setting: an on/off switch, a price per consultation and a
 * message count. initData attaches the switch handler and loads the current values with
 * teamDetail, which falls back to 160 and 5 when the server gives none. The click handlers only
 * change switchState, price and stripNum and their labels. Nothing is sent until the save button
 * calls setSwitchState, which posts all three and closes the screen on success. Switch value "2"
 * means on, and turning the service off goes through a confirm dialog that sets "1".
 */
package com.bm.zhx.activity.homepage.team;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class TeamServiceSetActivity extends BaseActivity {

    private TextView tvSwitch;
    private CheckBox cbSwitch;
    private LinearLayout llServiceOff;
    private LinearLayout llServiceOn;
    private TextView tvPriceArrow;
    private TextView tvPrice;
    private TextView tvMsgNum;
    /**
     * Server switch value: "2" for on, "1" once closing is confirmed; empty until the detail load.
     */
    private String switchState = "";
    /**
     * Price as a unitless whole-number string, sent as-is on save.
     */
    private String price;
    /**
     * Message count picked from the picker or loaded from the server.
     */
    private String stripNum;
    /**
     * Suggested price, used for the dialog hint, the arrow shortcut and as fallback when the
     * server price is empty.
     */
    private String defPrice = "160";
    private String defStrip = "5";
    OptionsPickerView pvOptions;
    /**
     * Picker options; refilled on every pickItem call, and the picker's index selects from this
     * list.
     */
    List<String> listCount = new ArrayList<>();

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_team_set);
        setTitle("团队咨询服务设置");
        tvSwitch = (TextView) findViewById(R.id.tv_switch);
        cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
        llServiceOff = (LinearLayout) findViewById(R.id.ll_service_off);
        llServiceOn = (LinearLayout) findViewById(R.id.ll_service_on);
        tvPriceArrow = (TextView) findViewById(R.id.tv_price_arrow);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvMsgNum = (TextView) findViewById(R.id.tv_msg_num);
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择费用
                final HintDialog hintDialog = new HintDialog(mContext);
                hintDialog.tvTitle.setText("请设置价格");
                hintDialog.etMessage.setHint("建议" + defPrice + "元/次");
                // Number-only input keeps the entered price a plain whole number.
                hintDialog.etMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
                hintDialog.showMessageEditView();
                hintDialog.setConfirmDismiss(false);
                hintDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // Trimmed input; when it is empty a toast shows and dismiss is not called,
                        // and otherwise, e.g. with "200", price becomes "200" and the label
                        // 200元/次.
                        String s = hintDialog.etMessage.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            showToast("请输入自定义价格");
                        } else {
                            price = s;
                            tvPrice.setText(price + "元/次");
                            hintDialog.dismiss();
                        }
                    }
                });
                hintDialog.show();
            }
        });
        tvPriceArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//使用建议价格
                // Resets the price to the suggested 160 without opening a dialog.
                price = defPrice;
                tvPrice.setText(defPrice + "元/次");
            }
        });
        tvMsgNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择咨询条数
                pickItem(tvMsgNum);
            }
        });
        tv_public_titleBar_right.setText("保存");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchState();
            }
        });
    }

    @Override
    public void initData() {
        cbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so unchecked means
                // the user is switching off. The confirm dialog is shown, and the lines below
                // still force the on state until onConfirm sets switchState to "1" and swaps the
                // layouts. Checking the box just applies the on state.
                if (!cbSwitch.isChecked()) {
                    final HintDialog dialog = new HintDialog(mContext);
                    dialog.tvTitle.setVisibility(View.GONE);
                    dialog.setMessage("确认关闭图文咨询？");
                    dialog.showMessageTextView();
                    dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            switchState = "1";
                            cbSwitch.setChecked(false);
                            tvSwitch.setText("开启后将为患者提供图文咨询服务");
                            llServiceOn.setVisibility(View.GONE);
                            llServiceOff.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.show();
                }
                // Stays on until the close dialog is confirmed
                cbSwitch.setChecked(true);
                switchState = "2";
                tvSwitch.setText("关闭后将不再为患者提供图文咨询服务");
                llServiceOn.setVisibility(View.VISIBLE);
                llServiceOff.setVisibility(View.GONE);
            }
        });
        teamDetail();
    }

    private void teamDetail() {
        networkRequest.setURL(RequestUrl.TEAM_DETAIL + getIntent().getStringExtra("teamId"));
        networkRequest.request(1, "团队咨询服务设置-团队详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                TeamDetailBean bean = gson.fromJson(result, TeamDetailBean.class);
                if (bean.getCode() == 0) {
                    // The loaded values are what save sends unless the user changes them.
                    switchState = bean.teamChatSet.switchX;
                    price = bean.teamChatSet.price;
                    stripNum = bean.teamChatSet.num;
                    // Only the matching layout is made visible here.
                    if ("2".equals(switchState)) {
                        cbSwitch.setChecked(true);
                        llServiceOn.setVisibility(View.VISIBLE);
                        tvSwitch.setText("关闭后将不再为患者提供图文咨询服务");
                    } else {
                        cbSwitch.setChecked(false);
                        llServiceOff.setVisibility(View.VISIBLE);
                        tvSwitch.setText("开启后将为患者提供图文咨询服务");
                    }
                    // Empty or null server values fall back to the defaults, e.g. an empty num
                    // shows 5条 and an empty price 160元/次.
                    if (TextUtils.isEmpty(stripNum)) {
                        stripNum = defStrip;
                    }
                    if (TextUtils.isEmpty(price)) {
                        price = defPrice;
                    }
                    // Cuts from the last dot, e.g. "160.00" becomes "160", so the label and a
                    // later save use a whole number.
                    if (price.contains(".")) {
                        price = price.substring(0, price.lastIndexOf("."));
                    }
                    tvPrice.setText(price + "元/次");
                    tvMsgNum.setText(stripNum + "条");
                }
            }
        });
    }

    private void setSwitchState() {
        // Posts the switch, price and count held in the fields, not read again from the views; on
        // code 0 the screen closes and the server message is shown, otherwise the error message.
        networkRequest.setURL(RequestUrl.TEAM_SERVICE_SET + getIntent().getStringExtra("teamId"));
        networkRequest.putParams("switch", switchState);
        networkRequest.putParams("price", price);
        networkRequest.putParams("num", stripNum);
        networkRequest.request(2, "设置团队咨询服务", cbSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    finishActivity();
                    showToast(baseBean.getMsg());
                } else {
                    showToast(baseBean.getErrMsg());
                }

            }
        });
    }

    private void pickItem(final TextView textView) {
        // A new picker is built on each tap; the callback maps the first-column index into
        // listCount, e.g. index 2 gives "7", stored in stripNum and shown as 7条.
        pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String s = listCount.get(options1);
                stripNum = s;
                textView.setText(s + "条");
            }
        })
                .setTitleText("")
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(Color.WHITE)
                .setDividerColor(mContext.getResources().getColor(R.color.gray_line2))
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(5)
                .build();
        // Cleared before refilling so repeated taps don't duplicate the six options.
        listCount.clear();
        listCount.add("3");
        listCount.add("5");
        listCount.add("7");
        listCount.add("10");
        listCount.add("15");
        listCount.add("20");
        pvOptions.setPicker(listCount);
        pvOptions.show();
    }
}
