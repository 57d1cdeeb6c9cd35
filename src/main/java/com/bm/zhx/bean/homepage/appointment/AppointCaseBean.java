/*
 * Response holding one appointment case entry in desc, whose fields are all strings; desc stays
 * null until assigned.
 */
package com.bm.zhx.bean.homepage.appointment;

import com.bm.zhx.bean.BaseBean;

public class AppointCaseBean extends BaseBean {

    public Desc desc;

    public static class Desc {
        public String appoint_id;
        public String doctors_id;
        public String content;
        public String created;
        public String patients_id;
    }
}
