/*
 * Shows a read-only list of team members. Each row has an avatar, name, technical title, hospital
 * and department, and only the first row shows the tv_ling badge. Nothing in it responds to taps.
 */
package com.bm.zhx.adapter.homepage.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.List;

public class TeamDetailAdapter extends CommonBaseAdapter {

    public TeamDetailAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_my_team_detail);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_name_title = holder.getView(R.id.tv_name_title);
        TextView tv_technical = holder.getView(R.id.tv_technical1);
        TextView tv_ling = holder.getView(R.id.tv_ling);
        TextView tv_info_title = holder.getView(R.id.tv_info_title);
        TextView tv_info = holder.getView(R.id.tv_info);

        TeamDetailBean.Members bean = (TeamDetailBean.Members) item;

        // face is a path relative to the server base address, as in the edit adapter, so the full
        // image address is built by prefixing it.
        ImageLoadUtil.loadingTX(mContext, RequestUrl.MAIN_URL_ADDRESS + bean.face, iv_icon);

        // The else branch hides the badge again on reused rows, so only position 0 ever shows it.
        if (position == 0) {
            tv_ling.setVisibility(View.VISIBLE);
        } else {
            tv_ling.setVisibility(View.GONE);
        }

        tv_name_title.setText(bean.name);
        tv_technical.setText(bean.technical);
        tv_info_title.setText(bean.hospital);
        tv_info.setText(bean.department);
    }
}
