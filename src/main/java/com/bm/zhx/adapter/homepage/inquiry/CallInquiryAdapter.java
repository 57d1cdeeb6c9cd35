/*
 * Binds call-consultation orders to item_inquiry_call rows. Each order's order_status,
 * replay_status and modify_count become a status label, an icon and up to two action buttons.
 * Tapping the row opens OrderDetailActivity with the order number and the type "call". Tapping a
 * button dispatches on that button's current text to the matching method of an OnCallback set by
 * the host. The labels therefore both show the action and decide it, so the texts set in convert
 * must stay identical to those matched in the click switches.
 */
package com.bm.zhx.adapter.homepage.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.leftmenu.order.OrderDetailActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.inquiry.InquiryBean;
import com.bm.zhx.util.DateUtil;

import java.util.List;

public class CallInquiryAdapter extends CommonBaseAdapter {

    /**
     * Optional host callback; while it is null every button tap does nothing.
     */
    private OnCallback onCallback;

    public CallInquiryAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas, R.layout.item_inquiry_call);
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, final Object bean) {

        final InquiryBean.Orders orders = (InquiryBean.Orders) bean;

        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        LinearLayout ll_item_inquiry_call_main= (LinearLayout) holder.getView(R.id.ll_item_inquiry_call_main);

        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_status = (TextView) holder.getView(R.id.tv_status);

        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_info = (TextView) holder.getView(R.id.tv_info);
        TextView tv_region = (TextView) holder.getView(R.id.tv_region);

        TextView tv_service = (TextView) holder.getView(R.id.tv_service);

        holder.getView(R.id.line);

        final TextView tv_call_right = (TextView) holder.getView(R.id.tv_right);
        final TextView tv_call_left = (TextView) holder.getView(R.id.tv_left);

        /**
         * 通话时间
         */
        TextView tv_call_time= (TextView) holder.getView(R.id.tv_call_time);


        LinearLayout ll_bottom = ( LinearLayout ) holder.getView(R.id.ll_bottom);

        tv_name.setText(orders.name);
        tv_info.setText(orders.sex + " | " + orders.age + "岁");
        // Drops the last three characters of order_start, so a value ending in seconds such as
        // ":ss" shows without them. A value shorter than three characters throws.
        tv_time.setText(orders.order_start.substring(0, orders.order_start.length() - 3));
        tv_service.setText(  orders.ill_desc);


        // Without a reschedule the text shows the start to end range. The end keeps only the
        // characters from index 11 on, so an end formatted as "yyyy-MM-dd HH:mm" contributes just
        // its HH:mm. With a reschedule only modify_time is shown.
        if(TextUtils.isEmpty(orders.modify_time)){

            String order_start = DateUtil.formatDate( orders.order_start );
            String order_end = DateUtil.formatDate( orders.order_end );

            tv_call_time.setText("通话时间："+order_start+"-"+order_end.substring(11,order_end.length()));

        }else{

            String modify_time= DateUtil.formatDate( orders.modify_time );

            tv_call_time.setText("通话时间："+modify_time.substring(0,modify_time.length()));

        }

        // Buttons are hidden and the bottom bar is shown before the switch because the row view
        // may be recycled from an order in another state. Each case then turns on only what it
        // needs, and an unlisted status ends with both buttons hidden.
        tv_call_left.setVisibility( View.GONE );
        tv_call_right.setVisibility( View.GONE );
        ll_bottom.setVisibility( View.VISIBLE );


        switch (orders.order_status) {
            case 2:
                tv_status.setTextColor( mContext.getResources().getColor( R.color.orange ) );
                tv_call_left.setVisibility( View.VISIBLE );
                tv_call_right.setVisibility( View.VISIBLE );
                iv_icon.setImageResource( R.mipmap.ic_calendar_on );
                // With replay_status "3" the order is labelled 已通话; the left button redials and
                // the right button ends the consultation.
                if("3".equals( orders.replay_status)){
                    tv_status.setText( "已通话" );
                    tv_call_left.setText( "重拨" );
                    tv_call_right.setText( "结束咨询" );
                }else {
                    tv_status.setText( "待通话" );

                    // Otherwise the right button reads 重拨 for replay_status "2" and 拨打电话 for "1".
                    if("2".equals( orders.replay_status)){
                        tv_call_right.setText( "重拨" );
                    }else if("1".equals( orders.replay_status)){
                        tv_call_right.setText( "拨打电话" );
                    }


                    // Rescheduling is offered while modify_count is below 2. A count of 0 or 1
                    // gives 修改时间, while 2 or more gives 取消订单.
                    if (orders.modify_count < 2) {
                        tv_call_left.setText( "修改时间" );
                    } else {
                        tv_call_left.setText( "取消订单" );
                    }
                }
                break;
            case 3:
                tv_status.setText("已取消");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.gray));
                // Cancelled orders hide the whole bottom bar, so neither button can be tapped.
                ll_bottom.setVisibility( View.GONE );
                iv_icon.setImageResource( R.mipmap.ic_calendar );
                break;
            case 4:
                tv_status.setText("已完成");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_call_left.setVisibility(View.VISIBLE);
                tv_call_left.setText( "查看交流" );
                iv_icon.setImageResource( R.mipmap.ic_calendar_on );
                break;
            default:
                break;
        }

        // The whole row opens the detail page; the Bundle carries order_no and order_type "call".
        ll_item_inquiry_call_main.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent_order_detail=new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString( "order_no",orders.order_no );
                bundle.putString( "order_type", "call" );
                intent_order_detail.putExtras( bundle );
                mContext.startActivity( intent_order_detail );
            }
        } );

        tv_call_left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Dispatches on the label rather than the status, so the action always matches
                // what the user saw. A label not listed here, such as an empty one, does nothing.
                switch (tv_call_left.getText().toString()) {
                    case "重拨":
                        if (onCallback != null) {//拨打电话
                            onCallback.onDial( orders );
                        }
                        break;
                    case "修改时间":
                        if (onCallback != null) {//改期
                            onCallback.onUpdateDate( orders );
                        }
                        break;
                    case "取消订单":
                        if (onCallback != null) {//取消订单
                            // Cancel is the only action that also receives the row position.
                            onCallback.onCancelOrder( orders ,position);
                        }
                        break;
                    case "查看交流"://跳转到查看交流页面
                        if (onCallback != null) {//查看交流
                            onCallback.onShowRecord( orders );
                        }
                        break;
                }

            }
        } );

        tv_call_right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                switch (tv_call_right.getText().toString()) {
                    case "拨打电话":
                    case "重拨":
                        if (onCallback != null) {//拨打电话
                            onCallback.onDial( orders );
                        }
                        break;
                    case "结束咨询":
                        if (onCallback != null) {//结束咨询
                            onCallback.onOverOrder( orders );
                        }
                        break;
                }

            }
        } );

    }


    public void setOnCallback( OnCallback onCallback ) {
        this.onCallback = onCallback;
    }

    /**
     * An abstract class with empty method bodies rather than an interface, so a host overrides
     * only the actions it handles and the rest do nothing.
     */
    public static abstract class OnCallback {
        public void onDial( InquiryBean.Orders bean ) {
        }

        ;

        public void onOverOrder( InquiryBean.Orders bean ) {
        }

        ;

        public void onCancelOrder( InquiryBean.Orders bean ,int position ) {
        }

        ;

        public void onUpdateDate( InquiryBean.Orders bean ) {
        }

        ;

        public void onShowRecord( InquiryBean.Orders bean ) {
        }

        ;
    }


}
