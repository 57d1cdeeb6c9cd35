/*
 * A form for adding a new practice location, or editing the one passed in under "hospitalAddress".
 * Hospital, department and title are chosen on other screens started for a result.
 * onActivityResult writes their answers into the text views, and for the hospital also into the
 * three ID fields. submit checks that four fields are filled, using each view's hint as the
 * message. It then sends every value to the base URL for a new entry, or to the base URL plus the
 * bean's id for an existing one, and closes on success. Throughout the form, a non-null bean field
 * means edit mode.
 */
package com.bm.zhx.activity.leftmenu.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.userinfo.SelectDepartmentActivity;
import com.bm.zhx.activity.leftmenu.userinfo.SelectHospitalActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.leftmenu.HospitalsAddressBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * Description:执业地点编辑页面
 */
public class HospitalAddressEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each picker must send back the same number as its result code, because onActivityResult
     * requires requestCode and resultCode to match.
     */
    public static final int REQUEST_CODE_HOSPITAL = 1100;
    public static final int REQUEST_CODE_OFFICE = 1101;
    public static final int REQUEST_CODE_POST = 1102;

    private TextView tvHospital;
    private TextView tvDepartment;
    private TextView tvTechnical;
    private EditText etAddress;
    private Button btnSubmit;

    /**
     * These start as "" for a new entry and are filled either from the bean in initData or from
     * the hospital picker's result; they are sent with the form but not shown.
     */
    private String provinces_area_id = "";
    private String area_id = "";
    private String hospitals_code = "";

    /**
     * Stays null when the screen is opened to add an entry; onClick and submit check it to choose
     * between edit and add behaviour.
     */
    HospitalsAddressBean.HospitalsBean bean;

    private void assignViews() {
        tvHospital = (TextView) findViewById(R.id.tv_hospital_address_edit_hospital);
        tvHospital.setOnClickListener(this);
        tvDepartment = (TextView) findViewById(R.id.tv_hospital_address_edit_department);
        tvDepartment.setOnClickListener(this);
        tvTechnical = (TextView) findViewById(R.id.tv_hospital_address_edit_technical);
        tvTechnical.setOnClickListener(this);
        etAddress = (EditText) findViewById(R.id.et_hospital_address_edit_address);
        btnSubmit = (Button) findViewById(R.id.btn_hospital_address_edit_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_hospital_address_edit);
        setTitle("执业地点编辑");
        assignViews();
    }

    @Override
    public void initData() {
        bean = getIntent().getParcelableExtra("hospitalAddress");
        if (null != bean) {
            provinces_area_id = bean.getProvinces_area_id();
            area_id = bean.getCities_area_id();
            hospitals_code = bean.getHospitals_code();
            tvHospital.setText(bean.getHospital());
            tvDepartment.setText(bean.getDepartment());
            tvTechnical.setText(bean.getTechnical());
            etAddress.setText(bean.getAddress());
            // Puts the cursor after the prefilled address so typing continues at its end.
            etAddress.setSelection((etAddress.getText().toString()).length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hospital_address_edit_department://科室
                Bundle bundle = new Bundle();
                // One picker screen serves both department (pageType 5) and title (pageType 6);
                // the request code decides which text view its answer fills.
                bundle.putInt("pageType", 5);
                bundle.putString("activityName", "HospitalAddressEditActivity");
                startActivityForResult(SelectDepartmentActivity.class, bundle, REQUEST_CODE_OFFICE);
                break;
            case R.id.tv_hospital_address_edit_hospital://医院
                // An entry whose is_default is "1" keeps its hospital locked, though department,
                // title and address can still be changed.
                if (null != bean && "1".equals(bean.getIs_default())) {
                    showToast("默认信息不可修改");
                    break;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("activityName", "HospitalAddressEditActivity");
                // The literal 1100 equals REQUEST_CODE_HOSPITAL, and onActivityResult checks for
                // the same number.
                startActivityForResult(SelectHospitalActivity.class, bundle1, 1100);
                break;
            case R.id.tv_hospital_address_edit_technical://职称
                Bundle bundle2 = new Bundle();
                bundle2.putInt("pageType", 6);
                bundle2.putString("activityName", "HospitalAddressEditActivity");
                startActivityForResult(SelectDepartmentActivity.class, bundle2, REQUEST_CODE_POST);
                break;
            case R.id.btn_hospital_address_edit_submit://提交
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or mismatched result skips every branch, so data is read only when a picker
        // has actually answered.
        if (1100 == requestCode && 1100 == resultCode) {
            provinces_area_id = data.getStringExtra("provinces_area_id");
            area_id = data.getStringExtra("area_id");
            hospitals_code = data.getStringExtra("hospitals_code");
            tvHospital.setText(data.getStringExtra("hospital"));
        }
        if (REQUEST_CODE_OFFICE == requestCode && REQUEST_CODE_OFFICE == resultCode) {
            tvDepartment.setText(data.getStringExtra("name"));
        }
        if (REQUEST_CODE_POST == requestCode && REQUEST_CODE_POST == resultCode) {
            tvTechnical.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The hospital, department and title texts come only from the pickers or the prefilled
        // bean; only the address is typed.
        String hospital = tvHospital.getText().toString().trim();
        String department = tvDepartment.getText().toString().trim();
        String technical = tvTechnical.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        if (TextUtils.isEmpty(hospital)) {
            // Checks run in the order hospital, department, title, address and stop at the first
            // empty one, showing that view's hint as the toast.
            showToast(tvHospital.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(department)) {
            showToast(tvDepartment.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(technical)) {
            showToast(tvTechnical.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(etAddress.getHint().toString());
            return;
        }

        String url;
        // In edit mode the id in the path selects the record to update; without a bean the base
        // URL creates a new one.
        if (null != bean) {
            url = RequestUrl.EDIT_HOSPITALS_ADDRESS + "/" + bean.getId();
        } else {
            url = RequestUrl.EDIT_HOSPITALS_ADDRESS;
        }
        networkRequest.setURL(url);
        networkRequest.putParams("hospital", hospital);
        networkRequest.putParams("hospitals_code", hospitals_code);
        networkRequest.putParams("provinces_area_id", provinces_area_id);
        networkRequest.putParams("area_id", area_id);
        networkRequest.putParams("department", department);
        networkRequest.putParams("technical", technical);
        networkRequest.putParams("address", address);
        networkRequest.request(2, "编辑执业地点", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // This local bean shadows the field, so the edit-or-add check below must use the
                // qualified HospitalAddressEditActivity.this.bean.
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // After this screen closes, the list screen's onResume reloads the list, so
                    // the new or changed entry appears there.
                    finishActivity();
                    if (null != HospitalAddressEditActivity.this.bean) {
                        showToast("修改执业地点成功");
                    } else {
                        showToast("添加执业地点成功");
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
