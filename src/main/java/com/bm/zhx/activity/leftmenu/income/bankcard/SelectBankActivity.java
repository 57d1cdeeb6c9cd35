/*
 * Loads the banks that can be bound and returns the tapped one to AddBankCardActivity. initData
 * attaches an adapter to the initially empty list, and getList then fills that same list from the
 * server. Tapping a row marks it checked, sends its name, code and icon back with result code
 * AddBankCardActivity.REQUEST_BANK, and closes the screen.
 */
package com.bm.zhx.activity.leftmenu.income.bankcard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.SelectBankAdapter;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity {
    private ListView lvList;
    private SelectBankAdapter adapter;
    /**
     * Shared with the adapter, so getList adds to it in place and calls notifyDataSetChanged
     * rather than replacing it.
     */
    private List<BankBean.BanksData> list = new ArrayList<>();
    private BankBean.BanksData banksData;
    private TextView tvEmptyHint;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_select_bank);
        setTitle("选择银行");
        lvList = (ListView) findViewById(R.id.lv_select_bank_list);
        tvEmptyHint = (TextView) findViewById(R.id.tv_empty_hint);
    }

    @Override
    public void initData() {
        adapter = new SelectBankAdapter(mContext, list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.setCheckedPosition(position);
                banksData = (BankBean.BanksData) adapterView.getItemAtPosition(position);
                if (banksData != null) {
                    mIntent.setClass(mContext, AddBankCardActivity.class);
                    mIntent.putExtra("bankName", banksData.getName());
                    mIntent.putExtra("bankCode", banksData.getCode());
                    mIntent.putExtra("bankIcon", banksData.getIcon());
                    // The result code must be REQUEST_BANK, because AddBankCardActivity checks it
                    // as well as the request code.
                    setResult(AddBankCardActivity.REQUEST_BANK, mIntent);
                    finishActivity();
                } else {
                    showToast("请选择银行");
                }
            }
        });
        getList();
    }

    //获取支持绑定的银行列表
    private void getList() {
        networkRequest.setURL(RequestUrl.WALLET_BANKS);
        networkRequest.request(1, "查看支持绑定的银行", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BankBean bankBean = gson.fromJson(result, BankBean.class);
                if (bankBean.getCode() == 0) {
                    // An empty bank list hides the ListView and shows the empty hint instead. A
                    // nonzero code only shows the server's error message and leaves the list
                    // empty.
                    if (bankBean.getBanks().size() > 0) {
                        list.addAll(bankBean.getBanks());
                        adapter.notifyDataSetChanged();
                    } else {
                        lvList.setVisibility(View.GONE);
                        tvEmptyHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(bankBean.getErrMsg());
                }
            }
        });
    }
}
