/*
 * Shows a paged, pull-to-refresh list of clinic appointments loaded from the server, and lets the
 * user cancel one by opening the publish screen with that appointment's date. Every load goes
 * through getList, whether it starts from the page becoming visible, a pull gesture or a returning
 * result. getList shares list, pageNO and isShowLoading with its callbacks. A header pull resets
 * to page 1, and a footer pull advances the page before the request. The response callbacks roll
 * the page back when it turns out empty or fails. getList relies on the adapter and views set up
 * in initView and initData.
 */
package com.bm.zhx.fragmet.homepage.ting_chu_zhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.ting_chu_zhen.PublishTingZhenActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.TingChuZhenActivity;
import com.bm.zhx.adapter.homepage.ting_chu_zhen.MenZhenAdapter;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 门诊Fragment
 */
public class MenZhenFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    /**
     * Serves as both the request code and the expected result code, so the list refreshes only
     * when the started screen returns this same value.
     */
    public static final int REQUEST_CODE_REFRESH = 12312;
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place and the adapter
     * sees the change after notifyDataSetChanged.
     */
    private List list = new ArrayList();
    private MenZhenAdapter adapter;
    private PullToRefreshView mPullToRefreshView = null;//刷新View
    /**
     * Set to false only for pull-triggered loads, where the pull view already shows progress;
     * onFinished sets it back to true.
     */
    private boolean isShowLoading = true;//是否显示进度条
    /**
     * One-based page sent as the "page" parameter; page 1 replaces the list and higher pages
     * append to it.
     */
    private int pageNO = 1;//页码
    private int pageSize = 10;//页数量

    private ListView lvList;
    private TextView tvEmptyHint;

    /**
     * Uses getView(), so it must run after setLayout's layout has been inflated.
     */
    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("您还没有发布过门诊通知！");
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
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request; getList steps it back if the page is empty or fails.
        pageNO++;
        getList();
    }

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
        // Must run before the first response, because the getList callbacks call
        // notifyDataSetChanged on this adapter.
        adapter = new MenZhenAdapter(mContext, list);
        lvList.setAdapter(adapter);
        adapter.setOnCallback(new MenZhenAdapter.OnCallback() {
            @Override
            public void onCancel(final MenZhenBean.AppiontsBean bean) {
                // Nothing is cancelled here; confirming only opens PublishTingZhenActivity with
                // the appointment date under "tingZhenDate".
                super.onCancel(bean);
                HintDialog dialog = new HintDialog(mContext);
                dialog.tvTitle.setVisibility(View.GONE);
                dialog.setMessage("取消门诊将会通知该时间内已经预约的会员，确认取消？");
                dialog.showMessageTextView();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        /**预约日期*/
                        Bundle bundle = new Bundle();
                        bundle.putString("tingZhenDate",bean.getAppoint_date());
                        startActivityForResult(PublishTingZhenActivity.class,bundle,REQUEST_CODE_REFRESH);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the load until networkRequest exists; after that, each time the
        // page becomes visible it reloads from page 1.
        if (isVisibleToUser && networkRequest != null) {
            refreshData();
        }
    }


    public void refreshData() {
        pageNO = 1;
        getList();
    }

    private void getList() {
        // The shared networkRequest gets its URL and page parameter reset on every call, so the
        // current pageNO is always what is sent.
        networkRequest.setURL(RequestUrl.MEN_ZHEN_LIST);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(2, "门诊时间", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                MenZhenBean bean = gson.fromJson(response, MenZhenBean.class);
                // Example: a footer pull from page 2 requests page 3; if that comes back empty, a
                // toast is shown, pageNO returns to 2 and the list is left as it was.
                if (bean.getCode() == 0) {
                    if (bean.getAppionts().size() > 0) {
                        if (1 == pageNO)
                            list.clear();
                        list.addAll(bean.getAppionts());
                        adapter.notifyDataSetChanged();
                        if (1 == pageNO)
                            lvList.setSelection(0);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        if (1 == pageNO) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                    }
                    // Reports the current row count to the activity through a static setter, after
                    // either branch of a successful code.
                    TingChuZhenActivity.setListSize(list.size());
                } else {
                    showToast(bean.getErrMsg());
                    // The page rolls back only above 1, so pageNO never drops below 1.
                    if (pageNO > 1)
                        pageNO--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (pageNO > 1)
                    pageNO--;
            }

            @Override
            public void onFinished() {
                // Both the header and footer indicators are finished whichever one started the
                // load, because one callback serves both.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 when the publish screen returns REQUEST_CODE_REFRESH as its result
        // code; any other result leaves the list alone.
        if (requestCode == REQUEST_CODE_REFRESH && resultCode == REQUEST_CODE_REFRESH) {
            refreshData();
        }
    }
}
