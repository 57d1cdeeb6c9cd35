/*
 * Shows a list of clinic times fetched from the server and, when opened from the members-details
 * screen, lets the user confirm with a send button that returns RESULT_OK to the caller. initViews
 * binds the views and the send handler, and initData builds the adapter over the shared list and
 * starts the single fetch. The fetch callback fills that list and switches between the list and
 * the empty hint.
 */
package com.bm.zhx.activity.homepage.members.members_details.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.homepage.ting_chu_zhen.MenZhenDateChatAdapter;
import com.bm.zhx.bean.homepage.ting_chu_zhen.MenZhenDateChatBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊时间
 */
public class MenZhenDateActivity extends BaseActivity {
    private ListView lvList;
    private TextView tvEmptyHint;
    private Button btnSend;

    private MenZhenDateChatAdapter adapter;

    /**
     * Backing store shared by reference with the adapter, so rows appear only after this list is
     * changed and the adapter is notified.
     */
    private List list = new ArrayList<>();

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_chat_men_zhen_date);
        setTitle("门诊时间");

        lvList = (ListView) findViewById(R.id.lv_list);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
        btnSend = (Button) findViewById(R.id.btn_men_zhen_date_send);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result Intent is attached, so the caller learns only that the user confirmed,
                // not which time was chosen.
                setResult(RESULT_OK);
                finishActivity();
            }
        });

    }

    @Override
    public void initData() {
        // Relies on lvList already being bound in initViews, so initData must run after it.
        adapter = new MenZhenDateChatAdapter(mContext, list);
        lvList.setAdapter(adapter);
        // Called once per activity instance, so the callback's addAll does not need to clear
        // earlier rows.
        getList();
    }

    private void getList() {
        networkRequest.setURL(RequestUrl.GET_CHAT_MEN_ZHEN_LIST);
        networkRequest.request(1, "门诊时间", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                MenZhenDateChatBean bean = gson.fromJson(resultJson, MenZhenDateChatBean.class);
                // A code of 0 means success; any other code leaves the views untouched and only
                // shows the server's error message.
                if (bean.getCode() == 0) {
                    if (bean.getSet().size() > 0) {
                        list.addAll(bean.getSet());
                        adapter.notifyDataSetChanged();

                        lvList.setVisibility(View.VISIBLE);
                        tvEmptyHint.setVisibility(View.GONE);

                        // The send button is shown only when the extra equals
                        // "MembersDetailsActivity" exactly; a missing or different caller name
                        // hides it.
                        String activityName = getIntent().getStringExtra("activityName");
                        if (!TextUtils.isEmpty(activityName) && activityName.equals("MembersDetailsActivity")) {
                            btnSend.setVisibility(View.VISIBLE);
                        } else {
                            btnSend.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty set hides both the list and the send button, so there is
                        // nothing to confirm.
                        lvList.setVisibility(View.GONE);
                        btnSend.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
