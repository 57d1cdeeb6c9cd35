/*
 * Response for an appointment list: three count strings and a list of entries, each of which can
 * carry nested member details. Almost every value is a String, including dates, times, counts and
 * status, so callers parse them themselves.
 */
package com.bm.zhx.bean.homepage.appointment;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class AppointmentBean extends BaseBean {

    /**
     * Counts arrive as text, so they need parsing before any arithmetic, and each is null when
     * never set.
     */
    public String count1;
    public String count2;
    public String count3;

    /**
     * Null, not empty, until filled, so callers check before iterating.
     */
    public List<AppointList> list;

    public static class AppointList {
        public String id;
        public String patients_id;
        public String doctors_id;
        public String doctors_name;
        public String member_id;
        public String member_name;
        public String member_phone;
        public String appoint_id;
        public String appoint_date;
        public String appoint_time;
        /**
         * Date, time and a combined date-time are kept as separate strings, and nothing here keeps
         * them consistent.
         */
        public String appoint_date_time;
        public String ill_desc;
        /**
         * A single String here, whereas the detail bean's Order holds ill_img and drug_img as
         * String arrays.
         */
        public String ill_img;
        public String drug_desc;
        public String drug_img;
        public String appoint_status;
        public String appoint_end_time;
        public String appoint_break;
        public String appoint_break_reason;
        public String appoint_hospital;
        public String appoint_address;
        public String appoint_posttime;
        public String headimg;
        public String number;
        /**
         * The only int in the entry, so it reads as 0 when absent, unlike the strings, which read
         * as null.
         */
        public int wwww;

        public MemberInfo member_info;

        /**
         * Separate from AppointmentDetailBean's MemberInfo; this one has an age field, which the
         * detail version lacks.
         */
        public static class MemberInfo {
            public String id;
            public String name;
            public String is_self;
            public String patients_id;
            public String is_del;
            public String sex;
            public String age;
            public String created;
            public String relation;
            public String birth_year;
            public String birth_month;
            public String birth_day;
            public String provinces_area_id;
            public String cities_area_id;
            public String towns_area_id;
            public String city;
            public String height;
            public String weight;
        }
    }
}
