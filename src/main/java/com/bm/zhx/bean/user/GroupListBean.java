package com.bm.zhx.bean.user;

import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.GroupBean;

import java.util.List;

/**
 * 所有分组
 */
public class GroupListBean extends BaseBean {

    private List<GroupBean> groups;

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }
}
