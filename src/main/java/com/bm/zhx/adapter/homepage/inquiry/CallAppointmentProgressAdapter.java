/*
 * Binds the progress entries of an appointment to item_appointment_progress rows in list order,
 * each with a time, a message and a dot icon. The message is a rescheduled-time notice when
 * modify_time is set, and the entry's content otherwise. The last entry in mDatas is drawn in the
 * theme colour with the blue dot; all other entries are black with the plain dot.
 */
package com.bm.zhx.adapter.homepage.inquiry;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.inquiry.CallAppointmentProgressBean;

import java.util.List;

public class CallAppointmentProgressAdapter extends CommonBaseAdapter {

    public CallAppointmentProgressAdapter( Context mContext, List mDatas) {
        super(mContext, mDatas, R.layout.item_appointment_progress);
    }

    @Override
    public void convert( CommonViewHolder holder, final int position, final Object bean ) {
        CallAppointmentProgressBean.ProgressList bean1= (CallAppointmentProgressBean.ProgressList) bean;

        ImageView iv_dot = ( ImageView ) holder.getView( R.id.iv_dot );
        TextView tv_time = ( TextView ) holder.getView( R.id.tv_time );
        TextView tv_name_title = ( TextView ) holder.getView( R.id.tv_name_title );

        tv_time.setText(bean1.created);
        // modify_time takes priority: any non-empty value replaces content with the message about
        // the adjusted time.
        if(!TextUtils.isEmpty(bean1.modify_time)){
            tv_name_title.setText("医生已将时间调整至"+bean1.modify_time);
        }else{
            tv_name_title.setText(bean1.content);
        }

        // Colour and dot are set only on API 16 and above. Below that level, rows keep whatever
        // the layout or a recycled row last set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // 最后一条高亮显示
            if (position == mDatas.size() - 1) {
                tv_name_title.setTextColor( mContext.getResources().getColor(R.color.colorTheme) );
                iv_dot.setImageDrawable(  mContext.getResources().getDrawable(R.mipmap.dian_blue) );
            } else {
                tv_name_title.setTextColor( mContext.getResources().getColor(R.color.black) );
                iv_dot.setImageDrawable(  mContext.getResources().getDrawable(R.mipmap.dian1) );

            }
        }

    }
}
