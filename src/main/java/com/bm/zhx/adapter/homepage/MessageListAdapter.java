/*
 * Binds one conversation row: time, an @-me marker, the last text, an unread count, and an icon
 * with a name. The two from values "patientOrder" and "patientAppoint" get a fixed icon and title,
 * while any other source loads the sender's head image and name.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.view.CircleImageView;

import java.util.List;

public class MessageListAdapter extends CommonBaseAdapter {

    public MessageListAdapter(Context context, List list) {
        super(context, list, R.layout.item_message_list);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        UserInfoBean.MessageBean bean = (UserInfoBean.MessageBean) item;
        CircleImageView civIcon = holder.getView(R.id.civ_item_message_list_icon);
        TextView tvName = holder.getView(R.id.tv_item_message_list_name);
        TextView tvData = holder.getView(R.id.tv_item_message_list_date);
        TextView tvContent = holder.getView(R.id.tv_item_message_list_content);
        TextView tvNum = holder.getView(R.id.tv_item_message_list_num);
        TextView tvAtMe = holder.getView(R.id.tv_at_me);

        if(!TextUtils.isEmpty(bean.getTimestamp())){
            // Appending three zeros multiplies the value by 1000, so "1700" becomes "1700000"
            // before Tools.timeToDate formats it. A null or empty timestamp shows "无记录" instead.
            tvData.setText(Tools.timeToDate(bean.getTimestamp() + "000"));
        }else {
            tvData.setText("无记录");
        }

        if(bean.getIs_at_me() == 1){
            tvAtMe.setVisibility(View.VISIBLE);
        }else {
            tvAtMe.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.getText())){
            tvContent.setText(bean.getText());
        }else {
            tvContent.setText("暂无消息");
        }
        // The count text is set even when hidden; zero or less hides it with INVISIBLE, so the row
        // layout does not shift.
        tvNum.setText(bean.getUnread_num() + "");
        if(bean.getUnread_num() > 0){
            tvNum.setVisibility(View.VISIBLE);
        }else {
            tvNum.setVisibility(View.INVISIBLE);
        }
        // equals is called on getFrom(), so a null source throws here.
        if(bean.getFrom().equals("patientOrder")){
            ImageLoadUtil.loading(mContext,R.mipmap.ic_message_order, civIcon);
            tvName.setText("我的订单");
        }else if(bean.getFrom().equals("patientAppoint")){
            ImageLoadUtil.loading(mContext,R.mipmap.ic_message_yuyue, civIcon);
            tvName.setText("预约消息");
        }else {
            ImageLoadUtil.loadingAnewTX(mContext,bean.getHeadimg(), civIcon);
            tvName.setText(bean.getName());
        }
    }
}
