/*
 * Holds the patient list in all, which starts as an empty ArrayList, so getAll never returns null
 * unless setAll is given null.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AllPatientsListBean extends BaseBean {

    private List<AllPatientsBean> all=new ArrayList<AllPatientsBean>();

    public List<AllPatientsBean> getAll() {
        return all;
    }

    /**
     * Stores the given list reference as is, without copying, and null replaces the default empty
     * list.
     */
    public void setAll(List<AllPatientsBean> all) {
        this.all = all;
    }
}
