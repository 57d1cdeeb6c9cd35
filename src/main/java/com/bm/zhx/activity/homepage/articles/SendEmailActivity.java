/*
 * Shows the ac_wz_email layout under a fixed title; initData is empty, so this screen loads no
 * data.
 */
package com.bm.zhx.activity.homepage.articles;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;

/**
 * 智呼吸-邮箱说明
 */
public class SendEmailActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_wz_email);
        setTitle("发送到智呼吸邮箱");
    }

    @Override
    public void initData() {

    }
}
