/*
 * Shows a paged pull-to-refresh list of orders. By default it loads the general order list and
 * offers a filter button; when pageType is 12 it loads a member's service records instead, fetched
 * by membersAccount. getList sends the current pageNO plus any non-empty order_type and ym
 * filters. Its callback replaces the list on page 1, appends on later pages, and switches between
 * the list and the empty hint. Header refresh and a filter result reset pageNO to 1, footer load
 * advances it, and the callback steps it back when a later page is empty or fails.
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
import com.bm.zhx.activity.homepage.appointment.AppointmentDetailActivity;
import com.bm.zhx.activity.leftmenu.income.record.FiltrateActivity;
import com.bm.zhx.adapter.leftmenu.order.MyOrdersAdapter;
import com.bm.zhx.bean.homepage.order.MyOrdersBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 / 服务记录详情
 */

public class MyOrdersActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener {
    /**
     * Used as the request code and also required as the result code in onActivityResult, so the
     * filter screen must reply with this same value.
     */
    public static final int REQUEST_FILTRATE = 10001;

    private PullToRefreshView pullToRefreshView = null;                             //刷新控件
    private TextView tvEmptyHint;                   //空视图
    private boolean isShowLoading = true;           //是否显示加载动画(下拉刷新和加载更多开始加载时设置为false，网络请求结束时设置为true)
    private ListView lvList;                        //列表
    private MyOrdersAdapter adapter;                //列表适配器
    /**
     * Shared with the adapter; row clicks cast entries to MyOrdersBean.Orders, so only those may
     * be added.
     */
    private List list = new ArrayList();            //定义一个列表用来存放列表数据

    private int pageNO = 1;                         //换页页码
    private int pageSize = 10;                      //每页显示数据条数
    private String order_type = "";
    private String ym = "";                         //yyyy-MM
    private int checkedPositionType,checkedPositionDate;//default=0
    /**
     * Stays -1 when the extra is missing; only the value 12 switches the title, the empty hint,
     * the URL and the filter button.
     */
    private int pageType = -1;
    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_common_listview);

        pageType = getIntent().getIntExtra("pageType", -1);
        if (12 != pageType) {
            setTitle("我的订单");
            tv_public_titleBar_right.setText("筛选");
            tv_public_titleBar_right.setVisibility(View.VISIBLE);
            tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current filters and chip positions are sent so the filter screen can
                    // reopen with the same selections.
                    mBundle.putString("order_type", order_type);
                    mBundle.putString("ym", ym);
                    mBundle.putInt("checkedPositionType", checkedPositionType);
                    mBundle.putInt("checkedPositionDate", checkedPositionDate);
                    mBundle.putString("activityName", "MyOrdersActivity");
                    startActivityForResult(FiltrateActivity.class, mBundle, REQUEST_FILTRATE);
                }
            });
        } else {
            setTitle("服务记录详情");
        }
        // initPull looks up lvList, which initData then uses for setAdapter, so it must run here
        // first.
        initPull();
    }

    @Override
    public void initData() {
        adapter = new MyOrdersAdapter(mContext, list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyOrdersBean.Orders item = (MyOrdersBean.Orders) list.get(position);
                // Type 1 opens the appointment by appoint_id, and type 9 opens order detail with
                // order_type "call"; every other type opens order detail with only order_no.
                if (1 == item.order_type) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appoint_id", item.appoint_id);
                    startActivity(AppointmentDetailActivity.class, bundle);
                } else if (9 == item.order_type) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", item.order_no);
                    bundle.putString("order_type", "call");//打电话
                    startActivity(OrderDetailActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", item.order_no);
                    startActivity(OrderDetailActivity.class, bundle);
                }
            }
        });
        // The first load asks for page 1 and shows the loading animation, since isShowLoading
        // starts as true.
        getList();
    }

    /**
     * 初始化刷新布局
     */
    private void initPull() {
        lvList = (ListView) findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);

        if (12 != pageType) {
            tvEmptyHint.setText("您还没有订单哦！");
        } else {
            tvEmptyHint.setText("您还没有服务记录哦！");
        }
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);

        //修改刷新样式
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull gesture shows its own progress, so the loading dialog is suppressed here;
        // onFinished sets the flag back to true.
        isShowLoading = false;
        // Page 1 makes the success callback clear the old rows before adding the new ones.
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request. It is stepped back when that page comes back empty or the
        // request fails.
        pageNO += 1;
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled filter screen leaves the current filters
        // untouched.
        if (requestCode == REQUEST_FILTRATE && resultCode == REQUEST_FILTRATE) {
            order_type = data.getStringExtra("order_type");
            ym = data.getStringExtra("ym");
            checkedPositionType = data.getIntExtra("checkedPositionType", 0);
            checkedPositionDate = data.getIntExtra("checkedPositionDate",0);
            // New filters start again at page 1 so the old rows are replaced rather than appended
            // to.
            pageNO = 1;
            getList();
        }
    }

    /**
     * 获取列表
     */
    private void getList() {
        // In service-record mode the member account is appended to the URL; otherwise the plain
        // order URL is used.
        if (12 == pageType) {  //查询
            String membersAccount = getIntent().getStringExtra("membersAccount");
            networkRequest.setURL(RequestUrl.GET_MEMBERS_ORDER + membersAccount);
        } else {

            networkRequest.setURL(RequestUrl.MY_ORDERS);
        }
        networkRequest.putParams("page", "" + pageNO);
        if (!TextUtils.isEmpty(order_type)) {
            networkRequest.putParams("order_type", order_type);
        }
        if (!TextUtils.isEmpty(ym)) {
            networkRequest.putParams("ym", ym);
        }
        //请求数据
        networkRequest.request(2, getTitleText(), null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MyOrdersBean bean = gson.fromJson(result, MyOrdersBean.class);
                // A code of 0 means success; any other code shows the server message instead.
                if (bean.getCode() == 0) {
                    // A non-empty page replaces the list on page 1 and appends on later pages, so
                    // after two pages of 10 rows the list holds 20.
                    if (bean.orders.size() > 0) {
                        if (1 == pageNO) {
                            list.clear();
                        }
                        list.addAll(bean.orders);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        // An empty first page means there is nothing at all, so the hint is shown.
                        // An empty later page means the end was reached, so pageNO goes back from,
                        // for example, 3 to 2, and the next footer load asks for page 3 again.
                        if (1 == pageNO) {
                            lvList.setVisibility(View.GONE);
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                    }
                } else {
                    showToast(bean.getErrMsg());
                    // The pageNO > 1 guard keeps the page from dropping below 1 when the first
                    // page fails.
                    if (pageNO > 1) {
                        pageNO--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same rollback on a network error, so a failed footer load can be retried at the
                // same page.
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both indicators are ended whichever gesture started the request, and the flag is
                // restored so filter results and later loads show the loading animation again.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }
}
