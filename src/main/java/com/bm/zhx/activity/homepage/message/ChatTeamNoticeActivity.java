/*
 * Lists a team's notices. On every resume it refetches the list for the "teamId" extra into a list
 * shared with the adapter, and shows a no-data view when the list is empty. Only the team creator,
 * identified by the "teamCreateAccount" extra, gets the title-bar "新建" button; for anyone else the
 * in-page create button is hidden. Both buttons open the add screen for the same team, and tapping
 * a notice opens its details by id.
 */
package com.bm.zhx.activity.homepage.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.team.NoticeAdapter;
import com.bm.zhx.bean.homepage.team.NoticeBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队公告
 */
public class ChatTeamNoticeActivity extends BaseActivity {

    private ListView lvList;
    private TextView tvChatTeamNoticeEmptyHint;
    /**
     * This list is shared with the adapter by reference, so it is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    private List list = new ArrayList();
    private NoticeAdapter adapter;
    private LinearLayout llNoData;
    private TextView tvNew;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_chat_team_notice);
        setTitle("团队公告");
        lvList = (ListView) findViewById(R.id.lv_chat_team_notice_list);
        tvChatTeamNoticeEmptyHint = (TextView) findViewById(R.id.tv_chat_team_notice_empty_hint);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tv_public_titleBar_right.setText("新建");
        // Compares the passed owner account with the logged-in one. The creator gets the title-bar
        // button made visible; for anyone else only tvNew is hidden.
        if (getIntent().getStringExtra("teamCreateAccount").equals(UserSharedUtil.getAccount()))
            tv_public_titleBar_right.setVisibility(View.VISIBLE);
        else
            tvNew.setVisibility(View.GONE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(ChatTeamNoticeAddActivity.class, bundle);
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(ChatTeamNoticeAddActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        adapter = new NoticeAdapter(mContext, list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come straight from the adapter, which holds the NoticesData entries copied
                // from the fetched response.
                NoticeBean.NoticesData data = (NoticeBean.NoticesData) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("teamNoticeId", data.getId());
                startActivity(ChatTeamNoticeDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching in onResume means a notice just created on the add screen appears when the
        // user returns.
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.TEAM_NOTICE_LIST + getIntent().getStringExtra("teamId"));
        networkRequest.request(1, "团队公告", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                NoticeBean bean = gson.fromJson(result, NoticeBean.class);
                if (bean.getCode() == 0) {
                    // The list is cleared before refilling so repeated resumes don't duplicate
                    // entries. An empty result leaves the list empty and shows the no-data view.
                    list.clear();
                    if (bean.getNotices().size() > 0) {
                        list.addAll(bean.getNotices());
                        llNoData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error code the previous entries stay on screen and only the error
                    // message is shown.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
