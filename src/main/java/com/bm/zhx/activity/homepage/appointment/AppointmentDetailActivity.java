/*
 * Shows the details of one appointment, identified by the "appoint_id" intent extra. initViews
 * binds the views and two rows that open AppointmentProgressActivity and
 * AppointmentSubmitDetailActivity, each passing the same appoint_id on in a Bundle. initData then
 * calls request(), which loads RequestUrl.APPOINTMENT_DETAIL plus the id and parses it into
 * AppointmentDetailBean. On code 0 it fills the views from bean.order; otherwise it shows the
 * server's error message.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.appointment.AppointmentDetailBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;

public class AppointmentDetailActivity extends BaseActivity {
    private TextView tvYydh;
    private TextView tvJzr;
    private TextView tvTime;
    private TextView tvHospital;
    private TextView tvTitle;
    private TextView tvHospitalTitle;
    private TextView tvName;
    private TextView tvNote;
    private TextView tvPhone;
    private TextView tvPhoneTitle;
    private TextView tvTimeTitle;
    private TextView tvNoteTitle;
    private TextView tvLookInfo;
    private TextView tvStatus;
    private CircleImageView ivAvatar;
    private TextView tvYyjd;
    private TextView tvAppointHospital;
    private TextView tvAppointAddress;
    private TextView tvAppointAddressTitle;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_appointment_detail);
        setTitle("预约详情");

        tvYyjd = (TextView) findViewById(R.id.tv_yyjd);
        tvYydh = (TextView) findViewById(R.id.tv_yydh);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvHospitalTitle = (TextView) findViewById(R.id.tv_hospital_title);
        tvAppointHospital = (TextView) findViewById(R.id.tv_appoint_hospital);
        tvAppointAddressTitle = (TextView) findViewById(R.id.tv_appoint_address_title);
        tvAppointAddress = (TextView) findViewById(R.id.tv_appoint_address);
        tvNoteTitle = (TextView) findViewById(R.id.tv_note_title);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvJzr = (TextView) findViewById(R.id.tv_jzr);
        tvPhoneTitle = (TextView) findViewById(R.id.tv_phone_title);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvLookInfo = (TextView) findViewById(R.id.tv_look_info);

        // Both rows forward only the id. Each opened screen then makes its own request with it
        // rather than reusing the bean loaded here.
        findViewById(R.id.rl_look_progress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appoint_id", getIntent().getStringExtra("appoint_id"));
                startActivity(AppointmentProgressActivity.class, bundle);
            }
        });

        findViewById(R.id.rl_look_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appoint_id", getIntent().getStringExtra("appoint_id"));
                startActivity(AppointmentSubmitDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        request();
    }

    /**
     * Runs once from initData. The URL is the detail endpoint with the raw id appended directly,
     * with no separator added here.
     */
    private void request() {
        networkRequest.setURL(RequestUrl.APPOINTMENT_DETAIL + getIntent().getStringExtra("appoint_id"));
        networkRequest.request(1, "预约详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                AppointmentDetailBean bean = gson.fromJson(jsonData, AppointmentDetailBean.class);
                if (bean.getCode() == 0) {
                    // The order number gets a fixed label prefix. The status line shows
                    // last_log.content, and the remaining fields are copied from bean.order as
                    // received.
                    tvYydh.setText("预约单号：" + bean.order.number);
                    tvStatus.setText(bean.order.last_log.content);
                    tvName.setText(bean.order.name);
                    tvTitle.setText(bean.order.technical);
                    tvTime.setText(bean.order.appoint_time);

                    // Joins every hospital entry as "hospital  |  department" with a newline after
                    // each. Two entries therefore give two lines plus a trailing newline, and an
                    // empty array leaves the view blank.
                    StringBuffer buffer = new StringBuffer();
                    for (AppointmentDetailBean.Order.Hospitals h : bean.order.hospitals) {
                        buffer.append(h.hospital + "  |  " + h.department + "\n");
                    }
                    tvHospital.setText(buffer.toString());
                    tvAppointHospital.setText(bean.order.appoint_hospital);
                    tvAppointAddress.setText(bean.order.appoint_address);
                    tvNote.setText(bean.order.appoint_note);

                    tvJzr.setText(bean.order.member_name);
                    // Only the phone number is passed through Tools.hidePhone before display; the
                    // patient name in tvJzr is shown as received.
                    tvPhone.setText(Tools.hidePhone(bean.order.member_phone));

                    // The avatar comes from UserSharedUtil.getIcon(), not from the order data, and
                    // is loaded into the circular view with ImageLoadUtil.loadingAnew.
                    ImageLoadUtil.loadingAnew(mContext, UserSharedUtil.getIcon(), ivAvatar);
                } else {
                    // Any non-zero code leaves every view as laid out and only shows the server's
                    // message.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
