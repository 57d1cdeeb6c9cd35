/*
 * Shows the patient information submitted with an appointment: name, sex, computed age, city,
 * illness and drug descriptions, and two photo grids. initData starts request() and binds one
 * BingQingMiaoShuAdapter per grid, each to its own list of image paths. The response fills the
 * text views, appends any image paths and notifies the matching adapter. Tapping a photo opens
 * PhotoShowBigActivity with that grid's whole path list and the tapped position.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.photo.PhotoShowBigActivity;
import com.bm.zhx.adapter.homepage.members.BingQingMiaoShuAdapter;
import com.bm.zhx.bean.homepage.appointment.AppointmentDetailBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AppointmentSubmitDetailActivity extends BaseActivity {
    private MyGridView gvBingQing;
    private MyGridView gvYaoWu;
    private BingQingMiaoShuAdapter adapterBingQing;
    private BingQingMiaoShuAdapter adapterYaoWu;
    /**
     * Image paths behind the two grids. request() only appends to them and runs once from
     * initData, so each list holds the images of a single response.
     */
    private ArrayList<String> listBingQing = new ArrayList<>();
    private ArrayList<String> listYaoWu = new ArrayList<>();
    private TextView tvName; //就诊人姓名
    private TextView tvPhoneTitle; //就诊人电话
    private TextView tvSex; //性别
    private TextView tvAge; //年龄
    private TextView tvRegion; //所在地
    private TextView tvIllDescriptionTitle; //病情描述的数字个数
    private TextView tvIllDescription; //病情描述
    private TextView tvDrugDescriptionTitle; //药物描述的数字个数
    private TextView tvDrugDescription; //药物描述

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_appointment_submit_detail);
        setTitle("就诊人信息");

        gvBingQing = (MyGridView) findViewById(R.id.gv_ill); //病情、药物图片
        gvYaoWu = (MyGridView) findViewById(R.id.gv_drug);
        tvName = (TextView) findViewById(R.id.tv_name); //就诊人姓名
        tvPhoneTitle = (TextView) findViewById(R.id.tv_phone_title); //就诊人电话
        tvSex = (TextView) findViewById(R.id.tv_sex); //性别
        tvAge = (TextView) findViewById(R.id.tv_age); //年龄
        tvRegion = (TextView) findViewById(R.id.tv_region); //所在地
        tvIllDescriptionTitle = (TextView) findViewById(R.id.tv_ill_description_title); //病情描述的数字个数
        tvIllDescription = (TextView) findViewById(R.id.tv_ill_description); //病情描述
        tvDrugDescriptionTitle = (TextView) findViewById(R.id.tv_drug_description_title); //药物描述的数字个数
        tvDrugDescription = (TextView) findViewById(R.id.tv_drug_description); //药物描述
    }

    @Override
    public void initData() {
        request();

        adapterBingQing = new BingQingMiaoShuAdapter(mContext, listBingQing);
        gvBingQing.setAdapter(adapterBingQing);

        adapterYaoWu = new BingQingMiaoShuAdapter(mContext, listYaoWu);
        gvYaoWu.setAdapter(adapterYaoWu);
        // Both listeners reuse mBundle. Putting "listPath" and "position" again overwrites those
        // keys, so each tap sends the list and index of the grid that was tapped.
        gvBingQing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBundle.putStringArrayList("listPath", listBingQing);
                mBundle.putInt("position", position);
                startActivity(PhotoShowBigActivity.class, mBundle);
            }
        });
        gvYaoWu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBundle.putStringArrayList("listPath", listYaoWu);
                mBundle.putInt("position", position);
                startActivity(PhotoShowBigActivity.class, mBundle);
            }
        });
    }

    private void request() {
        // Calls the same detail endpoint as AppointmentDetailActivity, but reads member_info and
        // the description and image fields instead of the order summary.
        networkRequest.setURL(RequestUrl.APPOINTMENT_DETAIL + getIntent().getStringExtra("appoint_id"));
        networkRequest.request(1, "预约详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                AppointmentDetailBean bean = gson.fromJson(jsonData, AppointmentDetailBean.class);
                if (bean.getCode() == 0) {
                    tvName.setText(bean.order.member_info.name);
                    tvSex.setText(bean.order.member_info.sex);
                    // Age is the current calendar year minus birth_year, so a birth_year 30 below
                    // the current year shows 30; the day and month of birth are not considered. A
                    // non-numeric birth_year makes Integer.parseInt throw NumberFormatException.
                    tvAge.setText((Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(bean.order.member_info.birth_year)) + "");
                    tvRegion.setText(bean.order.member_info.city);

                    tvIllDescription.setText(bean.order.ill_desc);
                    tvDrugDescription.setText(bean.order.drug_desc);

                    // Each image array is checked for null and for length before use. A missing or
                    // empty array leaves its grid empty and its adapter untouched.
                    if (bean.order.ill_img != null && bean.order.ill_img.length > 0) {
                        listBingQing.addAll(Arrays.asList(bean.order.ill_img));
                        adapterBingQing.notifyDataSetChanged();
                    }

                    if (bean.order.drug_img != null && bean.order.drug_img.length > 0) {
                        listYaoWu.addAll(Arrays.asList(bean.order.drug_img));
                        adapterYaoWu.notifyDataSetChanged();
                    }
                } else {
                    // On a non-zero code no view is filled and both grids stay empty; only the
                    // server's message is shown.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
