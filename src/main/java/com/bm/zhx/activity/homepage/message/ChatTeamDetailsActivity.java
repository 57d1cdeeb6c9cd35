/*
 * Shows a team's chat settings screen. onStart fetches the team detail for the "teamId" intent
 * extra and fills the header, notice text, member list and do-not-disturb switch from it. The
 * owner account saved by that fetch gates the title-bar preview and is passed on to the notice
 * screen, so both rely on the fetch having succeeded. Toggling the switch by hand posts the new
 * do-not-disturb value through rejectMsg, while setting it from fetched data only updates the
 * hint.
 */
package com.bm.zhx.activity.homepage.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.team.TeamDetailActivity;
import com.bm.zhx.adapter.homepage.team.TeamDetailAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队聊天设置
 */
public class ChatTeamDetailsActivity extends BaseActivity {

    private CircleImageView ivIcon;
    private TextView tvTeamName;
    private TextView tvCreateName;
    private LinearLayout llNotice;
    private TextView tvNoticeContent;
    private CheckBox cbMessageSwitch;
    private TextView tvMessageSwitchHint;
    private TextView tvMembersNum;
    private MyListView lvMembers;
    /**
     * Stays empty until teamDetail succeeds, which is how the preview click tells that the detail
     * has loaded.
     */
    private String createAccount = "";//创建人的帐号
    /**
     * Holds the last parsed team detail response and is replaced on every onStart fetch.
     */
    TeamDetailBean bean;

    private void assignViews() {
        ivIcon = (CircleImageView) findViewById(R.id.iv_chat_team_details_icon);
        tvTeamName = (TextView) findViewById(R.id.tv_chat_team_details_teamName);
        tvCreateName = (TextView) findViewById(R.id.tv_chat_team_details_createName);
        llNotice = (LinearLayout) findViewById(R.id.ll_chat_team_details_notice);
        tvNoticeContent = (TextView) findViewById(R.id.tv_chat_team_details_notice_content);
        cbMessageSwitch = (CheckBox) findViewById(R.id.cb_chat_team_details_message_switch);
        tvMembersNum = (TextView) findViewById(R.id.tv_chat_team_details_members_num);
        lvMembers = (MyListView) findViewById(R.id.lv_chat_team_details_members);
        tvMessageSwitchHint = (TextView) findViewById(R.id.tv_message_switch_hint);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_chat_team_details);
        setTitle("团队聊天设置");
        tv_public_titleBar_right.setText("预览");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        // Preview opens TeamDetailActivity for the same team. A non-creator gets "from"="join" so
        // the page shows the joining member's view, and the creator opens it without that flag.
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Clicks before the detail has loaded are ignored, because without the owner
                // account the viewer's role is unknown.
                if (TextUtils.isEmpty(createAccount))
                    return;
                if (!createAccount.equals(UserSharedUtil.getAccount()))//不是创建人时以加入者身份预览
                    bundle.putString("from", "join");
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(TeamDetailActivity.class, bundle);
            }
        });
        assignViews();
    }

    @Override
    public void initData() {
        // Uses views assigned in initViews, so that method must have run first.
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                bundle.putString("teamCreateAccount", createAccount);
                startActivity(ChatTeamNoticeActivity.class, bundle);
            }
        });
        // When the user taps the CheckBox, CompoundButton toggles it first, which fires this
        // listener, and then calls the click listener, so the listener installed here with the new
        // state is the one that runs. A programmatic setChecked in teamDetail also fires this, but
        // no click follows, so no request is sent.
        cbMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked sends "1" and unchecked sends "2". The hint is visible only
                        // while the switch is on.
                        rejectMsg(isChecked ? "1" : "2");
                        if (isChecked)
                            tvMessageSwitchHint.setVisibility(View.VISIBLE);
                        else
                            tvMessageSwitchHint.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetching on every start makes changes made on the notice screen show up when the user
        // comes back.
        teamDetail();
    }

    private void rejectMsg(String isRejectMsg) {//团队消息免打扰
        // The team id is appended to the URL path, and the flag goes as the is_reject_msg
        // parameter.
        networkRequest.setURL(RequestUrl.TEAM_MESSAGE_REJECT + getIntent().getStringExtra("teamId"));
        networkRequest.putParams("is_reject_msg", isRejectMsg);
        networkRequest.request(2, "团队消息免打扰", cbMessageSwitch, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                // Code 0 shows the server message; any other code shows the error message, and the
                // switch stays where the user left it.
                if (bean.getCode() == 0)
                    showToast(bean.getMsg());
                else
                    showToast(bean.getErrMsg());
            }
        });
    }

    private void teamDetail() {//团队详情
        networkRequest.setURL(RequestUrl.TEAM_DETAIL + getIntent().getStringExtra("teamId"));
        networkRequest.request(1, "团队详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                bean = gson.fromJson(result, TeamDetailBean.class);
                if (bean.getCode() == 0) {
                    tvTeamName.setText(bean.team.title);
                    tvCreateName.setText(bean.owner.name);
                    // Kept for the preview click and the notice screen, which compare it with the
                    // logged-in account.
                    createAccount = bean.owner.account;
                    ImageLoadUtil.loading(mContext, RequestUrl.MAIN_URL_ADDRESS + bean.owner.face, ivIcon);
                    // An empty notice shows a placeholder text instead.
                    if (TextUtils.isEmpty(bean.notice.content))
                        tvNoticeContent.setText("暂无公告");
                    else
                        tvNoticeContent.setText(bean.notice.content);
                    // The owner is not part of members, so one is added to the count: 3 members
                    // shows "团队成员(4)".
                    tvMembersNum.setText("团队成员(" + (bean.members.size() + 1) + ")");
                    // Only the server value "1" checks the box; any other value leaves it
                    // unchecked.
                    cbMessageSwitch.setChecked(bean.team_set.is_reject_msg.equals("1"));
                    if (cbMessageSwitch.isChecked())
                        tvMessageSwitchHint.setVisibility(View.VISIBLE);
                    else
                        tvMessageSwitchHint.setVisibility(View.INVISIBLE);
                    // The owner is converted to a Members entry and placed first, so the creator
                    // is listed above the other members.
                    List list = new ArrayList();
                    list.add(new TeamDetailBean.Members(bean.owner.name, bean.owner.doctors_id, bean.owner.technical, bean.owner.hospital, bean.owner.department, bean.owner.face));
                    list.addAll(bean.members);
                    lvMembers.setAdapter(new TeamDetailAdapter(mContext, list));
                }
            }
        });
    }
}
