package com.bm.zhx.adapter.homepage.appointment;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.appointment.AppointmentProgressBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Renders the progress timeline, and only the final row is highlighted.
 */
public class AppointmentProgressAdapter extends CommonBaseAdapter {
    public AppointmentProgressAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_appointment_progress);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        AppointmentProgressBean.ProgressList progress = (AppointmentProgressBean.ProgressList) item;
        final ImageView iv_dot = holder.getView(R.id.iv_dot);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_name_title = holder.getView(R.id.tv_name_title);

        // created holds seconds since the epoch as a string, so it is scaled to milliseconds:
        // "1500000000" becomes 1500000000000. A null or non-numeric value throws
        // NumberFormatException. "aa hh" gives 12-hour time with a Chinese AM/PM marker.
        tv_time.setText(new SimpleDateFormat("yyyy/MM/dd aa hh:mm", Locale.CHINESE).format(new Date(Long.parseLong(progress.created) * 1000)));
        tv_name_title.setText(progress.content);
        // Below Jelly Bean neither the colour nor the dot is set, so rows keep the layout
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (position == mDatas.size() - 1) {
                tv_name_title.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                iv_dot.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.dian_blue));
            } else {
                tv_name_title.setTextColor(mContext.getResources().getColor(R.color.black));
                iv_dot.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.dian1));
            }
        }
    }
}
