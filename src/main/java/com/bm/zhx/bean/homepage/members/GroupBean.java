/*
 * Carries one patient group, its id and its name. It is Serializable, so it can travel in an
 * Intent or Bundle extra.
 */
package com.bm.zhx.bean.homepage.members;

import java.io.Serializable;

/**
 * A patient group: its id and name.
 */
public class GroupBean implements Serializable {

    private String id;
    private String group_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
