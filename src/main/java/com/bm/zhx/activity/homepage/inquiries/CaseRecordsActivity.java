/*
 * Shows one patient's case notes in a list. A title-bar 添加 button passes the same account on to
 * the add screen. The list is fetched on every resume and rebuilt in place inside the list the
 * adapter shares. Deleting a row sends a request for that note id and, on success, fetches the
 * whole list again instead of removing the row locally. The account extra is read from the intent
 * each time an address is built, so every request targets the same patient for the life of the
 * screen.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.inquiry.CaseRecordsAdapter;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.inquiry.CaseRecordBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历记录: a patient's case notes, found by the "account" extra. Notes are added on
 * AddDescActivity and deleted from their row.
 */
public class CaseRecordsActivity extends BaseActivity {

    private ListView lvList;
    private TextView tvEmptyHint;

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    private List<CaseRecordBean.Notes> list = new ArrayList<>();
    /**
     * Created in initData. getList's callback calls notifyDataSetChanged on it, so it must exist
     * before any list response arrives.
     */
    private CaseRecordsAdapter adapter;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_case_records);
        setTitle("病历记录");
        lvList = (ListView) findViewById(R.id.lv_case_records);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        tv_public_titleBar_right.setText("添加");
        tv_public_titleBar_right.setVisibility(View.VISIBLE);
        tv_public_titleBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The account is forwarded unchanged, so the new note is added to this same
                // patient's record.
                bundle.putString("account", getIntent().getStringExtra("account"));
                startActivity(AddDescActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        // The adapter reports two events back. A delete sends the note id to the server; a refresh
        // only redraws the rows from the shared list, with no request.
        adapter = new CaseRecordsAdapter(mContext, list, new CaseRecordsAdapter.DeleteListener() {
            @Override
            public void doDelete(String deleteId) {
                delete(deleteId);
            }

            @Override
            public void doRefresh() {
                adapter.notifyDataSetChanged();
            }
        });
        lvList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so a note added on AddDescActivity shows on return.
        getList();
    }

    private String getNotesUrl() {
        // The account sits between two fixed parts. The delete address appends "/" and a note id
        // to this same path, so both requests stay on one patient.
        return RequestUrl.GET_BING_LI_DESCRIBE_1 + getIntent().getStringExtra("account") + RequestUrl.GET_BING_LI_DESCRIBE_2;
    }

    private void getList() {
        networkRequest.setURL(getNotesUrl());
        networkRequest.request(1, "病历记录", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CaseRecordBean bean = gson.fromJson(result, CaseRecordBean.class);
                if (bean.getCode() == 0) {
                    // Clearing first makes a repeated load replace the rows instead of adding them
                    // twice. A null notes array leaves the list empty.
                    list.clear();
                    if (bean.notes != null)
                        list.addAll(bean.notes);
                    adapter.notifyDataSetChanged();
                    // Example: a response with 3 notes hides the empty hint, while one with no
                    // notes, or a missing notes field, shows it.
                    tvEmptyHint.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    // On a failure code the previous rows stay as they were, and so does the hint.
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    /**
     * Deletes one note of this patient: DELETE on the notes path with the note id appended.
     */
    private void delete(String id) {
        networkRequest.setURL(getNotesUrl() + "/" + id);
        networkRequest.request(3, "删除病历记录", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    // A successful delete reloads everything, so both the rows and the empty hint
                    // follow the server rather than a local removal.
                    getList();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
