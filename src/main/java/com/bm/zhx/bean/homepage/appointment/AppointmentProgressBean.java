package com.bm.zhx.bean.homepage.appointment;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

/**
 * Response pairing an appointment time string with a list of progress entries, each tied back by
 * appoint_id and holding created and content text.
 */
public class AppointmentProgressBean extends BaseBean {

    public String appoint_time;
    public List<ProgressList> list;

    public static class ProgressList {
        public String id;
        public String appoint_id;
        public String created;
        public String content;
    }
}
