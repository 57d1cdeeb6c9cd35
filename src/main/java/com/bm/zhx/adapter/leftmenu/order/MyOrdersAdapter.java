/*
 * Fills one row of an order list from a MyOrdersBean.Orders. It shows the patient name and a
 * status label and colour from order_status. A time row appears only when cancel_time is set. The
 * service description and its time come from order_type, and a paid amount row appears only when
 * an amount exists. Each optional row sets text and visibility together, so the row always matches
 * the current bean.
 */
package com.bm.zhx.adapter.leftmenu.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.order.MyOrdersBean;
import com.bm.zhx.util.DateUtil;
import com.bm.zhx.util.Tools;

import java.util.List;

public class MyOrdersAdapter extends CommonBaseAdapter {
    public MyOrdersAdapter(Context context, List list) {
        super(context, list, R.layout.item_my_orders);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object object) {

        MyOrdersBean.Orders bean = (MyOrdersBean.Orders) object;

        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_info = holder.getView(R.id.tv_info);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_region_title = holder.getView(R.id.tv_region_title);
        TextView tv_region = holder.getView(R.id.tv_region);
        TextView tv_service_title = holder.getView(R.id.tv_service_title);
        TextView tv_service = holder.getView(R.id.tv_service);
        TextView tv_time_title = holder.getView(R.id.tv_time_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        View line = holder.getView(R.id.line);


        tv_name.setText(bean.pat_name);


        //2：进行中 3：已取消 4：已结束
        switch (bean.order_status) {
            case 2:
                tv_status.setText("进行中");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                break;
            case 3:
                tv_status.setText("已取消");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
                break;
            case 4:
                tv_status.setText("已结束");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.grey));
                break;
        }

        // Visibility of the time row follows cancel_time alone, not order_status, so any order
        // with a cancel_time that Tools.isNull does not reject shows it.
        if (Tools.isNull(bean.cancel_time)) {
            //没取消的订单
            line.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_time_title.setVisibility(View.GONE);
        } else {
            //取消的订单
            tv_time.setText(DateUtil.formatDate(bean.cancel_time));

            line.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_time_title.setVisibility(View.VISIBLE);
        }


        //订单类型--1门诊预约 2图文咨询（按次）3图文咨询（按期）8团队咨询 9电话咨询
        switch (bean.order_type) {
            case 2:
                tv_region_title.setText("购买时间：");
                tv_region.setText(DateUtil.formatDate(bean.create_time));
                tv_info.setText("图文咨询(按次)");
                break;
            case 3:
                tv_region_title.setText("购买时间：");
                tv_region.setText(DateUtil.formatDate(bean.create_time));
                tv_info.setText("图文咨询(按期)");
                break;
            case 1:
                tv_info.setText("门诊预约");
                tv_region_title.setText("预约时间：");
                tv_region.setText(bean.appoint_time);
                break;
            case 8:
                tv_region_title.setText("购买时间：");
                tv_region.setText(DateUtil.formatDate(bean.create_time));
                tv_info.setText("团队咨询");
                break;
            case 9:
                tv_region_title.setText("购买时间：");
                tv_region.setText(DateUtil.formatDate(bean.create_time));
                tv_info.setText("电话咨询");
                break;
        }

        // The amount and its title are hidden or shown together, decided by Tools.isNull on the
        // pay_amount string.
        if (Tools.isNull(bean.pay_amount)) {
            //未消费
            tv_service_title.setVisibility(View.GONE);
            tv_service.setVisibility(View.GONE);
        } else {
            //已消费
            tv_service.setText(bean.pay_amount);
            tv_service_title.setVisibility(View.VISIBLE);
            tv_service.setVisibility(View.VISIBLE);
        }



    }
}
