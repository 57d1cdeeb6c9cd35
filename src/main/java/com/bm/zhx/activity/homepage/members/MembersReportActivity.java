/*
 * Screen for member check-ins that loads the auto-approval switch state and the check-in date list
 * when it starts. Tapping the switch image flips the shared `checkbox` flag (1 is off, 2 is on),
 * updates the label, and posts the new value. The icon changes only after the server accepts the
 * change; on a nonzero code the flag and label are flipped back. The list arrives once and the
 * adapter is built after it.
 */
package com.bm.zhx.activity.homepage.members;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.MembersReportDateRvAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.MembersReportDateListBean;
import com.bm.zhx.bean.homepage.members.MembersReportListBean;
import com.bm.zhx.bean.leftmenu.income.SwitchStateBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员报到
 */

public class MembersReportActivity extends BaseActivity {

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_members_report);
        setTitle("会员报到");

        checkboxV = findViewById(R.id.checkbox_v);
        rvDate = findViewById(R.id.rv_date);
        tvSwTitle = findViewById(R.id.tv_sw_title);

        checkboxV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optimistic toggle: 1 (off) becomes 2 (on) and the reverse. The label changes at
                // once, but the icon waits for the reply handled in reqSetCheckIn.
                if (checkbox == 1) {
                    checkbox = 2;
                    tvSwTitle.setText("已开启会员报到自动同意");
                } else {
                    checkbox = 1;
                    tvSwTitle.setText("已关闭会员报到自动同意");
                }

                // Must run after the toggle above, because reqSetCheckIn sends the current
                // `checkbox` value as the "switch" parameter.
                reqSetCheckIn();
            }
        });

    }

    @Override
    public void initData() {
        getSettingState();

        reqCheckInList();
    }

    private RecyclerView rvDate;

    private List<MembersReportDateListBean> mList = new ArrayList<>();

    private MembersReportDateRvAdapter membersReportDateRvAdapter;

    /**
     * Called only from the list callback, so rvDate has no adapter until the check-in list has
     * arrived.
     */
    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvDate.setLayoutManager(manager);
        membersReportDateRvAdapter = new MembersReportDateRvAdapter(this, mList);
        rvDate.setAdapter(membersReportDateRvAdapter);
    }

    /**
     * 获取列表
     */
    private void reqCheckInList() {
        networkRequest.setURL(RequestUrl.CHECK_IN_LIST);

        networkRequest.request(1, "患者报到", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String s) {
                MembersReportListBean bean = gson.fromJson(s, MembersReportListBean.class);

                // Code 0 means success. Items are appended to mList rather than replacing it, so a
                // second call would duplicate entries.
                if (bean.getCode() == 0) {
                    mList.addAll(bean.getList());
                    initAdapter();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }


    private ImageView checkboxV;

    /**
     * Starts as 1 (off) until getSettingState reads the server value.
     */
    private int checkbox = 1;

    private TextView tvSwTitle;


    private void reqSetCheckIn() {
        networkRequest.setURL(RequestUrl.SET_CHECK_IN);
        // Example: turning auto-approval on sends switch=2.
        networkRequest.putParams("switch", checkbox + "");

        networkRequest.request(2, "设置会员报到自动审核", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String s) {
                BaseBean baseBean = gson.fromJson(s, BaseBean.class);

                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());

                    if (checkbox == 1) {
                        checkboxV.setImageResource(R.mipmap.ic_members_report_sw_off);
                        tvSwTitle.setText("已关闭会员报到自动同意");
                    } else {
                        checkboxV.setImageResource(R.mipmap.ic_members_report_sw_on);
                        tvSwTitle.setText("已开启会员报到自动同意");
                    }

                } else {

                    // Rejected: the toggle made in the click handler is undone, restoring the
                    // previous flag and label. The icon was never changed, so it needs no reset.
                    if (checkbox == 1) {
                        checkbox = 2;
                        tvSwTitle.setText("已开启会员报到自动同意");
                    } else {
                        checkbox = 1;
                        tvSwTitle.setText("已关闭会员报到自动同意");
                    }

                    showToast(baseBean.getMsg());
                }
            }
        });
    }

    private void getSettingState() {
        networkRequest.setURL(RequestUrl.GET_SWITCH);

        networkRequest.request(1, "获取所有设置状态", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                SwitchStateBean bean = gson.fromJson(s, SwitchStateBean.class);

                if (bean.getCode() == 0) {
                    // Only the string "2" counts as on; any other review_switch value, including
                    // null, is treated as off.
                    if ("2".equals(bean.getMsg().getReview_switch())) {
                        checkbox = 2;
                        tvSwTitle.setText("已开启会员报到自动同意");

                        checkboxV.setImageResource(R.mipmap.ic_members_report_sw_on);
                    } else {
                        checkbox = 1;
                        tvSwTitle.setText("已关闭会员报到自动同意");

                        checkboxV.setImageResource(R.mipmap.ic_members_report_sw_off);
                    }
                }

            }
        });
    }
}
