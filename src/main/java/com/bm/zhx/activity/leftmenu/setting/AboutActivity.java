/*
 * Shows the app version and three rows that open web pages; initViews inflates the layout and
 * wires the rows, and initData fills in the version label.
 */
package com.bm.zhx.activity.leftmenu.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.network.RequestUrl;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVersionNum;

    private LinearLayout llGuanWang;
    private LinearLayout llProtocol;
    private LinearLayout llWeCharNum;

    private void assignViews() {
        tvVersionNum = (TextView) findViewById(R.id.tv_about_versionNum);

        llWeCharNum = (LinearLayout) findViewById(R.id.ll_about_weCharNum);
        llProtocol = (LinearLayout) findViewById(R.id.ll_about_protocol);
        llGuanWang = (LinearLayout) findViewById(R.id.ll_about_guanWang);

        llWeCharNum.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
        llGuanWang.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_about);
        setTitle("关于智呼吸");
        assignViews();
    }

    @Override
    public void initData() {
        tvVersionNum.setText("V " + Tools.getVersionName(mContext) + "版本");
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. The official-site row goes through skipWebPage2 and the
        // other two use skipWebPage; each call gets a URL constant and a page title.
        switch (v.getId()) {
            case R.id.ll_about_weCharNum:
                skipWebPage(RequestUrl.H5_FOLLOW_WECHAT, "关注微信号");
                break;
            case R.id.ll_about_protocol:
                skipWebPage(RequestUrl.H5_USER_AGREEMENT, "用户协议");
                break;
            case R.id.ll_about_guanWang:
                skipWebPage2(RequestUrl.H5_OFFICIAL_WEBSITE, "官方网站");
                break;
        }
    }
}
