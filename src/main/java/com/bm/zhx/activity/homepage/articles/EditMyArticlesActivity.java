/*
 * Lists the user's saved articles page by page with pull-to-refresh and load-more, and removes the
 * checked ones in one request. initViews binds the views, including lvList in initPull, which
 * initData needs when it attaches the adapter over the shared list and loads page 1. getList
 * requests pageNO: page 1 replaces the list, later pages append, and an empty or failed later page
 * steps pageNO back. Gestures and the post-removal reload turn off the loading dialog before
 * requesting, and onFinished turns it back on, so the dialog shows only on the first load. After a
 * removal the list reloads from page 1.
 */
package com.bm.zhx.activity.homepage.articles;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.articles.MyArticlesAdapter;
import com.bm.zhx.bean.homepage.articles.ArticlesBean;
import com.bm.zhx.bean.homepage.articles.MyArticlesBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class EditMyArticlesActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    /**
     * Static, so its contents outlive this screen and are shared with the adapter; they are only
     * replaced when page 1 returns at least one article.
     */
    public static List<ArticlesBean> list = new ArrayList<>();

    private PullToRefreshView pullToRefreshView = null;
    private ListView lvList;
    private TextView tvEmptyHint;
    private TextView tvClear;
    private TextView tvRemove;

    private MyArticlesAdapter adapter;
    // 判断是否显示Loading控件
    private boolean isShowLoading = true;
    // 请求参数
    private int pageNO = 1;
    private int pageSize = 10; // 每页数量

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_edit_my_articles);
        setTitle("我的科普文库");
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvRemove = (TextView) findViewById(R.id.tv_remove);

        tvClear.setOnClickListener(this);
        tvRemove.setOnClickListener(this);

        initPull();
    }

    @Override
    public void initData() {

        adapter = new MyArticlesAdapter(mContext, list,5);
        lvList.setAdapter(adapter);

        // Loads page 1 with the loading dialog, since isShowLoading starts true.
        getList();
    }

    private void initPull() {
        lvList = (ListView) findViewById(R.id.lv_list);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);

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
        // The header shows its own progress drawable, so the dialog is suppressed for this
        // request.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // The page is advanced before the request and stepped back in getList() if that page turns
        // out empty or the request fails.
        pageNO++;
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.MY_ARTICLES);
        // Example: after two pull-ups pageNO is 3; if page 3 comes back empty a toast shows and
        // pageNO returns to 2, so the next pull-up asks for page 3 again.
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "我的科普文库", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MyArticlesBean bean = gson.fromJson(result, MyArticlesBean.class);
                if (bean.getCode() == 0) {
                    if (bean.articles.size() > 0) {
                        // Clearing only on a non-empty page 1 means a refresh replaces the rows;
                        // an empty page 1 hides the list and shows the hint but leaves the old
                        // rows in the list.
                        if (1 == pageNO)
                            list.clear();
                        list.addAll(bean.articles);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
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
                    // On page 1 the counter stays at 1, so it never drops below the first page.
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
                // Both finish calls are made because getList serves header refresh, footer load
                // and plain reloads alike.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                adapter.clearChecked();
                break;
            case R.id.tv_remove:
                // getChecked returns text; null or empty means nothing is selected, and the same
                // text is sent as articles_id unchanged.
                if (TextUtils.isEmpty(adapter.getChecked())) {
                    showToast("请选择要移除的文章");
                    return;
                }

                networkRequest.setURL(RequestUrl.REMOVE_ARTICLES);
                networkRequest.putParams("articles_id",adapter.getChecked());
                networkRequest.request(2, "移出文库", null, true, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        showToast("移出成功");
                        // Reloads from page 1 without the dialog so the removed rows disappear.
                        isShowLoading = false;
                        pageNO = 1;
                        getList();
                    }
                });
                break;
        }
    }
}
