/*
 * Holds a list of AppiontsBean entries, each describing one dated slot at a hospital: its date,
 * day and time, address and note, plus counts and flags. Fields are private behind plain getters
 * and setters, with appoint_count, remain_count and is_closed as ints and is_cancel as a string
 * flag. No logic lives here; callers read the values as set.
 */
package com.bm.zhx.bean.homepage.ting_chu_zhen;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MenZhenBean extends BaseBean {

    /**
     * Null until set, so code looping over getAppionts must handle a missing list.
     */
    private List<AppiontsBean> appionts;

    public List<AppiontsBean> getAppionts() {
        return appionts;
    }

    public void setAppionts(List<AppiontsBean> appionts) {
        this.appionts = appionts;
    }

    public static class AppiontsBean {
        private String hospitals_id;
        private String appoint_date;
        private String appoint_time;
        /**
         * Separate from remain_count; nothing here keeps the two consistent.
         */
        private int appoint_count;
        private String appoint_note;
        /**
         * Stored as a string, so comparisons must use string values such as "1" rather than the
         * int 1, unlike is_closed.
         */
        private String is_cancel;//是否允许取消（1：允许取消，0不允许）
        private String appoint_day;
        private String hospital;
        private String address;
        /**
         * Ints default to 0 when unset, so a missing is_closed reads the same as 0 and a missing
         * remain_count reads as 0.
         */
        private int is_closed; //是否不接挂号(0接，1不接)，默认0
        private int remain_count;//剩余数量


        public String getHospitals_id() {
            return hospitals_id;
        }

        public void setHospitals_id(String hospitals_id) {
            this.hospitals_id = hospitals_id;
        }

        public String getAppoint_date() {
            return appoint_date;
        }

        public void setAppoint_date(String appoint_date) {
            this.appoint_date = appoint_date;
        }

        public String getAppoint_time() {
            return appoint_time;
        }

        public void setAppoint_time(String appoint_time) {
            this.appoint_time = appoint_time;
        }

        public int getAppoint_count() {
            return appoint_count;
        }

        public void setAppoint_count(int appoint_count) {
            this.appoint_count = appoint_count;
        }

        public String getAppoint_note() {
            return appoint_note;
        }

        public void setAppoint_note(String appoint_note) {
            this.appoint_note = appoint_note;
        }

        public String getIs_cancel() {
            return is_cancel;
        }

        public void setIs_cancel(String is_cancel) {
            this.is_cancel = is_cancel;
        }

        public String getAppoint_day() {
            return appoint_day;
        }

        public void setAppoint_day(String appoint_day) {
            this.appoint_day = appoint_day;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getRemain_count() {
            return remain_count;
        }

        public void setRemain_count(int remain_count) {
            this.remain_count = remain_count;
        }

        public int getIs_closed() {
            return is_closed;
        }

        public void setIs_closed(int is_closed) {
            this.is_closed = is_closed;
        }
    }
}
