/*
 * Screen with a fixed title and its own layout. It holds a sample request that posts to the
 * add-bank-card URL and shows the server's error message when the returned code is not 0.
 */
package com.bm.zhx.activity;

import com.bm.zhx.R;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

public class TestActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_test);
        setTitle("测试页面");
    }

    /**
     * 请求网络
     */
    private void request() {
        networkRequest.setURL(RequestUrl.WALLET_ADD_BANK_CARD);
        networkRequest.request(2, "测试", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                // The result is parsed as BaseBean, where a code of 0 means success; any other
                // code shows errMsg as a toast.
                if (baseBean.getCode() != 0) {
                    showToast(baseBean.getErrMsg());
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
