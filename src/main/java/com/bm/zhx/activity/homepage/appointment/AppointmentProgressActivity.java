/*
 * Lists the progress entries of one appointment. initData attaches AppointmentProgressAdapter to
 * the list field and calls getList, which fetches RequestUrl.APPOINTMENT_PROGRESS plus the
 * "appoint_id" extra. On a non-empty reply the list is cleared and refilled in place, and the
 * adapter is notified of the change.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.view.View;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.appointment.AppointmentProgressAdapter;
import com.bm.zhx.bean.homepage.appointment.AppointmentProgressBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

public class AppointmentProgressActivity extends BaseActivity {
    private ListView lvList;
    /**
     * Handed to the adapter in initData. After that it is only cleared and refilled in getList,
     * never reassigned.
     */
    private List list = new ArrayList();
    private AppointmentProgressAdapter adapter;
    private boolean isShowLoading = true;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_appointment_progress);
        setTitle("预约进度");
        lvList = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        adapter = new AppointmentProgressAdapter(mContext, list);
        lvList.setAdapter(adapter);

        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.APPOINTMENT_PROGRESS + getIntent().getStringExtra("appoint_id"));
        networkRequest.request(1, "预约进度", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                AppointmentProgressBean bean = gson.fromJson(jsonData, AppointmentProgressBean.class);
                if (bean.getCode() == 0) {
                    // An empty list from the server keeps the previous rows and the ListView's
                    // visibility unchanged and only shows a toast. Only a non-empty list replaces
                    // the rows and makes the ListView visible.
                    if (bean.list.size() > 0) {
                        list.clear();
                        list.addAll(bean.list);
                        adapter.notifyDataSetChanged();

                        lvList.setVisibility(View.VISIBLE);
                    } else {
                        showToast("没有更多数据了！");
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }

            @Override
            public void onFinished() {
                // Sets the flag that is passed as the loading-indicator argument back to true once
                // the request finishes.
                isShowLoading = true;
            }
        });
    }
}
