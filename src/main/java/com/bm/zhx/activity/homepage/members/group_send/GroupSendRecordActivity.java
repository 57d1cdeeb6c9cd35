/*
 * Lists past group messages page by page, with pull-down refresh and pull-up load-more. Every
 * resume reloads the first page, and the add button opens the recipient chooser. Rows call back to
 * delete a record, after a confirm dialog, or to send to the same members again by passing
 * memberJson on to GroupSendMsgActivity. All loads share pageNO and one list object that the
 * adapter is built on, so it is cleared or appended to in place.
 */
package com.bm.zhx.activity.homepage.members.group_send;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.members.GroupSendAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.PatientsNotifyBean;
import com.bm.zhx.bean.homepage.members.PatientsNotifyListBean;
import com.bm.zhx.im.VoicePlayHelper;
import com.bm.zhx.util.MessageUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.google.gson.Gson;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息记录
 */
public class GroupSendRecordActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private ListView lvList;
    private LinearLayout llEmptyHint;
    private Button btnAddGroupSend;

    private GroupSendAdapter adapter;

    private List<PatientsNotifyBean> list = new ArrayList<>();

    private PullToRefreshView mPullToRefreshView = null;
    /**
     * Passed to each list request. Pull gestures set it to false, and onFinished sets it back to
     * true, so only loads from onResume pass true.
     */
    private boolean isShowLoading = true;

    /**
     * One-based page number, sent as "page" and rolled back when a load-more fails or returns
     * nothing.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_group_send);
        setTitle("群发消息");

        lvList = (ListView) findViewById(R.id.lv_list);
        llEmptyHint = (LinearLayout) findViewById(R.id.ll_empty_hint);
        btnAddGroupSend = (Button) findViewById(R.id.btn_add_group_send);

        btnAddGroupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GroupSendChooseActivity.class);
            }
        });

        initPull();
    }

    @Override
    public void initData() {
        adapter = new GroupSendAdapter(mContext, list);
        lvList.setAdapter(adapter);

        adapter.setOnCallback(new GroupSendAdapter.OnCallback() {
            @Override
            public void onDelete(final int position, final String notify_id) {
                // The position and id are captured now and used only if the user confirms.
                super.onDelete(position, notify_id);

                final HintDialog dialog = new HintDialog(mContext);
                dialog.showMessageTextView();
                dialog.setMessage("是否删除这条群发记录？");
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        delete(position, notify_id);
                    }
                });
                dialog.show();
            }

            @Override
            public void onSend(String memberJson) {
                super.onSend(memberJson);
                // The adapter's memberJson goes out under the same "memberJson" key the chooser
                // uses.
                mBundle.putString("memberJson", memberJson);
                startActivity(GroupSendMsgActivity.class, mBundle);
            }
        });
    }

    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);

        mPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        mPullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        mPullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        mPullToRefreshView.getFooterView().setHintLoadMore("加载更多");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isShowLoading = false;
        // A refresh restarts at page 1, so a successful response replaces the whole list.
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // The page is advanced before the request. An empty or failed page rolls it back.
        pageNO++;
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the first page again on every resume, including the first one.
        pageNO = 1;
        getList();

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
        // Hides the soft keyboard using the list's window token, for example if it is still open
        // from the message screen.
        imm.hideSoftInputFromWindow(lvList.getWindowToken(), 0);
    }

    /**
     * 群发消息列表
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.PATIENTS_NOTIFY);
        networkRequest.putParams("page", "" + pageNO);

        networkRequest.request(2, "查看群发记录", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                PatientsNotifyListBean bean = gson.fromJson(json, PatientsNotifyListBean.class);
                if (bean.getCode() == 0) {
                    if (bean.getNotifies().size() > 0) {
                        // A non-empty page 1 replaces the list, while later pages are appended.
                        if (1 == pageNO) {
                            list.clear();
                        }
                        list.addAll(bean.getNotifies());

                        adapter.notifyDataSetChanged();
                        llEmptyHint.setVisibility(View.GONE);
                    } else {
                        // An empty page 1 means no records at all and shows the empty hint. An
                        // empty later page rolls back: if page 3 comes back empty, pageNO returns
                        // to 2, so the next pull asks for 3 again.
                        if (1 == pageNO) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            llEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                    }
                } else {
                    showToast(bean.getErrMsg());
                    // A server error also rolls the page back, but never below 1.
                    if (pageNO > 1) {
                        pageNO--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure rolls back the same way, so a failed load-more can be retried.
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped because this callback cannot tell which gesture
                // started the load.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    /**
     * 删除群发消息
     */
    private void delete(final int position, final String notify_id) {
        // The record id is appended straight onto the delete URL.
        networkRequest.setURL(RequestUrl.PATIENTS_NOTIFY_DETELE + notify_id);
        networkRequest.request(3, "删除分组成员", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                BaseBean bean = new Gson().fromJson(json, BaseBean.class);
                if (bean.getCode() == 0) {
                    MessageUtil.showToast(mContext, bean.getMsg());

                    // Removes the row locally at the captured position instead of reloading the
                    // list.
                    list.remove(position);
                    adapter.notifyDataSetChanged();

                    // Deleting the last row shows the empty hint.
                    if (list.size() == 0) {
                        llEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    MessageUtil.showToast(mContext, bean.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止语音播放
        VoicePlayHelper.getInstance().stop();
    }
}
