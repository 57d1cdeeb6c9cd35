/*
 * Holds a list of SetBean entries, each a weekly setting with an id, set count, week day, week
 * time, time, hospitals name, address and an int appoint_count, all private behind plain getters
 * and setters. Nothing is derived or checked here.
 */
package com.bm.zhx.bean.homepage.ting_chu_zhen;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MenZhenDateChatBean extends BaseBean {

    /**
     * Null until set rather than empty.
     */
    private List<SetBean> set;

    public List<SetBean> getSet() {
        return set;
    }

    public void setSet(List<SetBean> set) {
        this.set = set;
    }

    public static class SetBean {
        private String id;
        /**
         * set_count is a String while appoint_count is an int, so comparing the two needs a parse
         * first.
         */
        private String set_count;
        private String week_day;
        private String week_time;
        private String time;
        /**
         * Named hospitals here, where the other slot beans use hospital, so code copying between
         * them must map the name.
         */
        private String hospitals;
        private String address;
        private int appoint_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSet_count() {
            return set_count;
        }

        public void setSet_count(String set_count) {
            this.set_count = set_count;
        }
        public String getWeek_day() {
            return week_day;
        }

        public void setWeek_day(String week_day) {
            this.week_day = week_day;
        }

        public String getWeek_time() {
            return week_time;
        }

        public void setWeek_time(String week_time) {
            this.week_time = week_time;
        }


        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getHospitals() {
            return hospitals;
        }

        public void setHospitals(String hospitals) {
            this.hospitals = hospitals;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getAppoint_count() {
            return appoint_count;
        }

        public void setAppoint_count(int appoint_count) {
            this.appoint_count = appoint_count;
        }
    }
}
