/*
 * Shows the paged list of replied consultations, fetched from RequestUrl.MY_INQUIRIES with status
 * "2", inside a pull-to-refresh view. Requests all go through getList, which reads the shared
 * pageNO and isShowLoading fields. Becoming visible or pulling the header loads page 1, and
 * pulling the footer loads the next page. Each successful reply also updates four tab labels and
 * two unread badges on the hosting MyInquiriesActivity. The views are bound by initPull during
 * initView, and initData, setIsKt and getList rely on them.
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

public class RepliedFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    /**
     * Refers to the same list that getList clears and appends to, so notifyDataSetChanged redraws
     * it.
     */
    private InquiryAdapter adapter;
    private ListView lvList;
    /**
     * Accumulates pages; only a non-empty page 1 empties it first.
     */
    private List<InquiryBean.Orders> list = new ArrayList<>();
    private PullToRefreshView pullToRefreshView = null;
    private LinearLayout llEmptyHint;
    private TextView tvEmptyHint,tvQkt;

    /**
     * True unless a pull-started request is running. Each call passes it to
     * networkRequest.request, and onFinished restores it.
     */
    private boolean isShowLoading = true;

    /**
     * The 1-based page number sent to the server. It moves up on footer loads and back down when a
     * later page is empty or fails.
     */
    private int pageNO = 1;
    private int pageSize = 10;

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
        // The adapter gets the value 2, matching the status this fragment sends.
        adapter = new InquiryAdapter(mContext, list, 2);
        lvList.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab is shown, the list restarts from page 1, refreshing both rows and the
        // tab counts.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pageNO = 1;
            getList();
        }
    }

    /**
     * Reads every widget from getView(), so the fragment's layout must already be inflated.
     */
    private void initPull() {
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        llEmptyHint = (LinearLayout) getView().findViewById(R.id.ll_empty_hint);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvQkt = (TextView) getView().findViewById(R.id.tv_qkt);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");

      //  未开通便民权限时进入便民服务
        tvQkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ServiceSettingActivity receives "MyInquiriesActivity" as the caller name.
                Bundle bundle = new Bundle();
                bundle.putString("activityName", "MyInquiriesActivity");
                startActivity(ServiceSettingActivity.class, bundle);
            }
        });

    }

    /**
     * Sets the empty state to the no-consultations hint, or to the not-enabled hint with the tvQkt
     * link visible. It uses views bound in initPull.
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
        // Pull-started requests turn the loading flag off; onFinished turns it on again.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // The page moves forward before the request. If that page comes back empty or the request
        // fails, it is stepped back.
        pageNO += 1;
        getList();
    }

    /**
     * Sends page and status on the shared networkRequest, then applies the parsed InquiryBean to
     * the tab labels, the rows and pageNO.
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.MY_INQUIRIES);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.putParams("status", "2");
        networkRequest.request(2, "我的咨询-已回复", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                InquiryBean bean = gson.fromJson(result, InquiryBean.class);
                // On a non-zero code the server message is shown and a later page is stepped back.
                // The list and tab labels stay as they were.
                if (bean.getCode() == 0) {
                    // count1 is checked as a string. "4" puts 4 in the unread badge and leaves the
                    // label as "待回复", while "0" hides the badge and shows "待回复(0)".
                    if (!bean.count1.equals("0")) {
                        ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复");
                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.VISIBLE);
                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setText(bean.count1);
                    } else {
                        ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复(" + bean.count1 + ")");
                        ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.GONE);
                    }

                    // count4 drives the team tab the same way: a non-"0" value fills its badge,
                    // and "0" hides the badge and adds "(0)" to the label.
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

                    // An empty page 1 hides the list and shows the empty hint. An empty later page
                    // shows a toast and steps pageNO back, so that page number is requested again
                    // on the next footer pull.
                    if (bean.orders.size() > 0) {
                        // Clearing happens only for page 1, so a refresh replaces the rows and
                        // later pages append.
                        if (1 == pageNO) {
                            list.clear();
                        }
                        list.addAll(bean.orders);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        llEmptyHint.setVisibility(View.GONE);
                    } else {
                        if (1 == pageNO) {
                            lvList.setVisibility(View.GONE);
                            llEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO -= 1;
                        }
                    }
                } else {
                    showToast(bean.getErrMsg());
                    if (pageNO > 1) {
                        pageNO -= 1;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only pages above 1 are stepped back, so a failed first load keeps pageNO at 1.
                if (pageNO > 1) {
                    pageNO -= 1;
                }
            }

            @Override
            public void onFinished() {
                // Finishes both header and footer animations regardless of which one is active,
                // then re-arms the loading flag for loads not started by a pull.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }
}
