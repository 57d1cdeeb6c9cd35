/*
 * Holds a list of withdrawal records. Each RecordsBean carries its transfer number, note, amount,
 * creation time, status and balance as Strings. The list starts empty, and getRecords returns it
 * without copying, so changes made through it show in the bean.
 */
package com.bm.zhx.bean.leftmenu.income.tixian;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdrawal records.
 */
public class TiXianRecordBean extends BaseBean {

    private List<RecordsBean> records = new ArrayList<RecordsBean>();

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One withdrawal. status "4" or "5" means it failed.
     */
    public static class RecordsBean {
        private String transfer_no;
        private String note;
        private String amount;
        private String created;
        /**
         * Held as text, so status checks are string comparisons. A null status equals no value,
         * and any code passes through unchanged.
         */
        private String status;
        /**
         * balance sits next to amount, and nothing here links the two, so neither is recomputed
         * from the other.
         */
        private String balance;

        public String getTransfer_no() {
            return transfer_no;
        }

        public void setTransfer_no(String transfer_no) {
            this.transfer_no = transfer_no;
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

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
