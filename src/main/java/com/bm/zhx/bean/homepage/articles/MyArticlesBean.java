/*
 * Response with a count, a single article and a list of articles, all built on ArticlesBean.
 */
package com.bm.zhx.bean.homepage.articles;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MyArticlesBean extends BaseBean {
    public int num;
    public ArticlesBean article;

    public List<ArticlesBean> articles;

}
