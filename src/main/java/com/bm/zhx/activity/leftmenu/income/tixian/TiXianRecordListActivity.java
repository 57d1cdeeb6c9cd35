/*
 * Lists the user's or a team's withdrawal records and opens the detail screen for a tapped record.
 * The adapter wraps the field list, which the response callback fills before notifying the
 * adapter. The team id extra decides which endpoint is queried and is forwarded to the detail
 * screen so that it uses the matching detail endpoint.
 */
package com.bm.zhx.activity.leftmenu.income.tixian;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.TiXianRecordAdapter;
import com.bm.zhx.bean.leftmenu.income.tixian.TiXianRecordBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录列表
 */
public class TiXianRecordListActivity extends BaseActivity {

    private ListView lvList;
    private TextView tvEmptyHint;

    /**
     * Shared with the adapter, so records must be added to this same list rather than replacing
     * it.
     */
    private List<TiXianRecordBean.RecordsBean> list = new ArrayList<>();
    private TiXianRecordAdapter adapter;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_tixian_record_list);
        setTitle("提现记录");

        assignViews();
    }

    private void assignViews() {
        lvList = (ListView) findViewById(R.id.lv_tixian_record_list);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("您还没有提现记录！");
    }

    @Override
    public void initData() {
        adapter = new TiXianRecordAdapter(mContext, list);
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the transfer number and team id are forwarded; the detail screen loads the
                // full record again itself.
                TiXianRecordBean.RecordsBean record = (TiXianRecordBean.RecordsBean) parent.getItemAtPosition(position);
                mBundle.putString("transfer_no", record.getTransfer_no());
                mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(TiXianRecordDetailActivity.class, mBundle);
            }
        });

        getList();
    }

    private void getList() {
        String teamId = getIntent().getStringExtra("teamId");
        // The personal endpoint takes no id; the team endpoint has the team id appended.
        if (TextUtils.isEmpty(teamId)) {    //非团队
            networkRequest.setURL(RequestUrl.WALLET_TRANSFER_RECORDS);
        } else {
            networkRequest.setURL(RequestUrl.TEAM_TI_XIAN_RECORD + teamId);
        }

        networkRequest.request(1, "查看提现记录", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TiXianRecordBean bean = gson.fromJson(json, TiXianRecordBean.class);

                if (bean.getCode() == 0) {

                    // A non-empty result is appended and the list shown; an empty one hides the
                    // list and shows the no-records hint. Records are appended, so each call adds
                    // to whatever the list already holds.
                    if (bean.getRecords().size() > 0){
                        list.addAll(bean.getRecords());
                        adapter.notifyDataSetChanged();
                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);
                    } else {
                        lvList.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
