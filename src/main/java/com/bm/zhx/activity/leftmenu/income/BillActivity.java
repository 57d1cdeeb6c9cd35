/*
 * Shows a paged statement list with pull-to-refresh and load-more, and a dialog with settlement
 * rules. initViews must run before initData, because initData uses the list view that initPull
 * binds. Both pull gestures and initData go through getList. getList picks one of two URLs from
 * the "teamId" extra and sends the current page number. Its callback either replaces the list
 * (page 1) or appends to it, joining a month group that was split across two pages. The shared
 * pageNO counter is stepped back whenever a later page returns nothing or fails.
 */
package com.bm.zhx.activity.leftmenu.income;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.bill.BillAdapter;
import com.bm.zhx.bean.leftmenu.income.BillBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private ListView lvList;
    private TextView tvEmptyHint;
    /**
     * Raw list of BillBean.OrdersBean month groups, each with its own inner item list; the adapter
     * reads this same list, so each change is followed by notifyDataSetChanged.
     */
    private List list = new ArrayList();
    private BillAdapter adapter;
    private PullToRefreshView mPullToRefreshView = null;

    /**
     * Set to false by both pull gestures, because the pull view shows its own progress; onFinished
     * sets it back to true so the next request that is not a gesture shows the dialog.
     */
    private boolean isShowLoading = true;    // 是否显示加载提示框
    /**
     * One-based page counter shared by both gestures and the response callback.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        lvList = (ListView) findViewById(R.id.lv_list);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("您目前还没有对账单");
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
        // Resetting to page 1 makes onSuccess clear the list instead of appending to it.
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request and stepped back on an empty page or a failure, so if page 3
        // fails, pageNO returns to 2 and the next pull asks for page 3 again.
        pageNO++;
        getList();
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_common_listview);

        setTitle("对账单");
        tv_public_titleBar_right.setText("结算规则");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog();
            }
        });

        initPull();
    }

    @Override
    public void initData() {
        adapter = new BillAdapter(mContext, list);
        lvList.setAdapter(adapter);
        // The same extra also decides the request URL in getList.
        adapter.setTeamId(getIntent().getStringExtra("teamId"));
        getList();
    }

    /**
     * 结算规则
     */
    private void hintDialog() {
        HintDialog dialog = new HintDialog(mContext);
        dialog.showMessageTextView();
        dialog.setGoneButCancel();
        dialog.tvMessage.setGravity(Gravity.LEFT);
        dialog.tvTitle.setVisibility(View.GONE);
        dialog.setConfirmText("我知道了");
        dialog.setMessage("结算方式：\n" +
                "[结算时间] = 订单结束后T+7天自然日或用户主动确认订单完成\n" +
                "[结算金额] = 结算金额按80%比例转入可提现余额账户\n\n" +
                "补充：\n" +
                "●当日(月)订单金额 ≠ 当日(月)结算金额（订单支付时间和结算时间并非同一天）\n" +
                "●结算后，钱款转入到可提现余额，可申请提现操作");
        dialog.show();
    }

    private void getList() {
        String teamId = getIntent().getStringExtra("teamId");
        // A missing or empty teamId selects the wallet statement; otherwise the team id is
        // appended to the team statement URL.
        if (TextUtils.isEmpty(teamId)) {
            networkRequest.setURL(RequestUrl.WALLET_STATEMENT);
        } else {
            networkRequest.setURL(RequestUrl.GET_TEAM_STATEMENT + teamId);
        }
        // Only the page number is sent as a parameter.
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(2, "对账单", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        BillBean bill = gson.fromJson(result, BillBean.class);
                        // A code of 0 means success; any other code shows the server's errMsg.
                        if (bill.getCode() == 0) {
                            if (bill.getOrders().size() > 0) {
                                if (1 == pageNO) {  // 下拉刷新
                                    list.clear();
                                } else if (!list.isEmpty()) {
                                    BillBean.OrdersBean monthInfo = (BillBean.OrdersBean) list.get(list.size() - 1);
                                    BillBean.OrdersBean monthInfo1 = (BillBean.OrdersBean) bill.getOrders().get(0);
                                    if (monthInfo.getYear().equals(monthInfo1.getYear()) && monthInfo.getMonth().equals(monthInfo1.getMonth())) {
                                        monthInfo.getList().addAll(monthInfo1.getList());
                                        bill.getOrders().remove(0);
                                    }
                                }
                                list.addAll(bill.getOrders());
                                adapter.notifyDataSetChanged();
                                tvEmptyHint.setVisibility(View.GONE);
                            } else {
                                // An empty first page means there is no data, so the list is
                                // cleared and the empty hint is shown; an empty later page only
                                // means the end was reached.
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
                            showToast(bill.getErrMsg());
                            // A later page that failed is asked for again on the next footer pull.
                            if (pageNO > 1) {
                                pageNO--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Page 1 is never stepped back, so a failed refresh leaves pageNO at 1.
                        if (pageNO > 1) {
                            pageNO--;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Both finish calls run on every outcome, so whichever gesture started the
                        // request is stopped.
                        mPullToRefreshView.onHeaderRefreshFinish();
                        mPullToRefreshView.onFooterLoadFinish();
                        isShowLoading = true;
                    }
                }
        );
    }
}
