/*
 * Shows a member's current service, with links to set up free consultation and to that member's
 * orders, inside MembersDetailsActivity. The host passes in its order through setData, which
 * chooses the text from order status and type. Each time the tab becomes visible after its views
 * exist, it calls the host's getData. Both links pass the "membersAccount" value from the host
 * activity's intent.
 */
package com.bm.zhx.fragmet.homepage.members;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.members_details.FreeServiceActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.bean.homepage.members.MembersInfoBean;
import com.bm.zhx.fragmet.BaseFragment;

/**
 * 会员服务
 */

public class MembersServiceFragment extends BaseFragment implements View.OnClickListener {


    private TextView tvService;
    private LinearLayout llSetMianfei;
    private LinearLayout llOrder;


    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_members_service);

    }

    @Override
    public void initView() {

        tvService = (TextView) getView().findViewById(R.id.tv_members_service_service);
        llSetMianfei = (LinearLayout) getView().findViewById(R.id.ll_members_service_set_mianfei);
        llOrder = (LinearLayout) getView().findViewById(R.id.ll_members_service_order);

        llSetMianfei.setOnClickListener(this);
        llOrder.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // llOrder stays null until initView, so this skips the host call when visibility is
        // reported before the views exist.
        if (isVisibleToUser && llOrder != null) {

            ((MembersDetailsActivity) mContext).getData();

        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_members_service_set_mianfei:

                //设置免费咨询

                bundle = new Bundle();
                bundle.putString("membersAccount", mContext.getIntent().getStringExtra("membersAccount"));
                startActivity(FreeServiceActivity.class, bundle);

                break;
            case R.id.ll_members_service_order:
                //订单列表

                bundle = new Bundle();
                bundle.putInt("pageType", 12);//设置pageType为12，标示此订单是会员传送来的订单请求
                bundle.putString("membersAccount", mContext.getIntent().getStringExtra("membersAccount"));
                startActivity(MyOrdersActivity.class, bundle);

                break;
        }
    }

    /**
     * 当前服务
     */
    public void setData(MembersInfoBean.OrderBean order) {

        // Status "3" or "4" shows the no-service text and enables the free-service link. Status
        // "2" hides the link and disables it, while INVISIBLE keeps its space. Any other status
        // leaves the views unchanged.
        if ("3".equals(order.getOrder_status()) || "4".equals(order.getOrder_status())) {
            //当前没有服务项目 显示设置按钮
            tvService.setText("当前没有服务项目！");
            llSetMianfei.setVisibility(View.VISIBLE);
            llSetMianfei.setEnabled(true);

        } else if ("2".equals(order.getOrder_status())) {
            //订单服务中
            llSetMianfei.setVisibility(View.INVISIBLE);
            llSetMianfei.setEnabled(false);

            // Order types other than "2", "3" and "4" leave the service text unchanged.
            switch (order.getOrder_type()) {
                case "2":
                    //图文咨询（按次）
                    tvService.setText("图文咨询（按次）服务咨询剩余" + order.getCount_remain() + "条");
                    break;
                // order_end is in seconds and is compared with the current time in seconds. With
                // 200000 seconds left, 200000 / 86400 truncates to 2 days. Under 86400 seconds
                // left, it shows 0 days.
                case "3":
                    //图文咨询（按期）
                    if (order.getOrder_end() - System.currentTimeMillis() / 1000 < 24 * 3600) {
                        tvService.setText("图文咨询（按期）服务咨询剩余0天");
                    } else {
                        int day = (int) ((order.getOrder_end() - System.currentTimeMillis() / 1000) / (24 * 3600));

                        tvService.setText("图文咨询（按期）服务咨询剩余" + day + "天");
                    }
                    break;
                // Under a day left, only the remaining message count is shown. Otherwise whole
                // days and the count are shown together.
                case "4":
                    //免费咨询
                    if (order.getOrder_end() - System.currentTimeMillis() / 1000 < 24 * 3600) {
                        tvService.setText("免费咨询服务剩余" + order.getCount_remain() + "条");

                    } else {
                        int day = (int) ((order.getOrder_end() - System.currentTimeMillis() / 1000) / (24 * 3600));

                        tvService.setText("免费咨询服务剩余" + day + "天" + order.getCount_remain() + "条");
                    }

                    break;
            }
        }
    }
}
