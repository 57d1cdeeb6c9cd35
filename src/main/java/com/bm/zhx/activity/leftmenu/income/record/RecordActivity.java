/*
 * Shows the paged income record list, grouped by year and month, and lets the user filter it
 * through FiltrateActivity. getList is the single loader: initData calls it for page 1, pull-down
 * resets to page 1, pull-up advances pageNO, and a filter result resets to page 1 with the new
 * status, order_type and ym. Each response either replaces the list or is appended to it, and a
 * month group split across pages is merged. When teamId is given, the team endpoint is used and no
 * filter button is offered.
 */
package com.bm.zhx.activity.leftmenu.income.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.record.RecordAdapter;
import com.bm.zhx.bean.leftmenu.income.RecordBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：收入记录页面
 */
public class RecordActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    /**
     * Used both as the request code and as the result code FiltrateActivity sets, 10001.
     */
    public static final int REQUEST_FILTRATE = 10001;
    private RecordAdapter adapter;
    private ListView lvList;
    private List list = new ArrayList();
    private PullToRefreshView mPullToRefreshView = null;
    /**
     * False for pull gestures, whose header and footer show their own progress drawables;
     * onFinished sets it back to true so the next initial or filter load shows the loading
     * indicator.
     */
    private boolean isShowLoading = true;
    private int pageNO = 1;
    private int pageSize = 10;
    private TextView tvEmptyHint;
    /**
     * Filter codes; an empty value leaves the parameter out of the request.
     */
    private String status = "", order_type = "",ym="";
    //选中的项的位置
    private int checkedPositionState = 0;
    private int checkedPositionType = 0;
    private int checkedPositionDate = 0;
    String teamId;


    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        lvList = (ListView) findViewById(R.id.lv_list);
        tvEmptyHint=(TextView)findViewById(R.id.tv_empty_hint);

        tvEmptyHint.setText("您目前还没有收入记录");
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
        // Pull-down always reloads page 1, and a successful page-1 response clears the list before
        // filling it.
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // The page number is advanced before the response arrives. It is rolled back if the page
        // comes back empty or the request fails.
        pageNO += 1;
        getList();
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_common_listview);
        setTitle("收入记录");
        teamId = getIntent().getStringExtra("teamId");
        if (TextUtils.isEmpty(teamId)) {
            tv_public_titleBar_right.setText("筛选");
            tv_public_titleBar_right.setVisibility(View.VISIBLE);
            tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These keys match the extras FiltrateActivity reads in initData.
                    mBundle.putString("status", status);
                    mBundle.putString("order_type", order_type);
                    mBundle.putString("ym", ym);
                    mBundle.putInt("checkedPositionState", checkedPositionState);
                    mBundle.putInt("checkedPositionType", checkedPositionType);
                    mBundle.putInt("checkedPositionDate", checkedPositionDate);
                    startActivityForResult(com.bm.zhx.activity.leftmenu.income.record.FiltrateActivity.class, mBundle, REQUEST_FILTRATE);
                }
            });
        }
        initPull();
    }

    @Override
    public void initData() {
        adapter = new RecordAdapter(mContext, list);
        lvList.setAdapter(adapter);
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code must match as well, so leaving FiltrateActivity any way other than its
        // confirm button keeps the current filter.
        if (requestCode == REQUEST_FILTRATE
                && resultCode == REQUEST_FILTRATE) {
            status=intent.getStringExtra("status");
            order_type=intent.getStringExtra("order_type");
            ym=intent.getStringExtra("ym");
            checkedPositionState = intent.getIntExtra("checkedPositionState", 0);
            checkedPositionType = intent.getIntExtra("checkedPositionType", 0);
            checkedPositionDate = intent.getIntExtra("checkedPositionDate", 0);
            // A new filter restarts from page 1 so the old pages are replaced.
            pageNO = 1;
            getList();
        }
    }

    private void getList() {
        if(TextUtils.isEmpty(teamId)) {
            networkRequest.setURL(RequestUrl.WALLET_RECORD);
        }else{
            // teamId is appended to the team URL path.
            networkRequest.setURL(RequestUrl.GET_TEAM_INCOME_RECORD  + teamId);
        }
        if (!TextUtils.isEmpty(status)) {
            networkRequest.putParams("status", status);
        }
        if (!TextUtils.isEmpty(order_type)) {
            networkRequest.putParams("order_type",order_type);
        }
        if (!TextUtils.isEmpty(ym)) {
            networkRequest.putParams("ym", ym);
        }
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(2, "收入记录", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                RecordBean bean = gson.fromJson(s, RecordBean.class);
                // Code 0 is success; any other code shows errMsg and undoes a pull-up page
                // advance.
                if (bean.getCode() == 0) {
                    if(bean.getOrders().size()>0){
                        if(1 == pageNO) {
                            list.clear();
                        }else{
                            //加载更多返回的第一组与列表最后一组年月相同时，合并到最后一组里
                            RecordBean.OrdersBean beanLatest = (RecordBean.OrdersBean) list.get(list.size()-1);
                            RecordBean.OrdersBean beanOld = (RecordBean.OrdersBean) bean.getOrders().get(0);
                            if (beanLatest.getYear().equals(beanOld.getYear())
                                    &&beanLatest.getMonth().equals(beanOld.getMonth())
                                    ) {
                                beanLatest.getList().addAll(beanOld.getList());
                                bean.getOrders().remove(0);
                            }
                        }
                        list.addAll(bean.getOrders());
                        adapter.notifyDataSetChanged();
                        tvEmptyHint.setVisibility(View.GONE);
                    }else{
                        // An empty page 1 shows the empty hint. An empty later page means the end
                        // was reached, so pageNO steps back and the next pull-up asks for that
                        // page again.
                        if(1 == pageNO) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        }else{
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
                // The pageNO > 1 check keeps page 1 from going below 1.
                if (pageNO > 1) {
                    pageNO -= 1;
                }
            }

            @Override
            public void onFinished() {
                // Both finish calls run whichever gesture started the load, so either spinner
                // stops.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();

                isShowLoading = true;
            }
        });
    }
}
