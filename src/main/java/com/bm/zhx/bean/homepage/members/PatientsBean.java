/*
 * Carries one patient's profile and flags: identity and display fields, service flags, the group
 * it belongs to, the names of its groups and a selection marker. All values are Strings except the
 * group name list, and nothing is validated, so flags compare as text. It implements Serializable,
 * so when it is serialized the whole object travels, the selection marker included.
 */
package com.bm.zhx.bean.homepage.members;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A patient (member) in a group. The is_* service flags are "1" when set. is_selected is kept on
 * the client for the choose screens and starts as "0".
 */
public class PatientsBean implements Serializable {

    private String patients_id;
    private String account;
    private String nick;
    private String name;
    private String headimg;
    private String sex;
    private String age;
    private String report_time;
    /**
     * Like is_inquiry_service, is_family_service and is_phone_service, this is a String rather
     * than a boolean, so a missing value is null and has to be told apart from "0".
     */
    private String is_device_exist;
    private String is_inquiry_service;
    private String is_family_service;
    private String is_phone_service;
    private String group_id;
    /**
     * Starts as an empty list, so a freshly built bean returns an empty list rather than null. The
     * setter stores whatever reference it is given, null included, and the getter returns that
     * same list, not a copy.
     */
    private List<String> group_names = new ArrayList<String>();
    /**
     * Starts as "0" rather than null, so on a fresh bean a "1".equals test is simply false.
     * Besides group_names, it is the only field with a non-null default.
     */
    private String is_selected = "0";

    public String getPatients_id() {
        return patients_id;
    }

    public void setPatients_id(String patients_id) {
        this.patients_id = patients_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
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

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getIs_device_exist() {
        return is_device_exist;
    }

    public void setIs_device_exist(String is_device_exist) {
        this.is_device_exist = is_device_exist;
    }

    public String getIs_inquiry_service() {
        return is_inquiry_service;
    }

    public void setIs_inquiry_service(String is_inquiry_service) {
        this.is_inquiry_service = is_inquiry_service;
    }

    public String getIs_family_service() {
        return is_family_service;
    }

    public void setIs_family_service(String is_family_service) {
        this.is_family_service = is_family_service;
    }

    public String getIs_phone_service() {
        return is_phone_service;
    }

    public void setIs_phone_service(String is_phone_service) {
        this.is_phone_service = is_phone_service;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<String> getGroup_names() {
        return group_names;
    }

    public void setGroup_names(List<String> group_names) {
        this.group_names = group_names;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }
}
