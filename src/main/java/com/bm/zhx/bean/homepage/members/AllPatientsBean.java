/*
 * One group from the patient list, with its members. Two selection fields are kept only on the
 * client and start unselected. Serializable, so a group and its patients can be passed whole
 * between screens.
 */
package com.bm.zhx.bean.homepage.members;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of patients. is_selected ("1" when any patient of the group is selected) and
 * selected_num are kept on the client for the group-send screen.
 */
public class AllPatientsBean implements Serializable {

    private String group_id;
    private String group_name;
    /**
     * Starts as an empty list, so a response without a patients key gives zero members rather than
     * null. setPatients can still store null.
     */
    private List<PatientsBean> patients = new ArrayList<PatientsBean>();
    /**
     * A string flag, "0" or "1", not a boolean, so compare it with equals. Every group starts as
     * "0".
     */
    private String is_selected = "0";
    /**
     * Count of the group's selected patients, starting at 0. Nothing here keeps it in step with
     * is_selected or with the patients list, so callers update both together.
     */
    private int selected_num;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<PatientsBean> getPatients() {
        return patients;
    }

    public void setPatients(List<PatientsBean> patients) {
        this.patients = patients;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public int getSelected_num() {
        return selected_num;
    }

    public void setSelected_num(int selected_num) {
        this.selected_num = selected_num;
    }
}
