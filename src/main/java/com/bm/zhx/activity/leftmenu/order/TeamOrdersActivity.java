/*
 * Shows a paged list of team orders with pull-down refresh, pull-up paging and a date filter.
 * initViews wires the title-bar filter button and the pull view. initData then attaches the
 * adapter and loads page 1 through getList. Refresh, load-more and a filter result each change
 * pageNO (and, for a filter, ym) and call getList again. getList shares the list, pageNO and
 * isShowLoading fields with those callbacks, and onFinished ends whichever pull animation is
 * running.
 */
package com.bm.zhx.activity.leftmenu.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.order.MyOrdersAdapter;
import com.bm.zhx.bean.homepage.order.MyOrdersBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TeamOrdersActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    /**
     * 团队订单-筛选requestCode
     */
    public static final int REQUEST_FILTRATE = 10001;

    private MyOrdersAdapter adapter;
    /**
     * Backing data for the adapter; getList changes it in place and then notifies the adapter, so
     * the same instance must stay bound to it.
     */
    private List<MyOrdersBean.Orders> list = new ArrayList<>();
    private ListView lvList;
    private PullToRefreshView pullToRefreshView = null;
    /**
     * True shows the request's loading indicator. The pull gestures set it to false because the
     * pull view shows its own progress, and onFinished sets it back to true.
     */
    private boolean isShowLoading = true;
    /**
     * Page last requested, starting at 1; the callbacks step it back after an empty or failed
     * later page.
     */
    private int pageNO = 1;
    private int pageSize = 10;

    private TextView tvEmptyHint;

    private String ym = ""; //筛选-日期
    /**
     * Filter state passed to the filter screen and read back from it; only ym is sent with the
     * list request.
     */
    private int checkedPositionDate = 0;//筛选-日期标签


    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_common_listview);

        setTitle("团队订单");
        tv_public_titleBar_right.setText("筛选");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBundle.putString("ym", ym);
                mBundle.putInt("checkedPositionDate", checkedPositionDate);
                startActivityForResult(TeamOrderFiltrateActivity.class, mBundle, REQUEST_FILTRATE);
            }
        });

        initPull();
    }

    @Override
    public void initData() {
        adapter = new MyOrdersAdapter(mContext, list);
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position is used as an index into list, and order_type tells the detail screen
                // that this is a team order.
                bundle.putString("order_no", list.get(position).order_no);
                bundle.putString("order_type", "team");
                startActivity(OrderDetailActivity.class, bundle);
            }
        });

        getList();
    }

    private void initPull() {
        lvList = (ListView) findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);

        tvEmptyHint.setText("您还没有订单哦！");

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);

        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Refresh restarts at page 1, so getList's success handler clears the list before adding
        // the new page.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // The page is advanced before the request. If that page comes back empty or the request
        // fails, it is stepped back, so an empty page 3 leaves pageNO at 2 and the next pull asks
        // for page 3 again.
        pageNO++;
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 团队订单-筛选
        if (requestCode == REQUEST_FILTRATE && resultCode == REQUEST_FILTRATE) {
            ym = data.getStringExtra("ym");
            checkedPositionDate = data.getIntExtra("checkedPositionDate", 0);
            // A new filter restarts paging, so the result replaces the list rather than being
            // appended to it.
            pageNO = 1;
            getList();
        }
    }

    /**
     * 获取团队订单列表
     */
    private void getList() {
        networkRequest.setURL(RequestUrl.TEAM_ORDER_LIST);
        networkRequest.putParams("page", pageNO + "");
        // An empty ym sends no date parameter, so the first load is unfiltered.
        if (!TextUtils.isEmpty(ym)) {
            networkRequest.putParams("ym", ym);
        }
        networkRequest.request(2, "团队订单", null, isShowLoading, new NetworkRequestUtil.OnCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MyOrdersBean bean = gson.fromJson(result, MyOrdersBean.class);

                if (bean.getCode() == 0) {
                    // Only page 1 clears the list, so an empty page 1 leaves an empty list behind
                    // the hint text.
                    if (1 == pageNO) {
                        list.clear();
                    }
                    if (bean.orders.size() > 0) {//还有更多数据
                        list.addAll(bean.orders);
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {//没有更多数据了
                        // 1.如果当前请求的是第一页数据,此时列表显示空数据
                        if (1 == pageNO) {
                            lvList.setVisibility(View.GONE);
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            // 2.如果当前请求的是第一页后面的数据,则此时需要提示,恢复pageNO的值
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getErrMsg());
                    // An error code leaves the list untouched. The step-back only applies past
                    // page 1, so pageNO never drops below 1.
                    if (pageNO > 1) {
                        pageNO--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure uses the same step-back as an error code.
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both pull animations are ended whichever gesture started the request.
                // isShowLoading is restored so that a later filter load shows the indicator again.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }
}
