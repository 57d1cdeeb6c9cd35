/*
 * Response for one appointment's details, held in order. Order carries the appointment's own
 * string fields plus nested member info, the last log entry, image arrays and a hospital list.
 * These nested types are distinct from the like-named ones in AppointmentBean, so a change to one
 * does not reach the other.
 */
package com.bm.zhx.bean.homepage.appointment;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class AppointmentDetailBean extends BaseBean {
    /**
     * Null until assigned, so every access through order needs a null check.
     */
    public Order order;

    public static class Order {
        public String id;
        public String patients_id;
        public String doctors_id;
        public String member_id;
        public String appoint_id;
        public String appoint_date;
        public String appoint_time;
        public String ill_desc;
        public String drug_desc;
        public String appoint_status;
        public String appoint_end_time;
        public String appoint_posttime;
        public String doctors_name;
        public String member_name;
        public String member_phone;
        public String appoint_break;
        public String appoint_break_reason;
        public String appoint_date_time;

        public MemberInfo member_info;

        /**
         * Holds a single log entry; LastLog has the same four fields as
         * AppointmentProgressBean.ProgressList, but the two are separate types.
         */
        public LastLog last_log;
        /**
         * Arrays here, while the list bean keeps a single string per image field; either array is
         * null when absent.
         */
        public String[] ill_img;
        public String[] drug_img;

        /**
         * A list of hospital, department and technical text entries; it is null when never set.
         */
        public List<Hospitals> hospitals;
        public String name;
        public String number;
        public String is_temporary;
        public String technical;
        public String appoint_hospital;
        public String appoint_address;
        public String appoint_note;
        public String doctors_account;

        /**
         * Unlike AppointmentBean's MemberInfo, this one has no age field.
         */
        public static class MemberInfo {
            public String id;
            public String name;
            public String is_self;
            public String patients_id;
            public String is_del;
            public String sex;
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

        public static class LastLog {
            public String id;
            public String content;
            public String created;
            public String appoint_id;
        }

        public static class Hospitals {
            public String hospital;
            public String department;
            public String technical;
        }
    }
}
