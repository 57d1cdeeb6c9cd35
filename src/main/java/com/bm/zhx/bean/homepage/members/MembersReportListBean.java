/*
 * Holds report entries in list, which starts as an empty ArrayList, so getList returns a usable
 * list unless setList is given null.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MembersReportListBean extends BaseBean {

    private List<MembersReportDateListBean> list = new ArrayList<MembersReportDateListBean>();

    public List<MembersReportDateListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy; passing null makes getList
     * return null.
     */
    public void setList(List<MembersReportDateListBean> list) {
        this.list = list;
    }

}
