package com.bm.zhx.bean.homepage.team;

import com.bm.zhx.bean.user.UserInfoBean;

import java.util.List;

/**
 * One section of the team message list: a title and the team conversations under it.
 */
public class TeamMessageBean {

    private String title;
    private List<UserInfoBean.MessageBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserInfoBean.MessageBean> getList() {
        return list;
    }

    public void setList(List<UserInfoBean.MessageBean> list) {
        this.list = list;
    }
}
