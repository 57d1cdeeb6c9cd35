/*
 * Shows a team's consultation QR code: when data loads, erweima requests it by the teamId intent
 * extra, and on code 0 it sets the page title from the response and loads the image URL into the
 * single image view.
 */
package com.bm.zhx.activity.homepage.team;

import android.widget.ImageView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.homepage.team.TeamErweimaBean;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

public class TeamErweimaActivity extends BaseActivity {

    private ImageView ivErweima;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_team_erweima);
        setTitle("专家团队");
        ivErweima = (ImageView) findViewById(R.id.iv_erweima);
    }

    @Override
    public void initData() {
        erweima();
    }

    private void erweima() {
        // getExtras() must be non-null, so the screen needs a teamId extra; a non-zero code leaves
        // the default title and an empty image.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "team/teamQrCard" + "/" + getIntent().getExtras().getString("teamId"));
        networkRequest.request(1, "团队咨询二维码", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                TeamErweimaBean bean = gson.fromJson(result, TeamErweimaBean.class);
                if (bean.getCode() == 0) {
                    setTitle(bean.getTitle());
                    ImageLoadUtil.loading(mContext, bean.getQr_card(), ivErweima);
                }
            }
        });
    }
}
