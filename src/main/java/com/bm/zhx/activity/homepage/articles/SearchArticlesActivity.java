/*
 * Runs a keyword search over two sections: library articles (list1, lvList1, adapter1) and the
 * user's own articles (list2, lvList2, adapter2). The search button calls getAllList, which fills
 * page 1 of both sections from a single response and turns off pull gestures. Each "all" button
 * picks one section by setting origin_type to 1 or 2 and calls getList. getList pages through that
 * section with pull-to-refresh and load-more turned on. Both request paths share networkRequest,
 * pageNO and isShowLoading. Tapping any article opens ArticlesWebActivity with request code 1004,
 * and an OK result is handed straight back to this screen's caller.
 */
package com.bm.zhx.activity.homepage.articles;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.articles.MyArticlesAdapter;
import com.bm.zhx.bean.homepage.articles.ArticlesBean;
import com.bm.zhx.bean.homepage.articles.SearchArticlesBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyListView;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索科普
 */
public class SearchArticlesActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {

    private TextView tvSearch;
    private RelativeLayout rlLib, rlMy;
    /**
     * Although named like a layout, this field is the EditText whose text is sent as the search
     * keyword.
     */
    private EditText rlSousuo;
    private TextView tvNum1, tvAll1, tvNum2, tvAll2;
    private PullToRefreshView pullToRefreshView;
    private MyListView lvList1, lvList2;

    private List list1 = new ArrayList();
    private List list2 = new ArrayList();
    private MyArticlesAdapter adapter1, adapter2;

