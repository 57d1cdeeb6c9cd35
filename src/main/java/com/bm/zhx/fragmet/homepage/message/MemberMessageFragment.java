/*
 * Fetches the account's messages from RequestUrl.INIT_INFO and lists only those whose from value
 * marks a patient source, with appointment and order notices lifted to the top. getList runs on
 * every onResume and again whenever the fragment becomes visible, so it rebuilds the shared list
 * field in place on each fetch rather than appending to it. initData binds MessageListAdapter to
 * that same list, and the item click reads entries back out of it to pick which screen to open.
 * isShowLoad turns the loading dialog off once a fetch has returned messages.
 */
package com.bm.zhx.fragmet.homepage.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.adapter.homepage.MessageListAdapter;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MemberMessageFragment extends BaseFragment {
    private ListView lvList;
    private TextView tvEmptyHint;
    private MessageListAdapter adapter;
    /**
     * Raw list shared with MessageListAdapter and filled in place by getList, so the adapter sees
     * new contents after notifyDataSetChanged; it holds only UserInfoBean.MessageBean items, which
     * the click handler casts back.
     */
    private List list = new ArrayList();
    /**
     * Passed as the show-loading flag of each request; it starts true and goes false after a code
     * 0 fetch that returned at least one message, so later refreshes run without the dialog.
     */
    boolean isShowLoad = true;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_member_message_list);
    }

    @Override
    public void initView() {
        lvList = (ListView) getView().findViewById(R.id.lv_member_message_list);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
    }

    @Override
    public void initData() {
        adapter = new MessageListAdapter(mContext, list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 'patientOrder' opens the orders screen and 'patientAppoint' the appointments
                // screen; any other source opens the member's details with the message's account,
                // name and avatar, plus an activityName of MessageListActivity.
                UserInfoBean.MessageBean messageBean = (UserInfoBean.MessageBean) parent.getItemAtPosition(position);
                if (messageBean.getFrom().equals("patientOrder")) { // 订单
                    startActivity(MyOrdersActivity.class);
                } else if (messageBean.getFrom().equals("patientAppoint")) { // 预约
                    startActivity(MyAppointmentsActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("membersAccount", messageBean.getAccount());
                    bundle.putString("membersName", messageBean.getName());
                    bundle.putString("membersHeadimg", messageBean.getHeadimg());
                    bundle.putString("activityName", "MessageListActivity");
                    startActivity(MembersDetailsActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change can arrive while networkRequest is still null; the fetch is skipped
        // then, and onResume fetches in any case.
        if (isVisibleToUser && networkRequest != null) {
            getList();
        }
    }

    public void getList() {
        networkRequest.setURL(RequestUrl.INIT_INFO);
        networkRequest.request(1, "获取消息列表", null, isShowLoad, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                UserInfoBean result = new Gson().fromJson(content, UserInfoBean.class);
                if (result.getCode() == 0) {
                    // The list is cleared on every successful result. An empty result shows the
                    // empty hint.
                    list.clear();
                    if (result.getMessages().size() > 0) { // 医患消息列表
                        for (UserInfoBean.MessageBean messageBean : result.getMessages()) {
                            // 'patientAppoint' and 'patientOrder' have no underscore, so they fail
                            // this test and are added only by the checks below, and only when
                            // their text is non-empty.
                            if (messageBean.getFrom().contains("patient_")) { // 只有患者账号的消息 才添加此列表中
                                list.add(messageBean);
                            }
                            // Appointment and order notices are inserted at index 0, so they sit
                            // above patient messages and the last one met comes first; e.g.
                            // [patient_a, patientAppoint, patientOrder] gives [patientOrder,
                            // patientAppoint, patient_a].
                            if (messageBean.getFrom().equals("patientAppoint")) { // 预约消息
                                if (!TextUtils.isEmpty(messageBean.getText())) {
                                    list.add(0, messageBean);
                                }
                            }
                            if (messageBean.getFrom().equals("patientOrder")) { // 订单消息
                                if (!TextUtils.isEmpty(messageBean.getText())) {
                                    list.add(0, messageBean);
                                }
                            }
                        }
                        // Messages came back but all may have been filtered out, so the empty hint
                        // is chosen by the filtered list, not by the response size.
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
                        // The server sent no messages; the cleared list is pushed to the adapter,
                        // and isShowLoad keeps its value, so the next fetch still shows the
                        // dialog.
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-zero code the list and views keep their previous contents.
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
