/*
 * Builds the form for a new team: the title and skill fields must have text, and the description
 * is sent as typed even when blank. Tapping save checks the fields, then collectArticle fills the
 * shared networkRequest with the three fields and submits it to CREATE_TEAM. On success the screen
 * shows a toast and closes.
 */
package com.bm.zhx.activity.homepage.team;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 新建专家团队界面
 */
public class AddTeamActivity extends BaseActivity {
    private EditText tvName;
    private EditText tvGood;
    private EditText tvDescription;
    private Button btnSave;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_add_team);
        setTitle("新建专家团队");
        tvName = (EditText) findViewById(R.id.tv_name);
        tvGood = (EditText) findViewById(R.id.tv_good);
        tvDescription = (EditText) findViewById(R.id.tv_description);
        btnSave = (Button) findViewById(R.id.btn_save);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title is checked before skill, so only the first empty field is reported, and
                // nothing is sent until both have text.
                if(TextUtils.isEmpty(tvName.getText())){
                    showToast("标题不能为空");
                    return;
                }
                if(TextUtils.isEmpty(tvGood.getText())){
                    showToast("专业擅长不能为空");
                    return;
                }

                collectArticle();

            }
        });

    }

    private void collectArticle() {
        networkRequest.setURL(RequestUrl.CREATE_TEAM);
        networkRequest.putParams("title",tvName.getText().toString());
        networkRequest.putParams("skill",tvGood.getText().toString());
        networkRequest.putParams("note",tvDescription.getText().toString());
        networkRequest.setBase64EncodeToken(true);
        networkRequest.request(2, "新建专家团队", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showToast("新建专家团队成功！");
                // The screen closes only inside onSuccess, so a failed request leaves the form
                // open with the input still in it.
                finishActivity();
            }

        });
    }

    @Override
    public void initData() {

    }
}
