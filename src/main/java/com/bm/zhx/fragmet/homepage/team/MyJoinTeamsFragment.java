/*
 * Lists the teams the account has joined, read from the joinTeam part of the same
 * RequestUrl.MY_TEAM response that the built-teams tab reads, with pull-down refresh and
 * tap-through to team details. initPull, run from initView, looks up lvList before initData binds
 * it to MyTeamAdapter, so the two must keep that order. getList refreshes the shared list in place
 * on every onResume, on visibility changes once the views exist, and on each pull-down.
 * isShowLoading decides whether the loading dialog appears.
 */
package com.bm.zhx.fragmet.homepage.team;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.team.TeamDetailActivity;
import com.bm.zhx.adapter.homepage.team.MyTeamAdapter;
import com.bm.zhx.bean.homepage.team.MyTeamBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyJoinTeamsFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView lvList;
    private TextView tvEmptyHint;
    /**
     * Holds MyTeamBean.Data.MyTeam items from joinTeam; the click handler reads rows back from it
     * by position.
     */
    private List list = new ArrayList<>();
    private MyTeamAdapter adapter;
    private PullToRefreshView pullToRefreshView = null;
    private boolean isShowLoading = true; // 是否显示加载弹框

    @Override
    public void setLayout() {
        setLayoutView(R.layout.ac_common_listview);
    }

    @Override
    public void initView() {
        initPull();
    }

    @Override
    public void initData() {
        // The third argument is 2 here; the built-teams tab passes 1.
        adapter = new MyTeamAdapter(mContext, list, 2);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", ((MyTeamBean.Data.MyTeam) list.get(position)).team_id);
                // Adds from=join on top of teamId; the built-teams tab sends only teamId.
                bundle.putString("from", "join");
                startActivity(TeamDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lvList is null until initView runs, so an early visibility change does not fetch;
        // onResume covers that case.
        if (isVisibleToUser && lvList != null) {
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    private void initPull() {
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("您目前还没有收到团队邀请");

        pullToRefreshView.setOnHeaderRefreshListener(this);
        // getList sends no paging parameters, so only pull-down refresh is enabled.
        pullToRefreshView.setLoadMoreEnable(false); // 是否开启上拉加载
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新"); // 松开刷新
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新"); // 下拉刷新
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新"); // 正在刷新
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull header already shows progress, so this fetch skips the dialog.
        isShowLoading = false;
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.MY_TEAM);
        networkRequest.request(1, "我的专家团队--我加入的团队", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onFinished() {
                // Stops the header animation and turns the dialog back on for the next onResume or
                // tab fetch.
                pullToRefreshView.onHeaderRefreshFinish();
                isShowLoading = true;
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                MyTeamBean myTeamBean = gson.fromJson(content, MyTeamBean.class);
                if (myTeamBean.getCode() == 0) {
                    // An empty joinTeam clears list and shows the hint; lvList stays visible.
                    if (myTeamBean.data.joinTeam.size() > 0) {
                        list.clear();
                        list.addAll(myTeamBean.data.joinTeam);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code toasts the server message and leaves the current list as it
                    // was.
                    showToast(myTeamBean.getErrMsg());
                }
            }
        });
    }
}
