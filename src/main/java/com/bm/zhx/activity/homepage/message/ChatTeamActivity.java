/*
 * Hosts a team chat screen: a title bar with the team name, an @ entry and a settings entry, plus
 * a notice banner and an unread banner above ChatTeamFragment. initViews wires the clicks and
 * stores this activity and its fragment in static fields. initData points SendMessageUtils at
 * "team_" + teamId, and onDestroy resets it to an empty string. Each onResume re-fetches team
 * details to refresh the title and notice banner, and every activity result is forwarded to the
 * fragment.
 */
package com.bm.zhx.activity.homepage.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.team.TeamDetailBean;
import com.bm.zhx.fragmet.homepage.chat.ChatTeamFragment;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.socket.SendMessageUtils;

/**
 * 描述：团队会话
 */
public class ChatTeamActivity extends BaseActivity {
    /**
     * Request code used when launching AtDoctorActivity.
     */
    public static int REQUEST_CODE_AT = 1000;

    /**
     * Static references are set in initViews and keep pointing at the most recently created screen
     * and fragment.
     */
    public static ChatTeamActivity activity;
    public static ChatTeamFragment chatTeamFragment;
    private TextView tvUnread;//未读消息提示

    private LinearLayout llNotice;//团队公告布局
    private TextView tvNoticeTitle;//团队公告标题
    private TextView tvTechnical;//团队公告发布者职称
    private TextView tvName;//团队公告发布者姓名
    private TextView tvCreated;//团队公告发布日期
    private TextView tvReadCount;//团队公告已读人数
    private LinearLayout llSetting;//团队设置布局
    private TextView tvTitle;//团队名称
    private LinearLayout lla;//@功能布局

    /**
     * Set only when the notice banner is shown, so the banner's click passes whatever the last
     * successful load stored.
     */
    private String noticesId;//团队公告id

    @Override
    public void initViews() {
        activity = this;
        setContentLayout(R.layout.ac_chat_team);
        setTitleBarVisibility(View.GONE);
        tvTitle = findViewById(R.id.tv_chat_team_titleBar_title);
        lla = findViewById(R.id.ll_chat_team_titleBar_a);
        llSetting = findViewById(R.id.ll_chat_team_titleBar_setting);

        tvUnread = findViewById(R.id.tv_unread);

        llNotice = findViewById(R.id.ll_chat_team_notice);
        tvNoticeTitle = findViewById(R.id.tv_chat_team_title);
        tvTechnical = findViewById(R.id.tv_chat_team_technical);
        tvName = findViewById(R.id.tv_chat_team_name);
        tvCreated = findViewById(R.id.tv_chat_team_created);
        tvReadCount = findViewById(R.id.tv_chat_team_read_count);
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teamNoticeId", noticesId);
                startActivity(ChatTeamNoticeDetailsActivity.class, bundle);
            }
        });

        lla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only teamId is passed, so AtDoctorActivity finds no activityName extra and uses
                // its team-internal @ URL.
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivityForResult(AtDoctorActivity.class, bundle, REQUEST_CODE_AT);
            }
        });
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(ChatTeamDetailsActivity.class, bundle);
            }
        });

        // The fragment is declared in the layout, so it can be looked up once setContentLayout has
        // run.
        chatTeamFragment = (ChatTeamFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        // The unread banner appears only when the "unRead" extra is above 0. A tap acts only once
        // the fragment's listChat exists; otherwise the banner stays and nothing happens.
        if (getIntent().getIntExtra("unRead", 0) > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(getIntent().getIntExtra("unRead", 0) + "条未读消息");
            tvUnread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatTeamFragment.listChat != null) {
                        chatTeamFragment.showUnRead(getIntent().getIntExtra("unRead", 0));
                        tvUnread.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void initData() {
        // The title stays blank until teamDetail fills it in.
        tvTitle.setText("");
        SendMessageUtils.getInstance().setTo("team_" + getIntent().getStringExtra("teamId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means that returning from settings or notice details shows
        // the current title and notice.
        teamDetail();
    }

    //团队详情
    private void teamDetail() {
        String requestUrl = RequestUrl.TEAM_DETAIL + getIntent().getStringExtra("teamId");
        networkRequest.setURL(requestUrl);
        networkRequest.request(1, "团队详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                TeamDetailBean teamDetailBean = gson.fromJson(result, TeamDetailBean.class);
                // On a non-zero code the screen is left as it was and no message is shown.
                if (teamDetailBean.getCode() == 0) {
                    tvTitle.setText(teamDetailBean.team.title);
                    // The banner is shown only when notice.is_read is the string "2", and is
                    // hidden otherwise; publisher title, name and date are joined into tvName with
                    // three spaces between them.
                    if ("2".equals(teamDetailBean.notice.is_read)) {
                        llNotice.setVisibility(View.VISIBLE);
                        tvNoticeTitle.setText(teamDetailBean.notice.title);
                        tvName.setText(teamDetailBean.owner.technical + "   " + teamDetailBean.owner.name + "   " + teamDetailBean.notice.created);
                        tvReadCount.setText(teamDetailBean.notice.read_count + "人已读");
                        noticesId = teamDetailBean.notice.id;
                    } else {
                        llNotice.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, including the @ selection returned by
        // AtDoctorActivity under REQUEST_CODE_AT.
        chatTeamFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishActivity(View view) {
        // Closes the keyboard attached to the fragment's input field before finishing.
        KeyboardUtil.closeKeyboard(chatTeamFragment.etText, mContext);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // The recipient is reset before super.onDestroy so that SendMessageUtils no longer targets
        // this team after the screen closes.
        SendMessageUtils.getInstance().setTo("");//重置发送消息的to
        super.onDestroy();
    }

}
