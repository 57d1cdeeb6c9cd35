/*
 * Response with a log list of progress entries; each is tied by patients_call_order_id and carries
 * content, created and modify_time text.
 */
package com.bm.zhx.bean.homepage.inquiry;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class CallAppointmentProgressBean extends BaseBean {

    public List<ProgressList> log;

    public static class ProgressList {
        public String id;
        public String patients_call_order_id;
        public String content;
        public String created;
        public String modify_time;
    }
}
