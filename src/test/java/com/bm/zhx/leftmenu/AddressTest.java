/*
 * Covers the practice-location screens: listing and deleting, adding through the province, city
 * and hospital pickers, and editing the default location. It also covers choosing a location from
 * inside the clinic-slot setup. The list reply LIST is shared with IncomeTest, and list() opens
 * the screen from the side menu. Each test checks the form fields of the recorded request rather
 * than the screen alone.
 */
package com.bm.zhx.leftmenu;

import android.app.Activity;
import android.view.View;

import com.bm.zhx.R;
import com.bm.zhx.standin.ApiStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AddressTest extends LeftMenuBase {
    /**
     * Two locations: the first is the default (is_default 1) and carries a hospital code and area
     * ids; the second has neither.
     */
    static final String LIST = "{'code':0,'hospitals':[{'id':'1','hospital':'协和医院','hospitals_code':'H1','provinces_area_id':'110000',"
            + "'cities_area_id':'110100','department':'儿科','technical':'主治医师','address':'东单北大街1号','is_default':'1'},"
            + "{'id':'2','hospital':'同仁医院','department':'呼吸科','technical':'主任医师','address':'崇文门2号','is_default':'0'}]}";

    /**
     * Opens the locations screen from the menu and waits until the second row's text is drawn.
     */
    Activity list() throws Exception {
        reply("GET", "doctor/hospitals", LIST);
        Activity list = menu("执业地点");
        shows(list, "同仁医院");
        return list;
    }

    @Test
    public void listAndDeleteLocations() throws Exception {
        Activity list = list();
        // The default row hides its delete control.
        assertEquals(View.GONE, rowView(list, R.id.lv_hospital_address_list, 0).findViewById(R.id.ll_item_hospital_address_det).getVisibility());
        reply("DELETE", "doctor/hospital/2", "{'code':0}");
        rowView(list, R.id.lv_hospital_address_list, 1).findViewById(R.id.ll_item_hospital_address_det).performClick();
        // Deletion waits for the confirm button of the hint dialog.
        dialog(R.id.but_hint_dialog_confirm);
        assertEquals("DELETE", sent("doctor/hospital/2").method);
        // A count of two means the initial load plus one reload after the delete.
        waitFor(() -> api.count("doctor/hospitals") == 2);
        assertEquals("删除执业地点成功", toast());
    }

    @Test
    public void addAndEditLocations() throws Exception {
        Activity list = list();
        click(list, R.id.btn_hospital_address_add);
        Activity add = next();
        reply("GET", "hospitals/provinces", "{'code':0,'provinces':[{'area_id':'110000','name':'北京市'}]}");
        reply("GET", "hospitals/110000/areas", "{'code':0,'areas':[{'area_id':'110100','name':'北京市'}]}");
        reply("GET", "hospitals/110000/110100/all", "{'code':0,'hospitals':[]}");
        // The hospital picker goes province, then city, then hospital list, and each tap on row 0
        // fetches the next level.
        click(add, R.id.tv_hospital_address_edit_hospital);
        Activity hospital = next();
        sent("hospitals/provinces");
        row(hospital, R.id.lv_user_select_hospital_list, 0);
        sent("hospitals/110000/areas");
        row(hospital, R.id.lv_user_select_hospital_list, 0);
        sent("hospitals/110000/110100/all");
        row(hospital, R.id.lv_user_select_hospital_list, 0);
        // The city has no hospitals, so the name is typed through the hint; the hospital code is
        // therefore sent empty.
        hint("社区诊所");
        back(add, hospital);
        click(add, R.id.tv_hospital_address_edit_department);
        Activity department = next();
        // Row 1 of the department list is the department asserted in the form below.
        row(department, R.id.lv_user_select_department_list, 1);
        back(add, department);
        click(add, R.id.tv_hospital_address_edit_technical);
        Activity title = next();
        // The same list view holds titles here, and row 4 is the title asserted below.
        row(title, R.id.lv_user_select_department_list, 4);
        back(add, title);
        click(add, R.id.btn_hospital_address_edit_submit);
        // The address is required; submit is refused until it is typed.
        assertEquals("请输入执业地点详细地址", toast());
        type(add, R.id.et_hospital_address_edit_address, "朝阳路3号");
        reply("POST", "doctor/hospital", "{'code':0}");
        click(add, R.id.btn_hospital_address_edit_submit);
        ApiStandIn.Request sent = sent("doctor/hospital");
        assertEquals("社区诊所", sent.form.get("hospital"));
        assertEquals("", sent.form.get("hospitals_code"));
        assertEquals("110000", sent.form.get("provinces_area_id"));
        assertEquals("110100", sent.form.get("area_id"));
        assertEquals("儿科", sent.form.get("department"));
        assertEquals("主治医师", sent.form.get("technical"));
        assertEquals("朝阳路3号", sent.form.get("address"));
        assertEquals("添加执业地点成功", toast());
        // A successful add closes the edit screen.
        finished(add);

        // The default location keeps its hospital; its other fields can change.
        rowView(list, R.id.lv_hospital_address_list, 0).findViewById(R.id.ll_item_hospital_address_edit).performClick();
        Activity edit = next();
        click(edit, R.id.tv_hospital_address_edit_hospital);
        // The hospital of the default location is locked, so the form keeps the name and code from
        // LIST.
        assertEquals("默认信息不可修改", toast());
        type(edit, R.id.et_hospital_address_edit_address, "东单北大街9号");
        reply("POST", "doctor/hospital/1", "{'code':0}");
        click(edit, R.id.btn_hospital_address_edit_submit);
        sent = sent("doctor/hospital/1");
        assertEquals("协和医院", sent.form.get("hospital"));
        assertEquals("H1", sent.form.get("hospitals_code"));
        assertEquals("110100", sent.form.get("area_id"));
        assertEquals("东单北大街9号", sent.form.get("address"));
        assertEquals("修改执业地点成功", toast());
    }

    @Test
    public void chooseLocationForClinicSlot() throws Exception {
        // The clinic switch, the empty slot list and the appointment switch all load before the
        // services screen is usable.
        reply("GET", "getSwitch", "{'code':0,'msg':{'appoint_switch':'2'}}");
        reply("GET", "appoint/get", "{'code':0,'count':0,'set':[]}");
        reply("GET", "set/appointSwitch", "{'code':0,'switch':'2'}");
        Activity services = menu("工作室服务设置");
        click(services, R.id.ll_service_setting_switch_menZhen);
        Activity clinic = next();
        sent("appoint/get");
        // Tapping the first date opens the slot settings screen.
        row(clinic, R.id.gv_service_men_zhen_date_list, 0);
        Activity slot = next();
        reply("GET", "doctor/hospitals", LIST);
        click(slot, R.id.ll_service_men_zhen_setting_hospital);
        Activity pick = next();
        shows(pick, "同仁医院");
        View row = rowView(pick, R.id.lv_hospital_address_list, 1);
        // In pick mode the location rows hide both their edit and delete controls.
        assertEquals(View.GONE, row.findViewById(R.id.ll_item_hospital_address_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_item_hospital_address_det).getVisibility());
        // Tapping the row content selects that location and closes the picker.
        row.findViewById(R.id.ll_slidingDelete_context).performClick();
        finished(pick);
        back(slot, pick);
        assertEquals("同仁医院", text(slot, R.id.tv_service_men_zhen_setting_hospital));
        click(slot, R.id.ll_service_men_zhen_setting_count);
        picker(5);
        reply("POST", "appoint/set", "{'code':0}");
        click(slot, R.id.btn_service_men_zhen_setting_submit);
        ApiStandIn.Request sent = sent("appoint/set");
        // The slot stores the picked location's id 2, not its name; the count comes from picker(5)
        // and status is sent as 1.
        assertEquals("2", sent.form.get("hospital"));
        assertEquals("5", sent.form.get("count"));
        assertEquals("1", sent.form.get("status"));
    }
}
