/*
 * Binds expert-team entries in one of two modes chosen by index. Both modes show the team's title,
 * name, skill, image and review status. Mode 2 also shows a join bar with accept and decline
 * buttons for entries still awaiting the user's answer. reqReview posts the choice to
 * team/joinTeam/<team_id>. On code 0 it marks the bean accepted or removes it from mDatas, then
 * refreshes. The server's message is shown as a toast in every case.
 */
package com.bm.zhx.adapter.homepage.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.team.MyTeamBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.google.gson.Gson;

import java.util.List;

public class MyTeamAdapter extends CommonBaseAdapter {

    /**
     * Fixed at construction. Any value other than 1 or 2 binds nothing, so rows keep whatever a
     * reused view last showed.
     */
    private int index = 1;

    public MyTeamAdapter(Context context, List datas, int index) {
        super(context, datas, R.layout.item_my_team);
        this.index = index;
    }

    @Override
    public void convert(CommonViewHolder holder, final int position, Object item) {
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_name_title = holder.getView(R.id.tv_name_title);
        TextView tv_info_title = holder.getView(R.id.tv_info_title);
        TextView tv_info = holder.getView(R.id.tv_info);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_status = holder.getView(R.id.tv_status);
        LinearLayout ll_jiaru = holder.getView(R.id.ll_jiaru);
        final TextView tv_no = holder.getView(R.id.tv_no);
        final TextView tv_yes = holder.getView(R.id.tv_yes);
        switch (index) {
            case 1:
                final MyTeamBean.Data.MyTeam bean = (MyTeamBean.Data.MyTeam) item;
                tv_name_title.setText(bean.title);
                tv_info_title.setText(bean.name);
                tv_time.setText("团队擅长：" + bean.skill);
                ImageLoadUtil.loadingAnewTX(mContext, bean.headimg, iv_icon);
                // Review "2" shows the orange rejected text and "3" shows the orange pending text.
                // Review "1" clears the text and sets the colour to blue. Any other value leaves
                // tv_status unchanged.
                if (bean.review.equals("2")) {
                    tv_status.setText("未通过");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else if (bean.review.equals("3")) {
                    tv_status.setText("待审核");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
                } else if (bean.review.equals("1")) {
                    tv_status.setText("");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.blue));
                }
                break;
            case 2:
                final MyTeamBean.Data.MyTeam bean2 = (MyTeamBean.Data.MyTeam) item;
                tv_name_title.setText(bean2.title);
                tv_info_title.setText(bean2.name);
                tv_time.setText("团队擅长：" + bean2.skill);
                ImageLoadUtil.loadingAnewTX(mContext, bean2.headimg, iv_icon);

                // Each branch sets the join bar's visibility explicitly, because a reused row may
                // arrive with the bar shown for a pending entry.
                if (bean2.review.equals("2")) {
                    tv_status.setText("未通过");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
                    ll_jiaru.setVisibility(View.GONE);
                } else if (bean2.review.equals("3")) {
                    tv_status.setText("等待加入");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
                    ll_jiaru.setVisibility(View.VISIBLE);
                    // The listeners capture bean2, so reqReview updates that object directly. "1"
                    // accepts the invitation and "2" declines it.
                    tv_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqReview("1", bean2);
                        }
                    });
                    tv_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reqReview("2", bean2);
                        }
                    });
                } else if (bean2.review.equals("1")) {
                    tv_status.setText("");
                    tv_status.setTextColor(mContext.getResources().getColor(R.color.blue));
                    ll_jiaru.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Sends the accept or decline decision for one team. The list is updated only when the server
     * reports code 0.
     */
    private void reqReview(final String review, final MyTeamBean.Data.MyTeam bean) {
        NetworkRequestUtil util = new NetworkRequestUtil(mContext);
        util.setURL(RequestUrl.MAIN_URL_ADDRESS + "team/joinTeam/" + bean.team_id);
        util.putParams("review", review);
        util.request(2, "加入/拒绝专家团队", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(data, BaseBean.class);
                // Accepting sets review to "1", so on the rebind the status text becomes empty and
                // the bar is hidden. Declining removes the bean from mDatas, so the row disappears
                // on refresh.
                if (baseBean.getCode() == 0) {
                    if (review.equals("1")) {
                        bean.review = "1";
                        MyTeamAdapter.this.notifyDataSetChanged();
                    } else if (review.equals("2")) {
                        mDatas.remove(bean);
                        MyTeamAdapter.this.notifyDataSetChanged();
                    }
                }
                // This runs outside the code check, so the server's message appears for failures
                // as well as successes.
                MessageUtil.showToast(baseBean.getMsg());
            }
        });
    }
}
