/*
 * Shows one paged list of articles fetched from RequestUrl.ARTICLES with the type parameter "3",
 * inside a PullToRefreshView where pulling down reloads page one and pulling up requests the next
 * page. The first load in initData and both gestures all go through getList. Its callback appends
 * results to the list the adapter was built on, or switches between the list and the empty hint.
 * The page counter moves before each request and is rolled back when a later page is empty or
 * fails. initView must run before initData, because initData uses the ListView bound in initPull.
 */
package com.bm.zhx.fragmet.homepage.articles;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.articles.LibraryArticlesActivity;
import com.bm.zhx.adapter.homepage.articles.MyArticlesAdapter;
import com.bm.zhx.bean.homepage.articles.ArticlesBean;
import com.bm.zhx.bean.homepage.articles.MyArticlesBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NewestFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private ListView lvList;
    private TextView tvEmptyHint;
    private MyArticlesAdapter adapter;
    private PullToRefreshView pullToRefreshView = null;
    /**
     * Rows shown by the adapter: replaced only when page one returns articles, otherwise each
     * successful page is appended.
     */
    private List<ArticlesBean> list = new ArrayList<>();
    /**
     * False while a pull gesture drives the request, so request() is not asked for its loading
     * indicator; onFinished sets it back to true.
     */
    private boolean isShowLoading = true;
    /**
     * Sent as the "page" parameter; starts at 1 and stays at 1 or above, since rollbacks only undo
     * an earlier increment.
     */
    private int pageNO = 1, pageSize = 10;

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
        // The adapter gets the same list field that getList fills, and each change to it is
        // followed by notifyDataSetChanged.
        adapter = new MyArticlesAdapter(mContext, list,4);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's bean goes to the hosting activity through its static activity
                // field to open the details.
                ArticlesBean articlesBean = list.get(position);
                LibraryArticlesActivity.activity.enterDetails(articlesBean);

            }
        });
        getList();
    }

    private void initPull() {
        // getView() must already return the layout set in setLayout, otherwise these lookups
        // cannot find the views.
        lvList = (ListView) getView().findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);

        tvEmptyHint.setText("暂无文章");
        // Routes the two gestures to onHeaderRefresh and onFooterLoad on this fragment.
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
        isShowLoading = false;
        // With the counter back at one, a non-empty response clears the old rows first, while an
        // empty one hides the list.
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request; stepped back if the page comes back empty or fails.
        pageNO++;
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.ARTICLES);
        networkRequest.putParams("type", "3");
        networkRequest.putParams("page", pageNO + "");
        // Example: starting from page 1, two pull-ups leave pageNO at 3, so "page"="3" is sent
        // with type "3".
        networkRequest.request(2, "科普文库--最新文章", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                MyArticlesBean myArticlesBean = gson.fromJson(data, MyArticlesBean.class);
                // Code 0 is treated as success; any other code shows the returned error message
                // instead.
                if (myArticlesBean.getCode() == 0) {
                    if (myArticlesBean.articles.size() > 0) {
                        // Only page one replaces rows; a later page appends, e.g. 10 rows plus a
                        // 10-row page 2 gives 20.
                        if (1 == pageNO) {
                            list.clear();
                        }
                        list.addAll(myArticlesBean.articles);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        // An empty first page hides the list and shows the hint; an empty later
                        // page keeps the rows, shows a toast and undoes the increment, e.g. 4 back
                        // to 3.
                        if (1 == pageNO) {
                            lvList.setVisibility(View.GONE);
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                    }
                } else {
                    showToast(myArticlesBean.getErrMsg());
                    // The guard keeps a failed refresh or first load on page 1 instead of dropping
                    // to 0.
                    if (pageNO > 1) {
                        pageNO--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure on page 3 returns the counter to 2, so the next pull-up asks
                // for page 3 again.
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both finish calls run whichever gesture started the request, since the callback
                // does not record which one did.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }


}
