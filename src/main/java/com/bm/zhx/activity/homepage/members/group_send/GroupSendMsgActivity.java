/*
 * Shows who a group message goes to and hosts the chat fragment that writes and sends it. initData
 * reads the "memberJson" extra, an account-to-name JSON map, and hands it to the fragment. It then
 * shows the member count and the names joined with "、". Activity results go on to the fragment.
 */
package com.bm.zhx.activity.homepage.members.group_send;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.members.PatientsBean;
import com.bm.zhx.fragmet.homepage.chat.ChatGroupSendFragment;
import com.bm.zhx.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 群发消息
 */
public class GroupSendMsgActivity extends BaseActivity {
    /**
     * Set to the newest instance in initViews and never cleared here.
     */
    public static GroupSendMsgActivity activity;
    private ChatGroupSendFragment chatFragment;// 聊天的fragment

    private TextView tvMembersNum, tvAllName;

    private ArrayList<PatientsBean> patientsBeanList;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_group_send_msg);
        setTitle("群发消息");
        activity = GroupSendMsgActivity.this;

        tvMembersNum = (TextView) findViewById(R.id.tv_members_num);
        tvAllName = (TextView) findViewById(R.id.tv_all_name);

        chatFragment = (ChatGroupSendFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);

        tvAllName.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        String memberJson = getIntent().getStringExtra("memberJson");
        chatFragment.setMemberInfoJson(memberJson);

        // Parsed as a raw Map, and the entries are read as account keys mapped to display names.
        Map<String, String> memberMap = gson.fromJson(memberJson, Map.class);
        String names = "";
        for (Map.Entry<String, String> entry : memberMap.entrySet()) {
            // Each name is followed by "、", and the trailing one is cut below: for names A and B
            // this builds "A、B、" and then shows "A、B".
            names += entry.getValue() + "、";
        }

        tvMembersNum.setText(memberMap.size() + "");
        tvAllName.setText(names.substring(0, names.length() - 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is embedded in the layout, so results reach it only through this
        // forwarding.
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishActivity(View v) {
        // Closes the keyboard of the fragment's text field before the base class finishes.
        KeyboardUtil.closeKeyboard(chatFragment.etText, mContext);
        super.onFinishActivity(v);
    }
}
