/*
 * A flat value holder for one report entry: the member's account, name and avatar, the day the
 * entry falls on (split into month, day and weekday strings), its creation time and a review flag.
 * Every field is a String with a plain getter and setter, so nothing is parsed or checked here,
 * and fields that were never set stay null.
 */
package com.bm.zhx.bean.homepage.members;

/**
 * One member check-in. review_weekday is "1" (Monday) to "7" (Sunday); is_review is "1" once the
 * doctor has approved it.
 */
public class MembersReportUserBean {

    private String account;
    private String name;
    private String headimg;
    private String review_month;
    private String review_day;
    /**
     * Kept as a String, so code that needs the weekday as a number must parse it and must handle
     * null when the field was never set.
     */
    private String review_weekday;
    private String created;
    private String is_review;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getReview_month() {
        return review_month;
    }

    public void setReview_month(String review_month) {
        this.review_month = review_month;
    }

    public String getReview_day() {
        return review_day;
    }

    public void setReview_day(String review_day) {
        this.review_day = review_day;
    }

    public String getReview_weekday() {
        return review_weekday;
    }

    public void setReview_weekday(String review_weekday) {
        this.review_weekday = review_weekday;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getIs_review() {
        return is_review;
    }

    public void setIs_review(String is_review) {
        this.is_review = is_review;
    }
}
