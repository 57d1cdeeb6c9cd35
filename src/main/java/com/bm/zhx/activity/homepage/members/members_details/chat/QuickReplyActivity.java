/*
 * Lists quick replies for chat, with the system-provided replies first and then the user's custom
 * ones, and lets the user pick, edit, add or delete them. The list reloads in onResume, so
 * returning from QuickReplyEditActivity shows the saved change. Loading is a chain of two
 * requests: the system-reply callback clears and refills the shared list, then starts the
 * custom-reply request, which appends its rows and notifies the adapter. Picking a reply returns
 * its text to the caller in "quickReplyContent" with RESULT_OK.
 */
package com.bm.zhx.activity.homepage.members.members_details.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.QuickReplyAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.QuickReplyBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复
 */
public class QuickReplyActivity extends BaseActivity {
    private ListView lvList;
    private TextView tvAdd, tvEmptyHint;

    private QuickReplyAdapter adapter;

    /**
     * Holds system and custom replies in one list that the adapter reads directly; positions
     * passed to delete are indexes into it.
     */
    private List list = new ArrayList<>();

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_quick_reply);
        setTitle("快捷回复");

        assignViews();
    }

    private void assignViews() {
        lvList = (ListView) findViewById(R.id.lv_quick_reply_list);
        tvAdd = (TextView) findViewById(R.id.tv_quick_reply_add);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
    }

    @Override
    public void initData() {
        adapter = new QuickReplyAdapter(mContext, list);
        lvList.setAdapter(adapter);

        adapter.setOnCallback(new QuickReplyAdapter.OnCallback() {
            @Override
            public void onDelete(int position, String replyId) {
                super.onDelete(position, replyId);
                // Forwards to the outer delete, which removes the row only after the server
                // confirms.
                QuickReplyActivity.this.delete(position, replyId);
            }

            @Override
            public void onEdit(QuickReplyBean.ReplyBean bean) {
                super.onEdit(bean);
                // Passing the bean makes QuickReplyEditActivity open in edit mode; the add button
                // passes no bundle, so that screen opens in add mode.
                mBundle.putParcelable("quickReplyBean", bean);
                startActivity(QuickReplyEditActivity.class, mBundle);
            }

            @Override
            public void onClick(QuickReplyBean.ReplyBean bean) {
                super.onClick(bean);
                // Only the reply text is returned, not its id or type.
                mIntent.putExtra("quickReplyContent", bean.getContent());
                setResult(RESULT_OK, mIntent);
                finishActivity();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QuickReplyEditActivity.class, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in initData keeps the list current after the edit screen
        // finishes.
        getSystemReplyList();
    }

    private void getSystemReplyList() {
        networkRequest.setURL(RequestUrl.GET_SYSTEM_QUICK_REPLY);
        networkRequest.request(1, "获取系统快捷回复", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                QuickReplyBean bean = gson.fromJson(resultJson, QuickReplyBean.class);
                if (bean.getCode() == 0) {
                    // The clear runs only on a successful system-reply response, so a failed
                    // request keeps the rows already shown.
                    list.clear();
                    for (int i = 0; i < bean.getReply().size(); i++) {
                        QuickReplyBean.ReplyBean replyBean = bean.getReply().get(i);
                        // Tags each system entry with type 2; custom entries appended later keep
                        // the type parsed from their own response.
                        replyBean.setType(2);
                        list.add(replyBean);
                    }

                    // The custom list is requested only after the system list is in place, so
                    // system replies always come first and the adapter is notified once, after
                    // both loads.
                    getList();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.GET_QUICK_REPLY);
        networkRequest.request(1, "获取自定义快捷回复", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                QuickReplyBean bean = gson.fromJson(resultJson, QuickReplyBean.class);
                if (bean.getCode() == 0) {
                    // The empty hint appears only when both requests returned nothing; for
                    // example, 3 system replies and 0 custom ones still hide it.
                    if (bean.getReply().size() > 0) {
                        list.addAll(bean.getReply());
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        if (list.size() > 0) {
                            tvEmptyHint.setVisibility(View.GONE);
                        } else {
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void delete(final int position, String replyId) {
        networkRequest.setURL(RequestUrl.DELETE_QUICK_REPLY);
        // Sends the reply id as the "id" parameter for the request.
        networkRequest.putParams("id", replyId);
        networkRequest.request(2, "删除自定义快捷回复", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                BaseBean bean = gson.fromJson(resultJson, BaseBean.class);
                if (bean.getCode() == 0) {
                    // Uses the position captured when delete was tapped; the row is dropped
                    // locally without refetching the list.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
