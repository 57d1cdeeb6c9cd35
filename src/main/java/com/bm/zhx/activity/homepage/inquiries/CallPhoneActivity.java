package com.bm.zhx.activity.homepage.inquiries;

import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.MyApp;
import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 电话咨询-拨打: asks the server to place the call for the order in the "order_no" extra and shows
 * the patient from the "name", "phone" and "pat_face" extras. Once the server accepts, the order
 * and patient go into MyApp with isCallSuccess, so the screen underneath shows its after-call
 * prompt (redial or finish) when the doctor comes back to it.
 */
public class CallPhoneActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvHint;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_call_phone);
        setTitle("电话咨询");
        ivIcon = (ImageView) findViewById(R.id.iv_call_phone_icon);
        tvName = (TextView) findViewById(R.id.tv_call_phone_name);
        tvPhone = (TextView) findViewById(R.id.tv_call_phone_phone);
        tvHint = (TextView) findViewById(R.id.tv_call_phone_hint);
    }

    @Override
    public void initData() {
        ImageLoadUtil.loadingTX(mContext, getIntent().getStringExtra("pat_face"), ivIcon);
        tvName.setText(getIntent().getStringExtra("name"));
        tvPhone.setText(Tools.hidePhone(getIntent().getStringExtra("phone")));
        callBack();
    }

    private void callBack() {
        final String orderNo = getIntent().getStringExtra("order_no");
        tvHint.setText("正在呼叫...");
        networkRequest.setURL(RequestUrl.CALL_BACK + orderNo);
        networkRequest.request(2, "电话咨询--拨打", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                if (bean.getCode() == 0) {
                    MyApp.isCallSuccess = true;
                    MyApp.order_no = orderNo;
                    MyApp.pat_name = getIntent().getStringExtra("name");
                    MyApp.pat_phone = getIntent().getStringExtra("phone");
                    MyApp.pat_icon = getIntent().getStringExtra("pat_face");
                    tvHint.setText("系统正在为您接通患者，请留意来电");
                } else {
                    tvHint.setText("呼叫失败");
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
