/*
 * Shows a paged, pull-to-refresh list of clinic closure notices and lets the user cancel a closure
 * by its id after confirming. initData loads the list once, and later loads come from visibility
 * changes, pull gestures and a successful cancel. All of them pass through getList, which shares
 * list, pageNO and isShowLoading with its callbacks. A footer pull advances the page before the
 * request, and the callbacks step it back on an empty page, an error code or a failure. cancel
 * calls the server, then reloads from page 1 on success.
 */
package com.bm.zhx.fragmet.homepage.ting_chu_zhen;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.ting_chu_zhen.TingChuZhenActivity;
import com.bm.zhx.adapter.homepage.ting_chu_zhen.TingZhenAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.ting_chu_zhen.TingZhenBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 停诊Fragment
 */
public class TingZhenFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place and the adapter
     * sees the change after notifyDataSetChanged.
     */
    private List list = new ArrayList();
    private TingZhenAdapter adapter;
    private PullToRefreshView mPullToRefreshView = null;//刷新View
    /**
     * Set to false for pull-triggered loads so only the pull view's indicator shows; onFinished
     * sets it back to true.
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
     * Uses getView(), so it runs only after setLayout's layout has been inflated.
     */
    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("您还没有发布过停诊通知！");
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
        // Incremented before the request; an empty page response or a failed request steps it
        // back down.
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
        // Created before the first getList, whose callbacks call notifyDataSetChanged on it.
        adapter = new TingZhenAdapter(mContext, list);
        lvList.setAdapter(adapter);
        adapter.setOnCallback(new TingZhenAdapter.OnCallback() {
            @Override
            public void onCancel(final String id) {
                super.onCancel(id);
                HintDialog dialog = new HintDialog(mContext);
                dialog.tvTitle.setVisibility(View.GONE);
                dialog.setMessage("是否取消停诊？");
                dialog.showMessageTextView();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // Only a confirmed dialog reaches the server; dismissing it sends nothing.
                        cancel(id);
                    }
                });
                dialog.show();
            }
        });
        // Starts the first load here, and it can be followed by another page-1 load from
        // setUserVisibleHint when the page becomes visible.
        getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Waits until networkRequest exists; each later visibility change reloads from page 1.
        if (isVisibleToUser && networkRequest != null) {
            pageNO = 1;
            getList();
        }
    }


    public void refreshData() {
        pageNO = 1;
        getList();
    }

    private void getList() {
        // The shared networkRequest gets its URL and page parameter reset on every call.
        networkRequest.setURL(RequestUrl.TING_ZHEN_LIST);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(2, "停诊通知", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                TingZhenBean bean = gson.fromJson(response, TingZhenBean.class);
                // Example: a footer pull from page 1 asks for page 2; if no closures come back, a
                // toast is shown, pageNO returns to 1 and the existing rows stay.
                if (bean.getCode() == 0) {
                    if (bean.getClosures().size() > 0) {
                        if (1 == pageNO)
                            list.clear();
                        list.addAll(bean.getClosures());
                        adapter.notifyDataSetChanged();
                        // Scrolls to the top only on a fresh first-page load, so appending keeps
                        // the scroll position.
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
                } else {
                    showToast(bean.getErrMsg());
                    // The page rolls back only above 1, so pageNO never drops below 1.
                    if (pageNO > 1)
                        pageNO--;
                }
                // Reports the row count to the activity after every parsed response, even one with
                // an error code, when the list is unchanged.
                TingChuZhenActivity.setListSize(list.size());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (pageNO > 1)
                    pageNO--;
            }

            @Override
            public void onFinished() {
                // Both indicators are finished whichever one started the load, because one
                // callback serves header and footer.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }
    private void cancel(String id) {
        // The id is appended as a path segment to the cancel URL rather than sent as a parameter.
        networkRequest.setURL(RequestUrl.TING_ZHEN_CANCEL + "/" + id);
        networkRequest.request(2, "取消停诊", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BaseBean bean = gson.fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    // Reloads from page 1 so the cancelled closure drops out of the list; on an
                    // error code the list stays as it was.
                    refreshData();
                    showToast("取消成功");
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
