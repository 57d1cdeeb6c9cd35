/*
 * Lists the consultations sent with status "1", inside MyInquiriesActivity, using pull-down
 * refresh and pull-up paging. Every load goes through getList: the first view setup, each resume,
 * the tab becoming visible, and both pull gestures. getList sends pageNO as the page number. A
 * successful reply also updates the host activity's tab labels and unread badges with the counts
 * it returns. An empty or failed page moves pageNO back, so the next pull-up asks for the same
 * page again. The shared list is cleared only when page 1 comes back with rows, so a failed
 * refresh keeps the old rows on screen.
 */
package com.bm.zhx.fragmet.homepage.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.adapter.homepage.inquiry.InquiryAdapter;
import com.bm.zhx.bean.homepage.inquiry.InquiryBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询-待回复
 */

public class WaitReplyFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private ListView lvList;
    private InquiryAdapter adapter;
    /**
     * Backing list shared by reference with the adapter. getList changes only this list and then
     * calls notifyDataSetChanged, so the list must never be replaced with a new instance.
     */
    private List list = new ArrayList<>();

    private PullToRefreshView pullToRefreshView = null;
    /**
     * Pull gestures set this to false so that only the pull view's own spinner runs. onFinished
     * sets it back to true, so loads started by the lifecycle show the loading dialog.
     */
    private boolean isShowLoading = true;//是否是主动刷新加载等待框

    /**
     * One-based page sent as "page". Pull-up increments it before the request, and empty or failed
     * replies roll it back.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    private LinearLayout llEmptyHint;
    private TextView tvEmptyHint;
    private TextView tvQkt;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.ac_common_inquiries_list);
    }

    @Override
    public void initView() {

        initPull();
    }

    @Override
    public void initData() {
        // The adapter must exist before getList runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter = new InquiryAdapter(mContext, list, 1);
        lvList.setAdapter(adapter);

        getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView has found the views. The lvList null check skips the
        // reload until the list view exists.
        if (isVisibleToUser && lvList != null) {
            pageNO = 1;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1. A list paged deeper is therefore replaced by its first
        // page when the user returns.
        pageNO = 1;
        getList();
    }

    private void initPull() {

        lvList = (ListView) getView().findViewById(R.id.lv_list);

        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);

        llEmptyHint = (LinearLayout) getView().findViewById(R.id.ll_empty_hint);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvQkt = (TextView) getView().findViewById(R.id.tv_qkt);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        //设置刷新的ProgressBar图片
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");

        tvQkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("activityName", "MyInquiriesActivity");
                startActivity(ServiceSettingActivity.class, bundle);
            }
        });

    }


    /**
     * Switches the empty-state view between "no consultations yet" and "feature not enabled". The
     * second case also shows the link that opens service settings. This touches views, so it must
     * only be called after initView.
     */
    public void setIsKt(boolean isKt) {

        if (isKt) {
            tvQkt.setVisibility(View.GONE);
            tvEmptyHint.setText("暂时还没有咨询哦！");
        } else {
            tvQkt.setVisibility(View.VISIBLE);
            tvEmptyHint.setText("暂时还没有开通该功能");
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //下拉刷新
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        //上拉加载
        isShowLoading = false;
        // With pageNO at 2, a pull-up requests page 3. If page 3 comes back empty, the toast shows
        // and pageNO returns to 2.
        pageNO++;
        getList();
    }

    private void getList() {

        networkRequest.setURL(RequestUrl.MY_INQUIRIES);
        // networkRequest is shared by the fragment, so the URL and both params are set again
        // before every request.
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.putParams("status", "1");//待回复
        networkRequest.request(2, "我的咨询-待回复", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);

                InquiryBean bean = gson.fromJson(o, InquiryBean.class);
                if (bean.getCode() == 0) {

                    // Counts arrive as strings. For count1 "5", the tab reads plain "待回复" and the
                    // badge shows 5. For "0", the badge is hidden and the tab reads "待回复(0)". Team
                    // counts in count4 follow the same rule.
                    if (!bean.count1.equals("0")) {
                        ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复");

                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.VISIBLE);
                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setText(bean.count1);

                    } else {
                        ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复(" + bean.count1 + ")");

                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.GONE);
                    }


                    if (!bean.count4.equals("0")) {
                        ((MyInquiriesActivity) getActivity()).setBtnTeam("团队咨询");

                        ((MyInquiriesActivity) getActivity()).tv_team_unread.setVisibility(View.VISIBLE);
                        ((MyInquiriesActivity) getActivity()).tv_team_unread.setText(bean.count4);

                    } else {
                        ((MyInquiriesActivity) getActivity()).setBtnTeam("团队咨询(" + bean.count4 + ")");

                        ((MyInquiriesActivity) getActivity()).tv_team_unread.setVisibility(View.GONE);

                    }


                    ((MyInquiriesActivity) getActivity()).setBtnReplied("已回复(" + bean.count2 + ")");

                    ((MyInquiriesActivity) getActivity()).setBtnComplete("已结束(" + bean.count3 + ")");


                    // Rows on page 1 replace the list. Rows on any later page are appended to it.
                    if (bean.orders.size() > 0) {
                        if (1 == pageNO) {
                            list.clear();
                        }
                        list.addAll(bean.orders);
                        adapter.notifyDataSetChanged();

                        lvList.setVisibility(View.VISIBLE);
                        llEmptyHint.setVisibility(View.GONE);


                    } else {

                        // An empty page 1 swaps the list for the empty-state layout. An empty
                        // later page leaves the shown rows untouched.
                        if (1 == pageNO) {
                            //显示空页面
                            lvList.setVisibility(View.GONE);
                            llEmptyHint.setVisibility(View.VISIBLE);

                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }

                    }

                } else {
                    showToast(bean.getErrMsg());
                    // A server error on page 1 keeps pageNO at 1. On a later page it steps back so
                    // the page can be retried.
                    if (pageNO > 1) {
                        pageNO--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both indicators are closed, whichever gesture started the load, and the
                // loading-dialog flag is restored for later loads.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }
}
