/*
 * Lets the user type a note of up to 200 characters while a live counter shows the length, then
 * posts it for the patient account passed in the intent. initViews wires the save button and the
 * text watcher, and request sends the note and closes the screen once the request succeeds.
 */
package com.bm.zhx.activity.homepage.inquiries;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

/**
 * 添加描述
 */
public class AddDescActivity extends BaseActivity {

    private TextView tvIllDescriptionTitle;
    private EditText tvIllDescription;
    private Button btnSave;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_add_desc);
        setTitle("添加病历描述");
        tvIllDescription = (EditText) findViewById(R.id.tv_ill_description);
        tvIllDescriptionTitle = (TextView) findViewById(R.id.tv_ill_description_title);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks run before any request, so only notes of 1 to 200 characters reach
                // request(); for example, 201 characters shows a toast and returns without
                // sending.
                if(tvIllDescription.getText().toString().length() == 0){
                    showToast("内容不能为空");
                    return;
                }
                if(tvIllDescription.getText().toString().length() > 200){
                    showToast("内容不能超过200字");
                    return;
                }
                request();
            }
        });
        tvIllDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputed from the field's whole text on every edit: 37 characters gives
                // "37/200". The counter is not capped, so it can show values above 200.
                tvIllDescriptionTitle.setText(tvIllDescription.getText().toString().length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initData() {

    }

    private void request(){
        // The path embeds the "account" extra from the launching intent, so the caller is expected
        // to put it there.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "patients/"+getIntent().getStringExtra("account")+"/inquiry/notes");
        networkRequest.putParams("note",tvIllDescription.getText().toString());
        networkRequest.request(2, "添加病历描述", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                // The screen closes on any success callback, without parsing a code from the
                // response as the other screens here do.
                super.onSuccess(response);
                finishActivity();
            }
        });
    }

}
