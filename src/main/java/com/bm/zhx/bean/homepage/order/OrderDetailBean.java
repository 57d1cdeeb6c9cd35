/*
 * Carries one order's details as a Data object plus a related Log entry, both public fields. Data
 * nests the inquiry text, two lists of image paths, and a Statement that splits Cell entries into
 * stated and unstated lists alongside a total. Most values are strings; counts, statuses and the
 * statement total use numeric types.
 */
package com.bm.zhx.bean.homepage.order;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class OrderDetailBean extends BaseBean{
    /**
     * Log and data are independent fields, so either can be null while the other is set.
     */
    public Log log;

    public static class Log {
        public String patients_call_order_id;
        public String modify_time;
        public String id;
        public String content;
        public String created;
    }

    public Data data;

    public static class Data {
        public String order_end;
        public String order_start;
        public String patients_id;
        public String age;
        public String sex;
        public String doctors_id;
        public String cancel_time;
        public int order_type;
        public String reason;
        public String order_no;
        public String phone;
        public int order_status;
        public String team_title;
        public String name;

        public String team_id;
        public String headimg;
        public String minute_usage;
        public int replay_status;
        public String patient_account;
        public String city;
        public String pay_status;
        public String created;
        public int modify_count;
        public String count_remain;
        public List<ImgBean> inquiry_drug_imgs;
        public Inquiry inquiry;
        public List<ImgBean> inquiry_ill_imgs;
        public String member_id;
        public String replay_time;
        public String pay_time;
        public String patient_face;
        public String pay_amount;
        public String count_usage;
        public String count_month;

        public String pat_face;


        /**
         * ImgBean is declared as a non-static inner class, so constructing one with new needs an
         * enclosing Data instance, unlike Inquiry, Statement and Cell.
         */
        public class ImgBean {
            public String path;
        }

        public static class Inquiry {
            public String drug_desc;
            public String ill_desc;
            public String id;
        }

        public Statement statement;
        public static class Statement {
            public String date;
            public String amount;
            /**
             * amount_total is a double while amount and the Cell amounts are strings, so summing
             * Cell amounts needs parsing before comparing with this total.
             */
            public double amount_total;
            public List<Cell> list_stated;
            public List<Cell> list_unstated;

        }

        public static class Cell{
            public String date;
            public String amount;
        }

    }
}
