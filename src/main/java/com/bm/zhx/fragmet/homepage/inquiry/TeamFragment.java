/*
 * Shows team consultations (status "4" from MY_INQUIRIES) in two stacked lists, one for ongoing
 * and one for ended orders, inside a pull-to-refresh container that drives paging. initPull binds
 * the views and the pull listeners, and initData attaches one adapter to each list. Every load
 * path (becoming visible, resuming, pulling down, pulling up) sets pageNO and then calls getList.
 * getList's callback also writes the tab labels and badges of the host, and its casts require that
 * host to be MyInquiriesActivity. pageNO and isShowLoading are shared between the pull handlers
 * and the request callbacks.
 */
package com.bm.zhx.fragmet.homepage.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.adapter.homepage.inquiry.TeamInquiryAdapter;
import com.bm.zhx.bean.homepage.inquiry.InquiryBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.MyListView;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private MyListView lvList;
    private LinearLayout llEmptyHint, llEndOrderHint;
    private TextView tvEmptyHint, tvQkt;
    private TextView tvEmptyHintEnd, tvQktEnd;
    private MyListView lvListEnd;
    private LinearLayout llEmptyHintEnd;

    /**
     * Ongoing orders from every page loaded so far; list_end holds the ended ones. Both are
     * cleared only when page 1 comes back successfully, so later pages append to them.
     */
    private List list = new ArrayList<>();
    private List list_end = new ArrayList<>();


    private PullToRefreshView pullToRefreshView = null;
    /**
     * Passed to the request as its loading flag. It is false while a pull gesture drives the
     * request, since the pull view then shows its own progress; onFinished sets it back to true.
     */
    private boolean isShowLoading = true;

    /**
     * The 1-based page that getList asks for. Full reloads set it to 1 and onFooterLoad advances
     * it.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.ac_team_inquiries_list);
    }

    @Override
    public void initView() {
        // Views are bound first, then focus moves to the title bar of the host activity.
        initPull();

        ((MyInquiriesActivity) mContext).tv_public_titleBar_title.setFocusable(true);
        ((MyInquiriesActivity) mContext).tv_public_titleBar_title.setFocusableInTouchMode(true);
        ((MyInquiriesActivity) mContext).tv_public_titleBar_title.requestFocus();
    }

    @Override
    public void initData() {
        //进行中
        adapter = new TeamInquiryAdapter(mContext, list, 4);
        // getList fills list and list_end and then calls notifyDataSetChanged on these two
        // adapters, which are built with the same mode value 4.
        lvList.setAdapter(adapter);
        //已结束
        adapter_end = new TeamInquiryAdapter(mContext, list_end, 4);
        lvListEnd.setAdapter(adapter_end);
    }

    private TeamInquiryAdapter adapter, adapter_end;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads from page 1. Unlike onResume, this path
        // leaves the no-reply flag alone.
        if (isVisibleToUser) {
            pageNO = 1;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 when the screen returns, and resets the team no-reply flag once it
        // has been seen.
        pageNO = 1;
        getList();
        if (UserSharedUtil.getTeamIsNoReply()) {
            UserSharedUtil.setTeamIsNoReply(false);
        }
    }

    private void initPull() {
        // Every lookup goes through getView(), so this can only run after the fragment's view has
        // been created.
        lvList = (MyListView) getView().findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        llEmptyHint = (LinearLayout) getView().findViewById(R.id.ll_empty_hint);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        tvQkt = (TextView) getView().findViewById(R.id.tv_qkt);

        llEndOrderHint = (LinearLayout) getView().findViewById(R.id.ll_end_order_hint);
        lvListEnd = (MyListView) getView().findViewById(R.id.lv_list_end);
        llEmptyHintEnd = (LinearLayout) getView().findViewById(R.id.ll_empty_hint_end);
        tvEmptyHintEnd = (TextView) getView().findViewById(R.id.tv_empty_hint_end);
        tvQktEnd = (TextView) getView().findViewById(R.id.tv_qkt_end);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        // Header and footer share one circular progress drawable. The four texts are the
        // pull-down, release, refreshing and load-more prompts.
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");

        // The link in the empty hint opens ServiceSettingActivity, with activityName set to
        // "MyInquiriesActivity" in the Bundle.
        tvQkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("activityName", "MyInquiriesActivity");
                startActivity(ServiceSettingActivity.class,bundle);
            }
        });

        // The empty hint text takes focus, including while the device is in touch mode.
        tvEmptyHint.setFocusable(true);
        tvEmptyHint.setFocusableInTouchMode(true);
        tvEmptyHint.requestFocus();
        tvEmptyHint.requestFocusFromTouch();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reload from page 1. The header shows the progress, so the request's own
        // loading indicator is turned off.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Requests the next page. getList steps it back if that page comes back empty or the
        // request fails.
        pageNO = pageNO + 1;
        getList();
    }

    public void setIsKt(boolean isKt) {
    }

    /**
     * Requests page pageNO of status-4 orders and merges the result into the two lists, so the
     * caller must set pageNO first.
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.MY_INQUIRIES);
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.putParams("status", "4");
        networkRequest.request(2, "我的咨询-团队咨询",
                null, isShowLoading, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Gson maps the whole reply onto InquiryBean. The counts arrive as
                        // strings, so every zero test is a string comparison with "0".
                        InquiryBean bean = gson.fromJson(response, InquiryBean.class);
                        if (bean.getCode() == 0) {
                            // A non-zero count1 puts the number on the unread badge and keeps the
                            // label plain; zero hides the badge and puts the count in the label.
                            // For example, count1 "3" shows badge "3", while "0" gives the label
                            // "待回复(0)".
                            if (!bean.count1.equals("0")) {
                                ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复");
                                ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.VISIBLE);
                                ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setText(bean.count1);
                            } else {
                                ((MyInquiriesActivity) getActivity()).setBtnWaitReply("待回复(" + bean.count1 + ")");
                                ((MyInquiriesActivity) getActivity()).tv_wait_reply_unread.setVisibility(View.GONE);
                            }

                            // The team tab follows the same badge rule, using count4.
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

                            // Page 1 replaces both lists and later pages append to them. The lists
                            // are cleared even when page 1 turns out to be empty.
                            if (1 == pageNO) {
                                list.clear();
                                list_end.clear();
                            }
                            if (bean.orders.size() > 0) {
                                for (InquiryBean.Orders orders : bean.orders) {
                                    // An order counts as ended only when order_status is above 2
                                    // and replay_status is "3". For example, status 3 with "3"
                                    // goes to list_end, while status 3 with "1" or status 2 with
                                    // "3" stays in list.
                                    if (orders.order_status > 2 && orders.replay_status.equals("3")) {
                                        list_end.add(orders);
                                    } else {
                                        list.add(orders);
                                    }
                                }
                                // Both lists are shown first, and then each one left empty is
                                // swapped for its empty hint, because a single page can fill just
                                // one of them.
                                adapter.notifyDataSetChanged();
                                lvList.setVisibility(View.VISIBLE);
                                llEmptyHint.setVisibility(View.GONE);
                                adapter_end.notifyDataSetChanged();
                                lvListEnd.setVisibility(View.VISIBLE);
                                llEmptyHintEnd.setVisibility(View.GONE);
                                if (list.size() == 0) {
                                    lvList.setVisibility(View.GONE);
                                    llEmptyHint.setVisibility(View.VISIBLE);
                                }
                                if (list_end.size() == 0) {
                                    lvListEnd.setVisibility(View.GONE);
                                    llEmptyHintEnd.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty first page leaves both lists cleared, so both empty
                                // hints appear. An empty later page keeps the rows already loaded.
                                if (1 == pageNO) {
                                    if (list.size() == 0) {
                                        lvList.setVisibility(View.GONE);
                                        llEmptyHint.setVisibility(View.VISIBLE);
                                    }
                                    if (list_end.size() == 0) {
                                        lvListEnd.setVisibility(View.GONE);
                                        llEmptyHintEnd.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    showToast("没有更多数据了！");
                                    pageNO--;
                                }
                            }
                            // The ended-orders section header is shown after every successful
                            // reply, even when both lists are empty.
                            llEndOrderHint.setVisibility(View.VISIBLE);


                        } else {
                            showToast(bean.getErrMsg());
                            // A server error on a later page undoes the increment from
                            // onFooterLoad; page 1 is left as it is.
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
                        // Both finish calls run for every request, whichever gesture started it.
                        // The loading flag then goes back to true for the next lifecycle-driven
                        // load.
                        pullToRefreshView.onHeaderRefreshFinish();
                        pullToRefreshView.onFooterLoadFinish();
                        isShowLoading = true;
                    }
                });
    }

}
