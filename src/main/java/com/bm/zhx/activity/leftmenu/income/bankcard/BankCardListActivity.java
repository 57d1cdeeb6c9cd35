/*
 * Lists the bound bank cards passed in the "bankCardList" extra and opens BankCardDetailActivity
 * for the tapped card. The "tiXianAllMoney" and "teamId" extras are forwarded unchanged, so the
 * detail screen can offer withdrawal and choose the personal or the team unbind endpoint.
 */
package com.bm.zhx.activity.leftmenu.income.bankcard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.adapter.leftmenu.income.BankCardAdapter;
import com.bm.zhx.bean.leftmenu.income.bankcard.BankCardBean;

import java.util.ArrayList;
import java.util.List;

public class BankCardListActivity extends BaseActivity {
    private ListView lvList;
    private BankCardAdapter adapter;
    private List<BankCardBean.CardsBean> list = new ArrayList<>();

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_bank_card_list);
        setTitle("收款账户");
        assignViews();
    }

    private void assignViews() {
        lvList = (ListView) findViewById(R.id.lv_bank_card_list);
    }

    @Override
    public void initData() {
        // Replaces the empty initial list; the adapter shows exactly what the caller passed, and
        // this screen never reloads it.
        list = getIntent().getParcelableArrayListExtra("bankCardList");
        adapter = new BankCardAdapter(mContext, list);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card is read back through the adapter by position, so it is the card shown
                // in the tapped row.
                BankCardBean.CardsBean cardsBean = (BankCardBean.CardsBean) parent.getItemAtPosition(position);
                mBundle.putParcelable("cardsBean", cardsBean);
                mBundle.putString("tiXianAllMoney", getIntent().getStringExtra("tiXianAllMoney"));
                mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
                startActivity(BankCardDetailActivity.class, mBundle);
            }
        });
    }
}
