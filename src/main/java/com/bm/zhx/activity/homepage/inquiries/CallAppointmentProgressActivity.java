/*
 * Shows the progress log of one appointment, chosen by the "appoint_id" intent extra, in a list.
 * initData attaches the adapter to the shared list before fetching, and getList fills that same
 * list in place with the server's log entries and then refreshes the adapter.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.view.View;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.inquiry.CallAppointmentProgressAdapter;
import com.bm.zhx.bean.homepage.inquiry.CallAppointmentProgressBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约进度
 */
public class CallAppointmentProgressActivity extends BaseActivity {
    private ListView lvList;
    /**
     * This single list instance is shared with the adapter. It is cleared and refilled in place,
     * never replaced, so the adapter keeps seeing the current data.
     */
    private List list = new ArrayList();
    private CallAppointmentProgressAdapter adapter;
    /**
     * Passed to the request as its loading-indicator flag. It starts true and onFinished sets it
     * back to true.
     */
    private boolean isShowLoading = true;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_appointment_progress);
        setTitle("预约进度");
        lvList = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initData() {
        // The adapter must exist before getList runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter = new CallAppointmentProgressAdapter(mContext, list);
        lvList.setAdapter(adapter);
        getList();
    }

    private void getList(){
        networkRequest.setURL(RequestUrl.CALL_APPOINTMENT_PROGRESS + getIntent().getStringExtra("appoint_id"));
        networkRequest.request(1, "预约进度", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CallAppointmentProgressBean bean = gson.fromJson(response, CallAppointmentProgressBean.class);
                // A non-zero code shows the server's error message. A zero code with an empty log
                // keeps whatever entries were already shown and only shows a toast.
                if (bean.getCode() == 0) {
                    if (bean.log.size() > 0) {
                        list.clear();
                        list.addAll(bean.log);
                        adapter.notifyDataSetChanged();
                        // The list is made visible only after at least one entry has arrived.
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
                isShowLoading = true;
            }
        });
    }

}
