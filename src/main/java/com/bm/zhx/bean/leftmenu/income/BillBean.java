/*
 * Holds a statement as a list of month groups. Each OrdersBean carries its year and month, an
 * entry count, a total and the ListBean entries for that month. An entry keeps a type, an order
 * number, a transfer number, a creation time, a note, an amount and a balance. Every value is a
 * String, so sums, counts and date parsing are left to the caller, and nothing ties count or
 * amount_total to the list actually held.
 */
package com.bm.zhx.bean.leftmenu.income;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The statement (对账单), grouped by month.
 */
public class BillBean extends BaseBean {

    /**
     * Starts empty, and getOrders returns this same list, so a caller that appends month groups to
     * it changes the bean.
     */
    private List<OrdersBean> orders = new ArrayList<OrdersBean>();

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * One month: its entry count, total and entries.
     */
    public static class OrdersBean {
        private String year;
        private String month;
        /**
         * count and amount_total are kept as given; a group with count "3" may hold any number of
         * list entries, since nothing here recounts them.
         */
        private String count;
        private String amount_total;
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

        public String getAmount_total() {
            return amount_total;
        }

        public void setAmount_total(String amount_total) {
            this.amount_total = amount_total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry. statement_type "1" is an order, "2" a withdrawal; created is
         * "yyyy-MM-dd HH:mm:ss".
         */
        public static class ListBean {
            /**
             * A String, so a type check is a text comparison such as "1".equals(statement_type),
             * which stays false when the value is null.
             */
            private String statement_type;
            private String order_no;
            private String transfer_no;
            /**
             * Kept as text; turning it into a date means parsing it with a matching pattern, and a
             * value in any other form fails that parse.
             */
            private String created;
            private String note;
            private String amount;
            private String balance;

            public String getStatement_type() {
                return statement_type;
            }

            public void setStatement_type(String statement_type) {
                this.statement_type = statement_type;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getTransfer_no() {
                return transfer_no;
            }

            public void setTransfer_no(String transfer_no) {
                this.transfer_no = transfer_no;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }
        }
    }
}
