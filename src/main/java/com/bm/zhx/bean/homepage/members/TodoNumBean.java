/*
 * Carries to-do counts through getters and setters, with three int counts and inquiry_num as a
 * String.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

public class TodoNumBean extends BaseBean {

    /**
     * The int counts read as 0 when never set.
     */
    private int report_num;
    private int appoint_num;
    private int order_num;
    private String inquiry_num;

    public int getReport_num() {
        return report_num;
    }

    public void setReport_num(int report_num) {
        this.report_num = report_num;
    }

    public int getAppoint_num() {
        return appoint_num;
    }

    public void setAppoint_num(int appoint_num) {
        this.appoint_num = appoint_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public String getInquiry_num() {
        return inquiry_num;
    }

    public void setInquiry_num(String inquiry_num) {
        this.inquiry_num = inquiry_num;
    }

}
