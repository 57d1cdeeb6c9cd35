/*
 * Shows one article in the inherited web screen, with a bottom bar for favoriting it and sending
 * it on. initData wires the send button, reads the article id from the launching intent and calls
 * detailArticle. detailArticle fetches the article, fills mBundle, htmlData and requestUrl, calls
 * loadView, then labels and colours the save button from is_collected and binds its click.
 * collectArticle and removeArticle post the same id and on success call detailArticle again, so
 * the button text and its handler are rebuilt from the fresh state. Send either returns the
 * article to the caller as a result or opens GroupSendChooseActivity, depending on the launching
 * screen's name.
 */
package com.bm.zhx.activity.homepage.articles;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendChooseActivity;
import com.bm.zhx.bean.homepage.articles.MyArticlesBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.HintDialog;

public class ArticlesWebActivity extends WebActivity {

    /**
     * Taken from the "articleId" extra; it is appended to the detail URL and sent as the
     * articles_id parameter when collecting or removing.
     */
    String articles_id;

    Button save;
    Button send;
    LinearLayout bottom;

    @Override
    public void initData() {
        super.initData();
        bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        save = (Button) findViewById(R.id.btn_save);
        send = (Button) findViewById(R.id.btn_send);

        bottom.setVisibility(View.VISIBLE);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getIntent().getStringExtra("activityName");
                // When the launcher named itself MembersDetailsActivity, the article is handed
                // back through setResult instead of opening the group-send chooser. In both
                // branches the title, URL and id come from the launching intent's extras, not from
                // the detail response.
                if (!TextUtils.isEmpty(name) && "MembersDetailsActivity".equals(name)) {
                    mIntent.putExtra("Title", getIntent().getStringExtra("Title"));
                    mIntent.putExtra("requestUrl", getIntent().getStringExtra("requestUrl"));
                    mIntent.putExtra("articleId", getIntent().getStringExtra("articleId"));
                    setResult(Activity.RESULT_OK, mIntent);
                    finishActivity();
                } else {
                    Bundle bundle = new Bundle();
                    // The chooser is told that this screen opened it.
                    bundle.putString("activityName", "ArticlesWebActivity");
                    bundle.putString("Title", getIntent().getStringExtra("Title"));
                    bundle.putString("requestUrl", getIntent().getStringExtra("requestUrl"));
                    bundle.putString("articleId", getIntent().getStringExtra("articleId"));
                    startActivity(GroupSendChooseActivity.class, bundle);
                }
            }
        });

        // Must be set before detailArticle runs, because the detail URL is built from it.
        articles_id = getIntent().getStringExtra("articleId");
        detailArticle();
    }

    private void detailArticle() {
        networkRequest.setURL(RequestUrl.DETAIL_ARTICLES+articles_id);
        networkRequest.request(1, "文章详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // bean is final so the save listener below reads is_collected from this response;
                // each refresh installs a new listener bound to the newer bean.
                final MyArticlesBean bean = gson.fromJson(result, MyArticlesBean.class);
                if (bean.getCode() == 0) {
                    mBundle.putString("Title",bean.article.title);
                    mBundle.putString("htmlData",bean.article.content);
                    mBundle.putString("requestUrl",bean.article.link);
                    mBundle.putString("articleId",bean.article.id);
                    // The inherited fields are assigned before loadView so it sees the fetched
                    // content and link.
                    htmlData = bean.article.content;
                    requestUrl = bean.article.link;
                    loadView();
                    // Only the exact string "1" counts as collected; any other value, including
                    // null, shows the collect label.
                    if ("1".equals(bean.article.is_collected)) {
                        save.setText("取消收藏");
                        // View.setBackground exists from API 16, so on API 15 and below only the
                        // label changes.
                        if (Build.VERSION.SDK_INT > 15) {
                            save.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rectangle_grey_bg));
                        }
                    } else {
                        save.setText("收藏");
                        if (Build.VERSION.SDK_INT > 15) {
                            save.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rectangle_orange_bg));
                        }
                    }
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing asks for confirmation first; collecting is sent at once.
                            if ("1".equals(bean.article.is_collected)) {
                                HintDialog dialog = new HintDialog(mContext);
                                dialog.tvTitle.setVisibility(View.GONE);
                                dialog.setMessage("确认取消收藏？");
                                dialog.showMessageTextView();
                                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();
                                        removeArticle();
                                    }
                                });
                                dialog.show();
                            } else {
                                collectArticle();
                            }
                        }
                    });
                } else
                    showToast(bean.getErrMsg());
            }
        });
    }

    private void collectArticle() {
        networkRequest.setURL(RequestUrl.COLLECT_ARTICLES);
        networkRequest.putParams("articles_id", articles_id);
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "收藏文章", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                showToast("收藏成功！");
                // Reloading the details flips the button label, colour and listener to match the
                // new collected state.
                detailArticle();
            }
        });
    }

    private void removeArticle() {
        networkRequest.setURL(RequestUrl.REMOVE_ARTICLES);
        networkRequest.putParams("articles_id", articles_id);
        networkRequest.request(2, "移出文库", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                showToast("取消成功");
                detailArticle();
            }
        });
    }

}
