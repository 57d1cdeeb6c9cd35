/*
 * Adds a new custom quick reply or edits an existing one, depending on whether a "quickReplyBean"
 * extra is passed in. initData picks the mode and pre-fills the text for editing, the confirm
 * button checks the text and calls add or update, and each request closes the screen on success. A
 * text watcher keeps a live character counter out of 200.
 */
package com.bm.zhx.activity.homepage.members.members_details.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.members.QuickReplyBean;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 添加或修改快捷回复
 */
public class QuickReplyEditActivity extends BaseActivity {
    private EditText etContent;
    private TextView tvTextNum;
    private Button btnConfirm;

    /**
     * Stays null in add mode; when set, it supplies the id sent by update.
     */
    private QuickReplyBean.ReplyBean bean = null;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_quick_reply_edit);

        assignViews();
    }

    private void assignViews() {
        etContent = (EditText) findViewById(R.id.et_quick_reply_edit_content);
        // The watcher is attached before initData calls setText, so a pre-filled reply also
        // updates the counter.
        etContent.addTextChangedListener(new MyTextWatcher());
        tvTextNum = (TextView) findViewById(R.id.tv_quick_reply_edit_textNum);
        btnConfirm = (Button) findViewById(R.id.btn_quick_reply_edit_confirm);
    }

    @Override
    public void initData() {
        // The mode is chosen by this extra alone; QuickReplyActivity sets it only from the edit
        // callback.
        bean = getIntent().getParcelableExtra("quickReplyBean");
        if (bean != null) {
            setTitle("修改快捷回复");
            etContent.setText(bean.getContent());

            // Places the cursor after the last character of the pre-filled text so the user can
            // keep typing.
            etContent.setSelection(bean.getContent().length());
        } else {
            setTitle("添加快捷回复");
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects text that is empty or only whitespace and shows the field's hint as the
                // message.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast(etContent.getHint());
                    return;
                }

                // Chooses update when a reply was passed in and add otherwise.
                if (bean != null) {
                    update();
                } else {
                    add();
                }
            }
        });
    }

    private void add() {
        networkRequest.setURL(RequestUrl.ADD_QUICK_REPLY);
        // Sends the untrimmed text, so leading and trailing spaces are kept once the check above
        // passes.
        networkRequest.putParams("content", etContent.getText().toString());
        networkRequest.request(2, "添加自定义快捷回复", btnConfirm, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                // This local BaseBean hides the field of the same name inside the callback.
                BaseBean bean = gson.fromJson(resultJson, BaseBean.class);
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    finishActivity();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private void update() {
        networkRequest.setURL(RequestUrl.UPDATE_QUICK_REPLY);
        networkRequest.putParams("id", bean.getId());
        networkRequest.putParams("content", etContent.getText().toString());
        networkRequest.request(2, "修改自定义快捷回复", btnConfirm, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String resultJson) {
                super.onSuccess(resultJson);
                BaseBean bean = gson.fromJson(resultJson, BaseBean.class);
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                    finishActivity();
                } else {
                    showToast(bean.getErrMsg());
                }
            }
        });
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 200, for example "hello" gives "5/200"; the number
            // is for display and nothing here blocks input past 200.
            tvTextNum.setText(s.toString().length() + "/200");
        }
    }
}
