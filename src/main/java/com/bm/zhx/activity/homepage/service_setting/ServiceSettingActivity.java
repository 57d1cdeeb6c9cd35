/*
 * Lists six consultation services with an enabled or disabled label for each; tapping a row opens
 * that service's own settings screen. getSettingState runs on every onResume, so the labels
 * refresh on first display and whenever the user comes back from a sub-screen. The server encodes
 * most switches as "2" for on, but the 6- and 12-month options use "on". The appointment switch
 * value is kept from the last fetch and passed to MenZhenActivity. When opened with activityName
 * "IncomeActivity" or "MyInquiriesActivity", the title changes and the top and bottom sections are
 * hidden.
 */
package com.bm.zhx.activity.homepage.service_setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 工作室服务设置
 */
public class ServiceSettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llMain, llSwitchFree, llSwitchTuWenCi, llSwitchTuWenQiM6, llSwitchTuWenQiM12,
            llSwitchPhone, llSwitchMenZhen, llTop, llBottom;
    private TextView tvSwitchFree, tvSwitchTuWenCi, tvSwitchTuWenQiM6, tvSwitchTuWenQiM12,
            tvSwitchPhone, tvSwitchMenZhen;
    /**
     * Filled only by a successful getSettingState. A tap on that row before the first response
     * passes null in the bundle.
     */
    private String menZhenSwitch;
    /**
     * ARGB colours: the first is used for enabled labels and the second for disabled ones.
     */
    private int onColor = 0xFF3F81EE,
            offColor = 0xFFC8C8C8;

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_service_setting_switch_main);
        llSwitchFree = (LinearLayout) findViewById(R.id.ll_service_setting_switch_free);
        // Every row sends clicks to this activity's onClick, which dispatches on the view id.
        llSwitchFree.setOnClickListener(this);
        tvSwitchFree = (TextView) findViewById(R.id.tv_service_setting_switch_free);
        llSwitchTuWenCi = (LinearLayout) findViewById(R.id.ll_service_setting_switch_tuWen_ci);
        llSwitchTuWenCi.setOnClickListener(this);
        tvSwitchTuWenCi = (TextView) findViewById(R.id.tv_service_setting_switch_tuWen_ci);
        llSwitchTuWenQiM6 = (LinearLayout) findViewById(R.id.ll_service_setting_switch_tuWen_qi_m6);
        llSwitchTuWenQiM6.setOnClickListener(this);
        tvSwitchTuWenQiM6 = (TextView) findViewById(R.id.tv_service_setting_switch_tuWen_qi_m6);
        llSwitchTuWenQiM12 = (LinearLayout) findViewById(R.id.ll_service_setting_switch_tuWen_qi_m12);
        llSwitchTuWenQiM12.setOnClickListener(this);
        tvSwitchTuWenQiM12 = (TextView) findViewById(R.id.tv_service_setting_switch_tuWen_qi_m12);
        llSwitchPhone = (LinearLayout) findViewById(R.id.ll_service_setting_switch_phone);
        llSwitchPhone.setOnClickListener(this);
        tvSwitchPhone = (TextView) findViewById(R.id.tv_service_setting_switch_phone);
        llSwitchMenZhen = (LinearLayout) findViewById(R.id.ll_service_setting_switch_menZhen);
        llSwitchMenZhen.setOnClickListener(this);
        tvSwitchMenZhen = (TextView) findViewById(R.id.tv_service_setting_switch_menZhen);
        llTop = (LinearLayout) findViewById(R.id.ll_service_setting_top);
        llBottom = (LinearLayout) findViewById(R.id.ll_service_setting_bottom);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_service_setting);
        setTitle("工作室服务设置");
        assignViews();
    }

    @Override
    public void initData() {
        String activityName = getIntent().getStringExtra("activityName");

        // Any other or missing activityName keeps the full layout and the default title.
        if (!TextUtils.isEmpty(activityName)) {
            if (activityName.equals("IncomeActivity") || activityName.equals("MyInquiriesActivity")) {
                setTitle("图文设置");
                llTop.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means changes saved in a sub-screen show up as
        // soon as this screen is visible again.
        getSettingState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_service_setting_switch_free:
                startActivity(FreeActivity.class);
                break;
            case R.id.ll_service_setting_switch_tuWen_ci:
                startActivity(TuWenCiActivity.class);
                break;
            case R.id.ll_service_setting_switch_tuWen_qi_m6:
                // The same TuWenQiActivity serves both period options; only pageType differs, 9
                // for the 6-month row and 10 for the 12-month row.
                mBundle.putInt("pageType", 9);
                startActivity(TuWenQiActivity.class, mBundle);
                break;
            case R.id.ll_service_setting_switch_tuWen_qi_m12:
                mBundle.putInt("pageType", 10);
                startActivity(TuWenQiActivity.class, mBundle);
                break;
            case R.id.ll_service_setting_switch_phone:
                startActivity(PhoneActivity.class);
                break;
            case R.id.ll_service_setting_switch_menZhen:
                mBundle.putString("menZhenSwitch", menZhenSwitch);
                startActivity(MenZhenActivity.class, mBundle);
                break;
        }
    }

    /**
     * 获取咨询服务设置项状态
     */
    private void getSettingState() {
        networkRequest.setURL(RequestUrl.GET_SWITCH);
        networkRequest.request(1, "获取所有设置状态", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SwitchStateBean bean = gson.fromJson(result, SwitchStateBean.class);
                // All labels are set in one pass, and the main layout is shown only after that. On
                // an error code, the message is shown as a toast and the list stays hidden.
                if (bean.getCode() == 0) {
                    // 免费关注
                    if ("2".equals(bean.getMsg().getFree_switch())) {
                        tvSwitchFree.setText("已开通");
                        tvSwitchFree.setTextColor(onColor);
                    } else {
                        tvSwitchFree.setText("未开通");
                        tvSwitchFree.setTextColor(offColor);
                    }
                    // 图文次
                    if ("2".equals(bean.getMsg().getChat_switch())) {
                        tvSwitchTuWenCi.setText("已开通");
                        tvSwitchTuWenCi.setTextColor(onColor);
                    } else {
                        tvSwitchTuWenCi.setText("未开通");
                        tvSwitchTuWenCi.setTextColor(offColor);
                    }
                    // 图文期M6
                    if ("on".equals(bean.getMsg().getM6())) {
                        tvSwitchTuWenQiM6.setText("已开通");
                        tvSwitchTuWenQiM6.setTextColor(onColor);
                    } else {
                        tvSwitchTuWenQiM6.setText("未开通");
                        tvSwitchTuWenQiM6.setTextColor(offColor);
                    }
                    // 图文期M12
                    if ("on".equals(bean.getMsg().getM12())) {
                        tvSwitchTuWenQiM12.setText("已开通");
                        tvSwitchTuWenQiM12.setTextColor(onColor);
                    } else {
                        tvSwitchTuWenQiM12.setText("未开通");
                        tvSwitchTuWenQiM12.setTextColor(offColor);
                    }
                    // 电话咨询
                    if ("2".equals(bean.getMsg().getCall_switch())) {
                        tvSwitchPhone.setText("已开通");
                        tvSwitchPhone.setTextColor(onColor);
                    } else {
                        tvSwitchPhone.setText("未开通");
                        tvSwitchPhone.setTextColor(offColor);
                    }
                    // 门诊
                    menZhenSwitch = bean.getMsg().getAppoint_switch();
                    if ("2".equals(bean.getMsg().getAppoint_switch())) {
                        tvSwitchMenZhen.setText("已开通");
                        tvSwitchMenZhen.setTextColor(onColor);
                    } else {
                        tvSwitchMenZhen.setText("未开通");
                        tvSwitchMenZhen.setTextColor(offColor);
                    }

                    // Hidden until the first successful response; later refreshes update the
                    // labels in place.
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
