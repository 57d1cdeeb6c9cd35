/*
 * Shows review entries grouped by month. Each row prints the month with a month suffix and fills
 * its nested RecyclerView with a fresh MembersReportUserRvAdapter over that month's list.
 */
package com.bm.zhx.adapter.homepage.members;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.common.CommonRecyclerAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.MembersReportDateListBean;
import com.bm.zhx.bean.homepage.members.MembersReportUserBean;

import java.util.List;

public class MembersReportDateRvAdapter extends CommonRecyclerAdapter<MembersReportDateListBean> {

    /**
     * Holds only the most recently bound month's inner adapter, because each bind replaces it.
     */
    private MembersReportUserRvAdapter membersAdapter;

    public MembersReportDateRvAdapter(Context mContext, List<MembersReportDateListBean> mDatas) {
        super(mContext, mDatas, R.layout.item_members_report_date);
    }

    @Override
    public void convert(CommonViewHolder helper, int position, MembersReportDateListBean membersReportDateListBean) {
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        RecyclerView rvUser = (RecyclerView) helper.getView(R.id.rv_user);


        tvDate.setText(membersReportDateListBean.getMonth()+"月");


        initAdapter(membersReportDateListBean.getList(),rvUser);
    }

    /**
     * Runs on every bind, so a recycled row gets a new layout manager and adapter. This keeps a
     * reused row from listing another month's users.
     */
    private void initAdapter(List<MembersReportUserBean> mDatas, RecyclerView rvUser) {
        rvUser.setLayoutManager(new LinearLayoutManager(mContext));
        membersAdapter = new MembersReportUserRvAdapter(mContext,mDatas);
        rvUser.setAdapter(membersAdapter);
    }
}
