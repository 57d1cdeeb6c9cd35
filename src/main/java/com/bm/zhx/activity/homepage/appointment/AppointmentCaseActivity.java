/*
 * Shows the description recorded for one appointment. initData calls getList, which fetches
 * RequestUrl.GET_DESC with the "appoint_id" extra appended and parses the reply into
 * AppointCaseBean. On code 0 it fills the time and content views; any other code shows the
 * server's error message in a toast.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.appointment.AppointCaseBean;
import com.bm.zhx.util.DateUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.Date;

public class AppointmentCaseActivity extends BaseActivity {
    private TextView tvTime;
    private TextView tvContent;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_appointment_case);
        setTitle("病历描述");

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.GET_DESC + getIntent().getStringExtra("appoint_id"));
        networkRequest.request(1, "病历描述", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                AppointCaseBean bean = gson.fromJson(jsonData, AppointCaseBean.class);
                if (bean.getCode() == 0) {
                    // Appending "000" to created before Long.valueOf turns a seconds count into
                    // the milliseconds that Date expects. For example, "1500000000" becomes
                    // 1500000000000, which is then formatted as yyyy/MM/dd HH:mm.
                    tvTime.setText(DateUtil.format(new Date(Long.valueOf(bean.desc.created + "000")), "yyyy/MM/dd HH:mm"));
                    tvContent.setText(bean.desc.content);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
