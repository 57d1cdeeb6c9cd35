/*
 * Parses one member's page. BaseBean's code comes first, then an info object with profile, group
 * and lung-function figures, and an order object with the current service's status, type,
 * remaining count and period. Either object may be null when the response lacks it. Most values
 * stay as the strings the server sent. Only the order period is a number, so it can be compared or
 * turned into a time directly.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

/**
 * A member's details and current service order.
 */
public class MembersInfoBean extends BaseBean {

    /**
     * Null when the response has no info object, so check it before reading the name or the breath
     * figures.
     */
    private InfoBean info;
    /**
     * Also null when absent. Check it before reading status or period.
     */
    private OrderBean order;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public static class InfoBean {
        /**
         * remark_name and name are separate fields, and neither falls back to the other here.
         */
        private String remark_name;
        private String headimg;
        private String name;
        private String sex;
        /**
         * sex and age are strings as sent, so age needs parsing before any numeric use.
         */
        private String age;
        private String city;
        private String inquiry_note;
        private String group_name;
        private String group_id;
        private String account;
        /**
         * A nested object rather than flat fields, and null when absent.
         */
        private BreathBean breath;

        public String getRemark_name() {
            return remark_name;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getInquiry_note() {
            return inquiry_note;
        }

        public void setInquiry_note(String inquiry_note) {
            this.inquiry_note = inquiry_note;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public BreathBean getBreath() {
            return breath;
        }

        public void setBreath(BreathBean breath) {
            this.breath = breath;
        }

        /**
         * The member's lung-function figures (PEF in L/min).
         */
        public static class BreathBean {
            private String uid;
            /**
             * The PEF figures are strings. A ratio needs both values parsed first, for example
             * last 300 and best 400 give 300 / 400 = 0.75.
             */
            private String last_pef;
            private String best_pef;
            private String expected_pef;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getLast_pef() {
                return last_pef;
            }

            public void setLast_pef(String last_pef) {
                this.last_pef = last_pef;
            }

            public String getBest_pef() {
                return best_pef;
            }

            public void setBest_pef(String best_pef) {
                this.best_pef = best_pef;
            }

            public String getExpected_pef() {
                return expected_pef;
            }

            public void setExpected_pef(String expected_pef) {
                this.expected_pef = expected_pef;
            }
        }
    }

    /**
     * order_start and order_end are unix seconds.
     */
    public static class OrderBean {
        /**
         * Status, type and remaining count are strings, so compare them with equals, not ==.
         */
        private String replay_status;
        private String order_status;
        private String order_type;
        /**
         * Parse this before comparing it with a number, for example "3" becomes 3.
         */
        private String count_remain;
        private long order_start;
        /**
         * Zero when the key is absent, so a reader cannot tell a missing end from a real zero.
         */
        private long order_end;

        public String getReplay_status() {
            return replay_status;
        }

        public void setReplay_status(String replay_status) {
            this.replay_status = replay_status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getCount_remain() {
            return count_remain;
        }

        public void setCount_remain(String count_remain) {
            this.count_remain = count_remain;
        }

        public long getOrder_start() {
            return order_start;
        }

        public void setOrder_start(long order_start) {
            this.order_start = order_start;
        }

        public long getOrder_end() {
            return order_end;
        }

        public void setOrder_end(long order_end) {
            this.order_end = order_end;
        }
    }
}
