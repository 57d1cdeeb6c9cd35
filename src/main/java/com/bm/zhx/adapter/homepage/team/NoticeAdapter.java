/*
 * Fills each team notice row from its bean: title, technical, author name, creation text, read
 * count and content. The adapter holds no state and sets no listeners.
 */
package com.bm.zhx.adapter.homepage.team;

import android.content.Context;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.team.NoticeBean;

import java.util.List;

/**
 * 团队公告
 */
public class NoticeAdapter extends CommonBaseAdapter {

    public NoticeAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_team_notice);
    }

    @Override
    public void convert(CommonViewHolder holder, int position, Object item) {
        // Items must be NoticesData beans, or the cast throws when the row is bound.
        NoticeBean.NoticesData bean = (NoticeBean.NoticesData) item;

        TextView tv_item_team_notice_title = holder.getView(R.id.tv_item_team_notice_title);
        TextView tv_item_team_notice_technical = holder.getView(R.id.tv_item_team_notice_technical);
        TextView tv_item_team_notice_name = holder.getView(R.id.tv_item_team_notice_name);
        TextView tv_item_team_notice_created = holder.getView(R.id.tv_item_team_notice_created);
        TextView tv_item_team_notice_read_count = holder.getView(R.id.tv_item_team_notice_read_count);
        TextView tv_item_team_notice_content = holder.getView(R.id.tv_item_team_notice_content);

        tv_item_team_notice_title.setText(bean.getTitle());
        tv_item_team_notice_technical.setText(bean.getTechnical());
        tv_item_team_notice_name.setText(bean.getName());
        tv_item_team_notice_created.setText(bean.getCreated());
        // The read count is joined to a fixed suffix, so a count of 12 displays as "12人阅读".
        tv_item_team_notice_read_count.setText(bean.getRead_count() + "人阅读");
        tv_item_team_notice_content.setText(bean.getContent());
    }
}
