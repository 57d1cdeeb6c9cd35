/*
 * Holds notifications in notifies, which starts as an empty ArrayList, so getNotifies returns a
 * usable list unless setNotifies is given null.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PatientsNotifyListBean extends BaseBean {

    private List<PatientsNotifyBean> notifies = new ArrayList<PatientsNotifyBean>();

    public List<PatientsNotifyBean> getNotifies() {
        return notifies;
    }

    /**
     * Keeps the caller's list reference rather than a copy; passing null makes getNotifies return
     * null.
     */
    public void setNotifies(List<PatientsNotifyBean> notifies) {
        this.notifies = notifies;
    }

}
