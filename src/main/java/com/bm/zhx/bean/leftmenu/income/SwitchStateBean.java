/*
 * Models a response made of an error message, an integer code and a MsgBean of per-feature switch
 * settings, with that record's own id and doctors_id. Unlike the other beans it neither extends
 * BaseBean nor implements Parcelable, so it declares its own errMsg and code fields and cannot be
 * written to a Parcel. The switch values and the message switch start and end values are all kept
 * as strings with no parsing or validation, so callers decide what each value means.
 */
package com.bm.zhx.bean.leftmenu.income;

/**
 * @Function 开启 关闭状态 总Bean
 */
public class SwitchStateBean {

    /**
     * errMsg, code and msg are independent; no setter updates another field.
     */
    private String errMsg;
    /**
     * A primitive int reads 0 when never set, which cannot be told apart from a real code of 0.
     */
    private int code;
    /**
     * Null until set, so reading any switch through getMsg() needs a null check first.
     */
    private MsgBean msg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an enclosing SwitchStateBean instance.
     */
    public static class MsgBean {

        private String id;
        private String doctors_id;
        /**
         * Stored as a plain string; no value set is enforced.
         */
        private String message_switch;
        private String message_switch_type;
        /**
         * Start and end are plain strings: nothing checks that start comes before end or that
         * either is well formed.
         */
        private String message_switch_start;
        private String message_switch_end;
        /**
         * Each switch field is set independently, and changing one never changes another.
         */
        private String review_switch;
        private String family_switch;
        private String chat_switch;
        private String appoint_switch;
        private String free_switch;
        private String long_free_switch;
        private String call_switch;
        /**
         * m6 and m12 are passed through as strings with no interpretation in this class.
         */
        private String m6;
        private String m12;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDoctors_id() {
            return doctors_id;
        }

        public void setDoctors_id(String doctors_id) {
            this.doctors_id = doctors_id;
        }

        public String getMessage_switch() {
            return message_switch;
        }

        public void setMessage_switch(String message_switch) {
            this.message_switch = message_switch;
        }

        public String getMessage_switch_type() {
            return message_switch_type;
        }

        public void setMessage_switch_type(String message_switch_type) {
            this.message_switch_type = message_switch_type;
        }

        public String getMessage_switch_start() {
            return message_switch_start;
        }

        public void setMessage_switch_start(String message_switch_start) {
            this.message_switch_start = message_switch_start;
        }

        public String getMessage_switch_end() {
            return message_switch_end;
        }

        public void setMessage_switch_end(String message_switch_end) {
            this.message_switch_end = message_switch_end;
        }

        public String getReview_switch() {
            return review_switch;
        }

        public void setReview_switch(String review_switch) {
            this.review_switch = review_switch;
        }

        public String getFamily_switch() {
            return family_switch;
        }

        public void setFamily_switch(String family_switch) {
            this.family_switch = family_switch;
        }

        public String getChat_switch() {
            return chat_switch;
        }

        public void setChat_switch(String chat_switch) {
            this.chat_switch = chat_switch;
        }

        public String getAppoint_switch() {
            return appoint_switch;
        }

        public void setAppoint_switch(String appoint_switch) {
            this.appoint_switch = appoint_switch;
        }

        public String getFree_switch() {
            return free_switch;
        }

        public void setFree_switch(String free_switch) {
            this.free_switch = free_switch;
        }

        public String getLong_free_switch() {
            return long_free_switch;
        }

        public void setLong_free_switch(String long_free_switch) {
            this.long_free_switch = long_free_switch;
        }

        public String getCall_switch() {
            return call_switch;
        }

        public void setCall_switch(String call_switch) {
            this.call_switch = call_switch;
        }

        /**
         * Returns the stored string unchanged, or null if it was never set.
         */
        public String getM6() {
            return m6;
        }

        public void setM6(String m6) {
            this.m6 = m6;
        }

        public String getM12() {
            return m12;
        }

        public void setM12(String m12) {
            this.m12 = m12;
        }
    }
}
