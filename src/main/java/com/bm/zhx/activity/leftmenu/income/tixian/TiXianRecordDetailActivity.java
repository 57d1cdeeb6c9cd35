/*
 * Shows the details of one withdrawal, identified by the "transfer_no" extra. The screen requests
 * the team or the personal detail endpoint, depending on whether a "teamId" extra is present. From
 * the response it colours a three-step progress bar according to the record's status and fills in
 * the amount, account, date, transfer number and note. The main layout is made visible only after
 * a successful response; an error code shows a toast instead.
 */
package com.bm.zhx.activity.leftmenu.income.tixian;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.leftmenu.income.tixian.TiXianRecordDetailBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 提现详情
 */
public class TiXianRecordDetailActivity extends BaseActivity {

    private LinearLayout llMain;
    private View viewStep2, viewStep3;
    private ImageView ivStep2, ivStep3;
    private TextView tvStep2, tvStep3, tvAmount, tvAccount, tvDate, tvTransferNo, tvNote;

    /**
     * Colour for completed steps, parsed with Color.parseColor at each use.
     */
    private String colorChecked = "#4386ef";
    /**
     * Text colour of step three when the withdrawal has failed.
     */
    private String colorFailure = "#FD0F0F";

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_tixian_record_detail);
        setTitle("提现详情");

        assignViews();
    }

    private void assignViews() {
        llMain = (LinearLayout) findViewById(R.id.ll_tixian_record_detail_main);
        viewStep2 = findViewById(R.id.view_tixian_record_detail_step2);
        viewStep3 = findViewById(R.id.view_tixian_record_detail_step3);
        ivStep2 = (ImageView) findViewById(R.id.iv_tixian_record_detail_step2);
        tvStep2 = (TextView) findViewById(R.id.tv_tixian_record_detail_step2);
        ivStep3 = (ImageView) findViewById(R.id.iv_tixian_record_detail_step3);
        tvStep3 = (TextView) findViewById(R.id.tv_tixian_record_detail_step3);
        tvAmount = (TextView) findViewById(R.id.tv_tixian_record_detail_amount);
        tvAccount = (TextView) findViewById(R.id.tv_tixian_record_detail_account);
        tvDate = (TextView) findViewById(R.id.tv_tixian_record_detail_date);
        tvTransferNo = (TextView) findViewById(R.id.tv_tixian_record_detail_transfer_no);
        tvNote = (TextView) findViewById(R.id.tv_tixian_record_detail_note);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        // An empty or missing team id selects the personal wallet endpoint. Both endpoints take
        // the transfer number appended to the path.
        if (TextUtils.isEmpty(getIntent().getStringExtra("teamId"))) { //非团队

            networkRequest.setURL(RequestUrl.WALLET_TRANSFER_RECORDS_DETAIL + getIntent().getStringExtra("transfer_no"));
        } else {
            networkRequest.setURL(RequestUrl.TEAM_TI_XIAN_RECORD_DETAILS + getIntent().getStringExtra("transfer_no"));
        }

        networkRequest.request(1, "提现详情", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                TiXianRecordDetailBean bean = gson.fromJson(json, TiXianRecordDetailBean.class);
                // Code 0 means success; any other code shows the server's message.
                if (bean.getCode() == 0){
                    // Status "2" marks only step two. Status "3" marks both steps and relabels
                    // step three. Status "4" or "5" marks step two and the connector to step
                    // three, but shows step three's text in the failure colour without the checked
                    // icon. Any other status leaves the layout's default step styling.
                    if ("2".equals(bean.getRecord().getStatus())){
                        viewStep2.setBackgroundColor(Color.parseColor(colorChecked));
                        ivStep2.setImageResource(R.mipmap.ic_tixian_progress_checked);
                        tvStep2.setTextColor(Color.parseColor(colorChecked));
                    } else if ("3".equals(bean.getRecord().getStatus())) { //已入账
                        viewStep2.setBackgroundColor(Color.parseColor(colorChecked));
                        ivStep2.setImageResource(R.mipmap.ic_tixian_progress_checked);
                        tvStep2.setTextColor(Color.parseColor(colorChecked));
                        viewStep3.setBackgroundColor(Color.parseColor(colorChecked));
                        ivStep3.setImageResource(R.mipmap.ic_tixian_progress_checked);
                        tvStep3.setTextColor(Color.parseColor(colorChecked));
                        tvStep3.setText("已入账");
                    } else if ("4".equals(bean.getRecord().getStatus()) || "5".equals(bean.getRecord().getStatus())) { //提现失败
                        viewStep2.setBackgroundColor(Color.parseColor(colorChecked));
                        ivStep2.setImageResource(R.mipmap.ic_tixian_progress_checked);
                        tvStep2.setTextColor(Color.parseColor(colorChecked));
                        viewStep3.setBackgroundColor(Color.parseColor(colorChecked));
                        tvStep3.setTextColor(Color.parseColor(colorFailure));
                        tvStep3.setText("提现失败");
                    }

                    tvAmount.setText(bean.getRecord().getAmount());

                    String cardNum;
                    // Only the last four characters are shown, appended directly to the bank name;
                    // for example "1234567890123456" becomes "3456". An empty number shows a
                    // placeholder message instead.
                    if (!TextUtils.isEmpty(bean.getRecord().getCard_number())){
                        cardNum = bean.getRecord().getCard_number()
                                .substring(bean.getRecord().getCard_number().length() - 4, bean.getRecord().getCard_number().length());
                    } else {
                        cardNum = "未获取到提现账户";
                    }

                    tvAccount.setText(bean.getRecord().getBank_name() + cardNum);

                    tvDate.setText(bean.getRecord().getCreated());
                    tvTransferNo.setText(bean.getRecord().getTransfer_no());
                    tvNote.setText(bean.getRecord().getNote());

                    // The content is revealed only here, so it appears only after a successful
                    // response.
                    llMain.setVisibility(View.VISIBLE);
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
