/*
 * Wraps article search results in data, which holds two article lists, a count for each, and its
 * own code and error message.
 */
package com.bm.zhx.bean.homepage.articles;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class SearchArticlesBean extends BaseBean {

    public Data data;

    public static class Data {
        public List<ArticlesBean> myArticles; //关注
        public List<ArticlesBean> articles; //推荐
        public int myArticleNum;
        public int articleNum;
        /**
         * These sit inside data, separate from any fields inherited from BaseBean.
         */
        public int code;
        public  String errMsg;
    }
}
