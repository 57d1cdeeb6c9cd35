/*
 * Shows the user's own article list, loaded page by page from MY_ARTICLES and rebuilt from page 1
 * each time the screen resumes. A pull-down reloads page 1 and a pull-up requests the next page.
 * The shared list backs the adapter, and pageNO tracks the last page that loaded. Tapping an
 * article, opening search or opening the library starts a child screen with request code 1004.
 * When that child returns RESULT_OK, the chosen article's title, link and id are passed to this
 * screen's caller and the screen finishes. initData uses lvList, which initPull sets, so initViews
 * must run first.
 */
package com.bm.zhx.activity.homepage.articles;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.articles.MyArticlesAdapter;
import com.bm.zhx.bean.homepage.articles.ArticlesBean;
import com.bm.zhx.bean.homepage.articles.MyArticlesBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.SelectPhotoDialog;
import com.ldd.pullview.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的科普
 */
public class MyArticlesActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private RelativeLayout rlSousuo;
    private ListView lvList;
    private TextView tvAddNew, tvArticles, tvNum, tvManage, tvEmptyHint;

    /**
     * Raw list shared by reference with the adapter; it is changed in place, so every change must
     * be followed by notifyDataSetChanged.
     */
    private List list = new ArrayList();
    private MyArticlesAdapter adapter;

    private SelectPhotoDialog selectPhotoDialog;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_my_articles);
        setTitle("我的科普");
        rlSousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
        tvAddNew = (TextView) findViewById(R.id.tv_add_new);
        tvArticles = (TextView) findViewById(R.id.tv_articles);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvManage = (TextView) findViewById(R.id.tv_manage);
        rlSousuo.setOnClickListener(this);
        tvAddNew.setOnClickListener(this);
        tvArticles.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        initPull();
    }

    @Override
    public void initData() {
        // The adapter receives the same list object, so later clear/addAll calls on list are what
        // it displays.
        adapter = new MyArticlesAdapter(mContext, list, 1);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into list, which is valid because the adapter is
                // built over that list.
                ArticlesBean bean = (ArticlesBean) list.get(position);
                // mBundle is a reused base-class bundle, so each tap overwrites the same keys; the
                // activity name is forwarded from this screen's own intent.
                mBundle.putString("activityName", getIntent().getStringExtra("activityName"));
                mBundle.putString("Title", bean.title);
                mBundle.putString("requestUrl", bean.link);//文章链接
                mBundle.putString("articleId", bean.id);//文章id
                startActivityForResult(ArticlesWebActivity.class, mBundle, 1004);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground, including back from a child screen, resets to page 1 so
        // the list is replaced rather than appended to.
        pageNO = 1;
        getList();
    }

    /**
     * 下拉刷新
     */
    private PullToRefreshView pullToRefreshView = null;

    private void initPull() {
        lvList = (ListView) findViewById(R.id.lv_list);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        // Header and footer share the same circular progress drawable; the hint strings below set
        // the text for each pull state.
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getHeaderView().setHintLoosenRefresh("松开刷新");
        pullToRefreshView.getHeaderView().setHintPullDownRefresh("下拉刷新");
        pullToRefreshView.getHeaderView().setHintRefresh("正在刷新");
        pullToRefreshView.getFooterView().setHintLoadMore("加载更多");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // isShowLoading is passed into the request and reset to true in onFinished, so turning it
        // off here affects only this one request.
        isShowLoading = false;
        pageNO = 1;
        getList();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        // Advanced before the request and undone when the page comes back empty or fails to load.
        pageNO++;
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ldd", "=========resultCode=" + resultCode);
        // Every child screen is started with the same request code 1004, so all their results are
        // handled here alike.
        if (1004 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The three extras from the child's result are copied into the base-class mIntent
                // and returned to whoever opened this screen.
                mIntent.putExtra("Title", data.getStringExtra("Title"));
                mIntent.putExtra("requestUrl", data.getStringExtra("requestUrl"));//文章链接
                mIntent.putExtra("articleId", data.getStringExtra("articleId"));//文章id
                setResult(Activity.RESULT_OK, mIntent);
                finishActivity();
            }
        }
    }

    private boolean isShowLoading = true;
    /**
     * pageNO is 1-based and names the page most recently requested.
     */
    private int pageNO = 1, pageSize = 10;


    private void getList() {
        // The shared networkRequest is set up again on every call; the page parameter carries the
        // current pageNO.
        networkRequest.setURL(RequestUrl.MY_ARTICLES);
        networkRequest.putParams("page", "" + pageNO);
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "我的科普", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MyArticlesBean bean = gson.fromJson(result, MyArticlesBean.class);
                if (bean.getCode() == 0) {
                    // Page 1 replaces the list and later pages append. Example: page 1 returns 10
                    // items, giving a size of 10; pulling up loads page 2 with 4 items, so the
                    // count reads 我的科普(14).
                    if (1 == pageNO)
                        list.clear();
                    if (bean.articles.size() > 0) {
                        list.addAll(bean.articles);
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                        tvNum.setText("我的科普(" + list.size() + ")");
                    } else {
                        // An empty first page hides the list and shows the empty hint. An empty
                        // later page shows a toast and steps pageNO back. Example: page 3 comes
                        // back empty, pageNO returns to 2, and the next pull-up asks for page 3
                        // again.
                        if (1 == pageNO) {
                            lvList.setVisibility(View.GONE);
                            tvEmptyHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("没有更多数据了！");
                            pageNO--;
                        }
                        // The count and adapter are refreshed on the empty path too, because page
                        // 1 may have just cleared the list.
                        tvNum.setText("我的科普(" + list.size() + ")");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(bean.getErrMsg());
                    // A server error code undoes the page advance from onFooterLoad; page 1 is
                    // never decremented below 1.
                    if (pageNO > 1)
                        pageNO--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request rolls back the page in the same way, so a retry asks for the
                // same page.
                if (pageNO > 1)
                    pageNO--;
            }

            @Override
            public void onFinished() {
                // Both finish calls run whichever gesture started the request, so neither
                // indicator is left spinning.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sousuo:
                // Search receives this screen's own extras unchanged and uses the shared request
                // code, so its OK result passes back through onActivityResult.
                startActivityForResult(SearchArticlesActivity.class, getIntent().getExtras(), 1004);
                break;
            case R.id.tv_add_new:
                // The dialog is built once on first tap and reused; its labels, colour and
                // callbacks are set only at creation.
                if (selectPhotoDialog == null) {
                    selectPhotoDialog = new SelectPhotoDialog(mContext);
                    selectPhotoDialog.tvCamera.setText("粘贴文章链接");
                    selectPhotoDialog.tvAlbum.setText("发送到智呼吸邮箱");
                    selectPhotoDialog.tvCancel.setTextColor(getResources().getColor(R.color.graytwo));
                    selectPhotoDialog.setOnCallback(new SelectPhotoDialog.OnCallback() {
                        @Override
                        public void onSkipCamera() {
                            super.onSkipCamera();
                            startActivity(AddLinkActivity.class);
                        }

                        @Override
                        public void onSkipAlbum() {
                            super.onSkipAlbum();
                            startActivity(SendEmailActivity.class);
                        }
                    });
                }
                selectPhotoDialog.show();
                break;
            case R.id.tv_articles:
                mBundle.putString("activityName", getIntent().getStringExtra("activityName"));
                startActivityForResult(LibraryArticlesActivity.class, mBundle, 1004);
                break;
            case R.id.tv_manage:
                // Manage is started without a result, so nothing comes back from it; onResume
                // reloads the list when it closes.
                startActivity(EditMyArticlesActivity.class);
                break;
        }
    }
}
