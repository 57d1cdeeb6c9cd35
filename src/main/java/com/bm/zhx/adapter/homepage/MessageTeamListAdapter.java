/*
 * Each row shows a team title above a nested MyListView of that team's messages, bound with
 * MessageListAdapter. Tapping a message starts ChatTeamActivity with its team id, its trimmed name
 * and its unread count as extras.
 */
package com.bm.zhx.adapter.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.message.ChatTeamActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.team.TeamMessageBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.view.MyListView;

import java.util.List;

public class MessageTeamListAdapter extends CommonBaseAdapter {

    public MessageTeamListAdapter(Context context, List list) {
        super(context, list, R.layout.item_team_message_list);
    }

    @Override
    public void convert(final CommonViewHolder holder, final int position, final Object item) {
        TeamMessageBean bean = (TeamMessageBean) item;
        TextView tvTitle = holder.getView(R.id.tv_item_team_message_list_title);
        MyListView lvList = holder.getView(R.id.lv_item_team_message_list);
        tvTitle.setText(bean.getTitle());
        // A new inner adapter and click listener are created on every bind.
        lvList.setAdapter(new MessageListAdapter(mContext, bean.getList()));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position parameter hides the outer one and indexes the nested message list.
                UserInfoBean.MessageBean bean = (UserInfoBean.MessageBean) parent.getItemAtPosition(position);

                Intent intent = new Intent(mContext, ChatTeamActivity.class);
                Bundle extras = new Bundle();
                extras.putString("teamId", bean.getTeam_id());
                // Removes every occurrence of "专家团队", so "心内科专家团队" becomes "心内科".
                extras.putString("teamName", bean.getName().replace("专家团队", ""));
                extras.putInt("unRead", bean.getUnread_num());
                intent.putExtras(extras);
                mContext.startActivity(intent);
            }
        });

    }
}
