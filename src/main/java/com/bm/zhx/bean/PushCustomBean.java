/*
 * Holds the custom fields carried by a push message. url selects the page, and the other fields
 * are the ids that page may need: an order and its type, a patient account, a team, an appointment
 * or a transfer. Every field is a plain string and stays null unless it is set.
 */
package com.bm.zhx.bean;

/**
 * 友盟推送的自定义参数，url 决定打开的页面
 */
public class PushCustomBean {

    private String url;
    /**
     * Each id below matters only for the pages that use it. A field not present stays null, so a
     * reader checks it before building a request or an extra from it.
     */
    private String order_no;
    private String order_type;
    private String patient_account;
    private String team_id;
    private String appoint_id;
    private String transfer_no;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPatient_account() {
        return patient_account;
    }

    public void setPatient_account(String patient_account) {
        this.patient_account = patient_account;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getAppoint_id() {
        return appoint_id;
    }

    public void setAppoint_id(String appoint_id) {
        this.appoint_id = appoint_id;
    }

    public String getTransfer_no() {
        return transfer_no;
    }

    public void setTransfer_no(String transfer_no) {
        this.transfer_no = transfer_no;
    }
}
