/*
 * Holds a month label and the report entries under it; the list starts empty, and its getter hands
 * back the live list, so additions made through it change this bean.
 */
package com.bm.zhx.bean.homepage.members;

import java.util.ArrayList;
import java.util.List;

/**
 * The member check-ins (reports) of one month.
 */
public class MembersReportDateListBean {

    private String month;
    private List<MembersReportUserBean> list = new ArrayList<MembersReportUserBean>();

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<MembersReportUserBean> getList() {
        return list;
    }

    public void setList(List<MembersReportUserBean> list) {
        this.list = list;
    }
}
