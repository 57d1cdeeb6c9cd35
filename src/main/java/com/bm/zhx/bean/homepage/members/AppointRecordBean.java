/*
 * Response with an appionts list, each entry describing an appointment slot at a hospital, with
 * counts and closed or cancelled flags kept as strings.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class AppointRecordBean extends BaseBean {

    public List<Appionts> appionts;

    public static class Appionts {
        public String hospitals_id;
        public String appoint_day;
        public String address;
        public String hospital;
        /**
         * Both counts are text, so they must be parsed before comparing remaining slots against
         * the total.
         */
        public String appoint_count;
        public String remain_count;
        public String appoint_date;
        public String appoint_time;
        public String appoint_note;
        /**
         * These flags are strings rather than booleans, so callers compare them as text.
         */
        public String is_closed;
        public String is_cancel;
    }
}
