/*
 * Shows team entries as rows. Each row has the team title, a badge holding the title's first
 * character, and a background chosen from the team's review flag.
 */
package com.bm.zhx.adapter.leftmenu.income;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.team.MyTeamBean;

import java.util.List;

//首页以及我的团队中的适配器
public class TeamListAdapter  extends CommonBaseAdapter {
    public TeamListAdapter(Context mContext, List<MyTeamBean.Data.MyTeam> mData) {
        super(mContext, mData, R.layout.item_team_list);
    }


    @Override
    public void convert(CommonViewHolder commonViewHolder, int i, Object item) {
        MyTeamBean.Data.MyTeam myTeam = (MyTeamBean.Data.MyTeam) item;

        TextView tv_a = commonViewHolder .getView(R.id.tv_item_team_a);
        TextView tv_name = commonViewHolder .getView(R.id.tv_item_team_name);
        LinearLayout ll = commonViewHolder .getView(R.id.ll);

        // substring(0,1) takes the first character; for example, the title "Alpha" gives the badge
        // "A".
        tv_a.setText(myTeam.title.substring(0,1));
        tv_name.setText(myTeam.title);
        // Only review "1" gets the approved background; every other value gets the pending one.
        // equals is called on the field, so review must not be null.
        if (myTeam.review.equals("1")){
            ll.setBackgroundResource(R.mipmap.team_tongguo_bg);
        }else {
            ll.setBackgroundResource(R.mipmap.team_daishenhe_bg);
        }
    }
}
