package com.bm.zhx.bean.homepage.articles;

/**
 * Article record and the element type of both article beans; unlike the other response types, it
 * does not extend BaseBean.
 */
public class ArticlesBean {

    public String id;
    public String title;
    public String content;
    public String doc_name;
    public String technical;
    public String hospital;
    public String count_read;
    public String count_quote;
    public String is_collected;
    public String created;
    public String link;
    public String origin_type;
    public String review;

    /**
     * This is the only boolean here, and it starts false for each new instance, while every other
     * field starts null.
     */
    public boolean isChecked = false;//是否已经被选中
}
