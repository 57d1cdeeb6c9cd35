/*
 * Response for a list of inquiry orders, with four count strings and an orders list. Each order
 * mixes int fields, which read as 0 when absent, with string fields, which read as null.
 */
package com.bm.zhx.bean.homepage.inquiry;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class InquiryBean extends BaseBean {

    /**
     * Counts are text and need parsing before any arithmetic.
     */
    public String count1;
    public String count2;
    public String count3;
    public String count4;
    public List<Orders> orders;

    public static class Orders {
        public String order_no;
        public String created;
        public String order_type;
        /**
         * An int, so 0 covers both an absent value and a real zero.
         */
        public int modify_count;
        public String inquiry_time;
        public String patients_id;
        public String order_end;
        public String order_start;
        public String replay_status;
        public String replay_time;   //医生回复时间
        public String team_id;        //团队id
        public int unread_num;       // 未查看消息

        /**
         * An int here, so it is compared as a number, while appoint_status in the appointment
         * beans is a String.
         */
        public int order_status;
        public String account;      //患者账号
        public String hx_account;  //患者环信账号
        public String name;       //患者名称
        public String sex;        //患者性别
        public String city;      //患者城市
        public String ill_desc;      //病情描述
        public String age; //年龄

        public String cancel_time;         // 取消时间
        public String modify_time;         // 医生调整后的通话时间
        public String phone;
        /**
         * Two avatar fields exist side by side, and nothing here chooses between them, so callers
         * decide which to read.
         */
        public String pat_face; //病人头像
        public String headimg; //病人头像
        public String text;
        public String title;
    }
}
