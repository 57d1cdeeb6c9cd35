/*
 * Lists the teams the account has built, read from the myTeam part of the RequestUrl.MY_TEAM
 * response, with pull-down refresh, an add button and tap-through to a team's details. initView
 * must run before initData, because initPull inside it looks up lvList, which initData then binds
 * to MyTeamAdapter. getList fills the shared list in place on every onResume, on visibility
 * changes once the views exist, and on each pull-down. isShowLoading picks whether the loading
 * dialog or only the pull header shows progress.
 */
package com.bm.zhx.fragmet.homepage.team;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.team.AddTeamActivity;
import com.bm.zhx.activity.homepage.team.TeamDetailActivity;
import com.bm.zhx.adapter.homepage.team.MyTeamAdapter;
import com.bm.zhx.bean.homepage.team.MyTeamBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyBuildTeamsFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView lvList;
    private TextView tvEmptyHint;
    /**
     * Holds MyTeamBean.Data.MyTeam items; the click handler reads the tapped row's team_id back
     * out of it by position.
     */
    private List list = new ArrayList<>();
    private MyTeamAdapter adapter;
    private PullToRefreshView pullToRefreshView = null;
    private boolean isShowLoading = true; // 是否显示加载弹框

    @Override
    public void setLayout() {
        setLayoutView(R.layout.ac_build_team_listview);
    }

    @Override
    public void initView() {
        getView().findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddTeamActivity.class);
            }
        });
        initPull();
    }

    @Override
    public void initData() {
        // The third argument is 1 here and 2 in the joined-teams tab; the two tabs otherwise share
        // this adapter.
        adapter = new MyTeamAdapter(mContext, list, 1);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the row's team_id as teamId to TeamDetailActivity, with no from extra,
                // unlike the joined-teams tab.
                bundle.putString("teamId", ((MyTeamBean.Data.MyTeam) list.get(position)).team_id);
                startActivity(TeamDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lvList is set in initView, so a visibility change before the views exist does not fetch;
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
        tvEmptyHint.setText("您目前还没有组建团队");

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
        // A pull already shows the header spinner, so this fetch runs without the loading dialog.
        isShowLoading = false;
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.MY_TEAM);
        networkRequest.request(1, "我的专家团队--我组建的团队", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onFinished() {
                pullToRefreshView.onHeaderRefreshFinish();
                isShowLoading = true;
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                MyTeamBean myTeamBean = gson.fromJson(content, MyTeamBean.class);
                if (myTeamBean.getCode() == 0) {
                    // An empty result clears list and shows the hint.
                    if (myTeamBean.data.myTeam.size() > 0) {
                        list.clear();
                        list.addAll(myTeamBean.data.myTeam);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-zero code the server message is toasted and the list keeps its
                    // previous teams.
                    showToast(myTeamBean.getErrMsg());
                }
            }
        });
    }
}
