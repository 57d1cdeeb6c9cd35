/*
 * Holds income records as a list of month groups. Each OrdersBean carries its year and month, an
 * order count, an amount and the ListBean orders for that month. Each order keeps its type,
 * number, pay time, patient name, note, status and paid amount. All values are Strings, so totals,
 * status checks and time handling are left to the caller, and a group's count and amount are not
 * derived from its list.
 */
package com.bm.zhx.bean.leftmenu.income;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The income records, grouped by month.
 */
public class RecordBean extends BaseBean {

    /**
     * Starts empty. The setter stores the given reference, so setOrders(null) makes getOrders
     * return null.
     */
    private List<OrdersBean> orders = new ArrayList<OrdersBean>();

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * One month: its order count, total and orders.
     */
    public static class OrdersBean {
        private String year;
        private String month;
        private String count;
        /**
         * BillBean names its group total amount_total, while this class names it amount, so the
         * two look-alike month groups differ at this field.
         */
        private String amount;
        private List<ListBean> list = new ArrayList<ListBean>();

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One paid order. status "2" in progress, "3" refunded, "4" done; pay_time is
         * "yyyy-MM-dd HH:mm:ss".
         */
        public static class ListBean {
            private String order_type;
            private String order_no;
            /**
             * Kept as a String, so it must be parsed before it can be shown or sorted as a time. A
             * plain String sort matches time order only when every value uses the same fixed-width
             * form.
             */
            private String pay_time;
            private String pat_name;
            private String note;
            /**
             * Compared as text, so a status such as "2" must be matched with equals, and a null
             * status matches none.
             */
            private String status;
            private String pay_amount;

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getPat_name() {
                return pat_name;
            }

            public void setPat_name(String pat_name) {
                this.pat_name = pat_name;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPay_amount() {
                return pay_amount;
            }

            public void setPay_amount(String pay_amount) {
                this.pay_amount = pay_amount;
            }
        }
    }
}
