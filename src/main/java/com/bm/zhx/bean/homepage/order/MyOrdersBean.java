/*
 * Holds a list of order records; each Orders entry exposes public fields, all strings except the
 * int order_status and order_type.
 */
package com.bm.zhx.bean.homepage.order;

import com.bm.zhx.bean.BaseBean;

import java.util.List;

public class MyOrdersBean extends BaseBean{
    public List<Orders> orders;

    public static class Orders {
        public String appoint_id;
        public String pay_time;
        public String order_no;
        public String end_time;
        public String cancel_time;
        /**
         * Ints default to 0 when never assigned, while the String fields default to null.
         */
        public int order_status;
        public String create_time;
        public String appoint_time;
        public String pat_name;
        public int order_type;
        public String pay_amount;
        public String created;
    }
}
