/*
 * Fetches the account's team chats from RequestUrl.MY_TEAM_CHAT and shows them as up to two titled
 * groups: teams the account created, then teams it joined. Each team record is turned into a
 * UserInfoBean.MessageBean, so a team row carries the same fields as a patient message. Each group
 * is a TeamMessageBean holding a title and those rows. getList rebuilds the shared list in place
 * on each onResume and each time the fragment becomes visible, then refreshes
 * MessageTeamListAdapter, which initData bound to that list.
 */
package com.bm.zhx.fragmet.homepage.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.adapter.homepage.MessageTeamListAdapter;
import com.bm.zhx.bean.homepage.team.MyTeamBean;
import com.bm.zhx.bean.homepage.team.TeamMessageBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

public class TeamMessageFragment extends BaseFragment {
    private ListView lvList;
    private TextView tvEmptyHint;
    private MessageTeamListAdapter adapter;
    /**
     * Holds TeamMessageBean group entries only, at most two: created teams first, joined teams
     * second.
     */
    private List list = new ArrayList();
    /**
     * Starts true so the first fetch shows the loading dialog; any response with code 0 turns it
     * off for later fetches.
     */
    boolean isShowLoad = true;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_team_message_list);
    }

    @Override
    public void initView() {
        lvList = (ListView) getView().findViewById(R.id.lv_team_message_list);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
    }

    @Override
    public void initData() {
        adapter = new MessageTeamListAdapter(mContext, list);
        lvList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the fetch while networkRequest is still null; onResume fetches in any case.
        if (isVisibleToUser && networkRequest != null) {
            getList();
        }
    }

    public void getList() {
        networkRequest.setURL(RequestUrl.MY_TEAM_CHAT);
        networkRequest.request(1, "团队聊天列表", null, isShowLoad, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Parsed with the gson field from the base fragment, where MemberMessageFragment
                // builds a new Gson each time.
                MyTeamBean result = gson.fromJson(content, MyTeamBean.class);
                if (result.getCode() == 0) {
                    // With both lists empty the list stays cleared, and the empty hint shows.
                    list.clear();
                    if (result.data.myTeam.size() > 0 || result.data.joinTeam.size() > 0) {
                        if (result.data.myTeam.size() > 0) { // 我创建的团队
                            // Each created team becomes one row: team_id, headimg, text,
                            // msg_timestamp and is_at_me are copied, from is set empty, and the
                            // name gets the 专家团队 suffix, so a title A gives A专家团队.
                            TeamMessageBean teamTitle = new TeamMessageBean();
                            List<UserInfoBean.MessageBean> messageList = new ArrayList<>();
                            for (int i = 0; i < result.data.myTeam.size(); i++) {
                                MyTeamBean.Data.MyTeam teamInfo = result.data.myTeam.get(i);

                                UserInfoBean.MessageBean messageBean = new UserInfoBean.MessageBean();
                                messageBean.setTeam_id(teamInfo.team_id);
                                messageBean.setFrom("");
                                messageBean.setName(teamInfo.title + "专家团队");
                                messageBean.setHeadimg(teamInfo.headimg);
                                messageBean.setText(teamInfo.text);
                                messageBean.setTimestamp(teamInfo.msg_timestamp);
                                messageBean.setIs_at_me(teamInfo.getIs_at_me());
                                // unread_num arrives as text; a value such as "3" becomes 3, and
                                // an empty or null value becomes 0.
                                if (!TextUtils.isEmpty(teamInfo.unread_num)) { // 未读消息
                                    messageBean.setUnread_num(Integer.parseInt(teamInfo.unread_num));
                                } else {
                                    messageBean.setUnread_num(0);
                                }
                                messageList.add(messageBean);
                            }

                            teamTitle.setTitle("我创建的团队");
                            teamTitle.setList(messageList);
                            list.add(teamTitle);
                        }

                        // Same mapping as the created-teams block; this group is appended after
                        // it, so joined teams always show second.
                        if (result.data.joinTeam.size() > 0) { // 我加入的团队
                            TeamMessageBean teamTitle = new TeamMessageBean();
                            List<UserInfoBean.MessageBean> messageList = new ArrayList<>();
                            for (int i = 0; i < result.data.joinTeam.size(); i++) {
                                MyTeamBean.Data.MyTeam teamInfo = result.data.joinTeam.get(i);

                                UserInfoBean.MessageBean messageBean = new UserInfoBean.MessageBean();
                                messageBean.setTeam_id(teamInfo.team_id);
                                messageBean.setFrom("");
                                messageBean.setName(teamInfo.title + "专家团队");
                                messageBean.setHeadimg(teamInfo.headimg);
                                messageBean.setText(teamInfo.text);
                                messageBean.setTimestamp(teamInfo.msg_timestamp);
                                messageBean.setIs_at_me(teamInfo.getIs_at_me());
                                if (!TextUtils.isEmpty(teamInfo.unread_num)) { // 未读消息
                                    messageBean.setUnread_num(Integer.parseInt(teamInfo.unread_num));
                                } else {
                                    messageBean.setUnread_num(0);
                                }
                                messageList.add(messageBean);
                            }

                            teamTitle.setTitle("我加入的团队");
                            teamTitle.setList(messageList);
                            list.add(teamTitle);
                        }
                    }
                    // A group with no teams is never added, so the list is empty here only when
                    // both source lists were empty.
                    if (list.size() > 0) {
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        lvList.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                    isShowLoad = false;
                } else {
                    // On a non-zero code the server message is toasted and the previous groups
                    // stay on screen.
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
