/*
 * Wraps a single withdrawal in a nested RecordBean holding its status, amount, card number, bank
 * name, creation time, transfer number and note, all as Strings. The wrapper's record field has no
 * default, so it is null until set and must be checked before its fields are read.
 */
package com.bm.zhx.bean.leftmenu.income.tixian;

import com.bm.zhx.bean.BaseBean;

/**
 * One withdrawal in detail.
 */
public class TiXianRecordDetailBean extends BaseBean {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * status "2" in progress, "3" paid in, "4" or "5" failed.
     */
    public static class RecordBean {
        /**
         * Text, so each status is matched with equals; a null or unexpected value matches no
         * branch and simply passes through.
         */
        private String status;
        private String amount;
        /**
         * Stored exactly as given; no masking or formatting for display is done here.
         */
        private String card_number;
        private String bank_name;
        private String created;
        private String transfer_no;
        private String note;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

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
    }
}
