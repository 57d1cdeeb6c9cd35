/*
 * Takes a pasted article link and adds it through the add-article address. A blank link is refused
 * and the field's hint is shown as the toast. Otherwise the trimmed link is sent, and a response
 * with code 0 closes the screen. The button listener is set in initData and reads btnConfirm, so
 * initViews must already have bound the views.
 */
package com.bm.zhx.activity.homepage.articles;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 粘贴文章链接: adds an article to 我的科普 by its link. MyArticlesActivity reloads its list on
 * resume, so the new article shows when this screen closes.
 */
public class AddLinkActivity extends BaseActivity {

    private EditText etLink;
    private Button btnConfirm;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_add_link);
        setTitle("粘贴文章链接");
        etLink = (EditText) findViewById(R.id.et_add_link);
        btnConfirm = (Button) findViewById(R.id.btn_add_link_confirm);
    }

    @Override
    public void initData() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty and is never sent. The toast reuses the field's hint rather than a
                // separate message.
                if (TextUtils.isEmpty(etLink.getText().toString().trim())) {
                    showToast(etLink.getHint());
                    return;
                }
                addArticle();
            }
        });
    }

    private void addArticle() {
        networkRequest.setURL(RequestUrl.ADD_ARTICLES);
        // The link is trimmed again here, so the value posted is the same value that passed the
        // blank check.
        networkRequest.putParams("link", etLink.getText().toString().trim());
        networkRequest.request(2, "添加文章", btnConfirm, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseBean bean = gson.fromJson(result, BaseBean.class);
                // Code 0 is the only success case. Any other code keeps the screen and the typed
                // link in place, so the doctor can correct it and press again.
                if (bean.getCode() == 0) {
                    showToast("添加成功");
                    finishActivity();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }
}