    /**
     * Starts at -1; getList treats 1 as the library section and any other value, including -1, as
     * the user's own section, and sends the value as the origin_type parameter.
     */
    int origin_type = -1;//类型

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_search_articles);
        setTitle("搜索文章");
        tvSearch = (TextView) findViewById(R.id.tv_search);
        rlSousuo = (EditText) findViewById(R.id.et_sousuo);
        tvNum1 = (TextView) findViewById(R.id.tv_num1);
        tvAll1 = (TextView) findViewById(R.id.tv_all1);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        lvList1 = (MyListView) findViewById(R.id.lv_list1);
        tvNum2 = (TextView) findViewById(R.id.tv_num2);
        tvAll2 = (TextView) findViewById(R.id.tv_all2);
        lvList2 = (MyListView) findViewById(R.id.lv_list2);
        rlMy = (RelativeLayout) findViewById(R.id.rl_my);
        rlLib = (RelativeLayout) findViewById(R.id.rl_lib);
        tvSearch.setOnClickListener(this);
        tvAll1.setOnClickListener(this);
        tvAll2.setOnClickListener(this);
        initPull();
    }

    @Override
    public void initData() {
        // The third constructor argument (22 here, 21 for the second list) is also reapplied with
        // setIndex before each fill below.
        adapter1 = new MyArticlesAdapter(mContext, list1, 22);
        lvList1.setAdapter(adapter1);
        lvList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticlesBean bean = (ArticlesBean) list1.get(position);
                // Unlike MyArticlesActivity, the article body is also passed as htmlData along
                // with its link, title and id.
                startActivityForResult(new Intent(SearchArticlesActivity.this, ArticlesWebActivity.class).putExtra("activityName", getIntent().getStringExtra("activityName"))
                        .putExtra("Title", bean.title).putExtra("articleId", bean.id).putExtra("htmlData", bean.content).putExtra("requestUrl", bean.link), 1004);
            }
        });

        adapter2 = new MyArticlesAdapter(mContext, list2, 21);
        lvList2.setAdapter(adapter2);
        lvList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticlesBean bean = (ArticlesBean) list2.get(position);
                startActivityForResult(new Intent(SearchArticlesActivity.this, ArticlesWebActivity.class).putExtra("activityName", getIntent().getStringExtra("activityName"))
                        .putExtra("Title", bean.title).putExtra("articleId", bean.id).putExtra("htmlData", bean.content).putExtra("requestUrl", bean.link), 1004);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An article picked to send in a chat goes back through the screen that opened this one.
        if (1004 == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finishActivity();
        }
    }

    /**
     * 下拉刷新
     */
    private void initPull() {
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
        // Pulling refreshes through getList, so it reloads only the section selected by
        // origin_type, never both at once.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request; onSuccess and onError step it back on an empty page or a
        // failure.
        pageNO++;
        getList();
    }

    private boolean isShowLoading = true;
    private int pageNO = 1, pageSize = 10;

    private void getAllList() {
        // The combined search always shows loading and always starts from page 1, whatever a
        // previous paged view had set.
        isShowLoading = true;
        pageNO = 1;
        networkRequest.setURL(RequestUrl.SEARCH_ARTICLES);
        // The keyword parameter is set on every call, an empty string when the box is blank, so
        // any earlier keyword is replaced.
        if (!TextUtils.isEmpty(rlSousuo.getText().toString()))
            networkRequest.putParams("keyword", rlSousuo.getText().toString());
        else networkRequest.putParams("keyword", "");
        // No origin_type is put here; the response is read as the nested data object holding both
        // sections.
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "科普搜索", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SearchArticlesBean bean = gson.fromJson(result, SearchArticlesBean.class);
                if (bean.getCode() == 0) {
                    // When both sections are empty, both lists are cleared so no results from an
                    // earlier search stay on screen; the branches below then hide both sections.
                    if (bean.data.myArticles.size() == 0 && bean.data.articles.size() == 0) {
                        showToast("没有搜到哦！");
                        list1.clear();
                        list2.clear();
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    }
                    // The count is shown first and hidden again below if this section came back
                    // empty.
                    tvNum2.setVisibility(View.VISIBLE);
                    tvNum2.setText("我的科普（为您找到" + bean.data.myArticleNum + "篇文章)");
                    if (bean.data.myArticles.size() > 0) {
                        // The list is replaced, not appended, because this path only ever loads
                        // page 1.
                        list2.clear();
                        adapter2.setIndex(21);
                        list2.addAll(bean.data.myArticles);
                        adapter2.notifyDataSetChanged();
                        lvList2.setVisibility(View.VISIBLE);
                        tvNum2.setText("我的科普（为您找到" + bean.data.myArticleNum + "篇文章)");
                    } else {
                        // An empty section hides its container, count and list; the search button
                        // makes them visible again before the next search.
                        rlMy.setVisibility(View.GONE);
                        tvNum2.setVisibility(View.GONE);
                        lvList2.setVisibility(View.GONE);
                    }

                    tvNum1.setVisibility(View.VISIBLE);
                    tvNum1.setText("科普文库（为您找到" + bean.data.articleNum + "篇文章)");
                    if (bean.data.articles.size() > 0) {
                        list1.clear();
                        adapter1.setIndex(22);
                        list1.addAll(bean.data.articles);
                        adapter1.notifyDataSetChanged();
                        lvList1.setVisibility(View.VISIBLE);
                        tvNum1.setText("科普文库（为您找到" + bean.data.articleNum + "篇文章)");
                    } else {
                        // Same hiding for the library section when it returns no articles.
                        rlLib.setVisibility(View.GONE);
                        tvNum1.setVisibility(View.GONE);
                        lvList1.setVisibility(View.GONE);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }

            @Override
            public void onFinished() {
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.SEARCH_ARTICLES);
        if (!TextUtils.isEmpty(rlSousuo.getText().toString()))
            networkRequest.putParams("keyword", rlSousuo.getText().toString());
        else networkRequest.putParams("keyword", "");
        networkRequest.putParams("origin_type", "" + origin_type);//来源1:科普库 2:我的科普（搜索不传就是全部）
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "科普搜索", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // This path parses the response straight into SearchArticlesBean.Data, reading
                // code, errMsg and articles at the top level rather than under a data field as
                // getAllList does.
                SearchArticlesBean.Data data = gson.fromJson(result, SearchArticlesBean.Data.class);
                if (data.code == 0) {
                    // Only origin_type 1 fills the library list; every other value goes to the
                    // second branch and fills list2.
                    if (origin_type == 1) {
                        // Page 1 clears the section and notifies at once, so the old rows
                        // disappear even if the new page turns out empty.
                        if (1 == pageNO) {
                            list1.clear();
                            adapter1.notifyDataSetChanged();
                        }
                        if (data.articles.size() > 0) {
                            adapter1.setIndex(22);
                            list1.addAll(data.articles);
                            adapter1.notifyDataSetChanged();
                            lvList1.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page hides the list; an empty later page shows a
                            // toast and rolls pageNO back so the next pull-up retries that page.
                            if (1 == pageNO) {
                                lvList1.setVisibility(View.GONE);
                            } else {
                                showToast("没有更多数据了！");
                                pageNO--;
                            }
                        }
                    } else {
                        if (1 == pageNO) {
                            list2.clear();
                            adapter2.notifyDataSetChanged();
                        }
                        if (data.articles.size() > 0) {
                            adapter2.setIndex(21);
                            list2.addAll(data.articles);
                            adapter2.notifyDataSetChanged();
                            lvList2.setVisibility(View.VISIBLE);
                        } else {
                            // Same empty-page handling for the user's own section.
                            if (1 == pageNO) {
                                lvList2.setVisibility(View.GONE);
                            } else {
                                showToast("没有更多数据了！");
                                pageNO--;
                            }
                        }
                    }
                } else {
                    showToast(data.errMsg);
                    // A server error code rolls back an advanced page; page 1 stays at 1.
                    if (pageNO > 1)
                        pageNO--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request rolls back the page in the same way.
                if (pageNO > 1)
                    pageNO--;
            }

            @Override
            public void onFinished() {
                // Both indicators are finished on every request, since either gesture may have
                // started it.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search://搜索
                // Both sections are made visible again, undoing any hiding from an earlier empty
                // result or single-section view, before the combined search runs.
                rlMy.setVisibility(View.VISIBLE);
                rlLib.setVisibility(View.VISIBLE);
                lvList1.setVisibility(View.VISIBLE);
                lvList2.setVisibility(View.VISIBLE);
                getAllList();
                // The combined result is a single unpaged view, so pull-to-refresh and load-more
                // are switched off here.
                pullToRefreshView.setLoadMoreEnable(false);
                pullToRefreshView.setPullRefreshEnable(false);
                break;
            case R.id.tv_all1://科普文库
                rlMy.setVisibility(View.GONE);
                rlLib.setVisibility(View.VISIBLE);
                lvList1.setVisibility(View.VISIBLE);
                lvList2.setVisibility(View.GONE);
                // origin_type and pageNO must be set before getList, which reads both when it
                // builds the request.
                origin_type = 1;
                pageNO = 1;//查看更多目录
                getList();
                pullToRefreshView.setLoadMoreEnable(true);
                pullToRefreshView.setPullRefreshEnable(true);
                break;
            case R.id.tv_all2://我的科普
                rlMy.setVisibility(View.VISIBLE);
                rlLib.setVisibility(View.GONE);
                lvList2.setVisibility(View.VISIBLE);
                lvList1.setVisibility(View.GONE);
                // Selects the user's own section; getList sends origin_type 2 and fills list2.
                origin_type = 2;//查看更多目录
                pageNO = 1;
                getList();
                pullToRefreshView.setLoadMoreEnable(true);
                pullToRefreshView.setPullRefreshEnable(true);
                break;
        }
    }
}
