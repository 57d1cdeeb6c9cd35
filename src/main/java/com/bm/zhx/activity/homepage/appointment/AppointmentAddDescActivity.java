/*
 * Lets the user write a description for one appointment, given by the "appoint_id" intent extra,
 * and send it to the server. initViews wires a live character counter and a save button. The
 * button checks that the text is non-empty and at most 200 characters before request() posts
 * appoint_id and content to appoint/addDesc. On a successful reply the screen closes and
 * FinishedFragment.isRefresh is set to true.
 */
package com.bm.zhx.activity.homepage.appointment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.fragmet.homepage.appointment.FinishedFragment;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;

public class AppointmentAddDescActivity extends BaseActivity {
    private EditText tvIllDescription;
    private TextView tvIllDescriptionTitle;
    private Button btnSave;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_add_desc);
        setTitle("添加病历描述");

        tvIllDescription = (EditText) findViewById(R.id.tv_ill_description);
        tvIllDescriptionTitle = (TextView) findViewById(R.id.tv_ill_description_title);
        btnSave = (Button) findViewById(R.id.btn_save);

        // Both limits are checked on the String length. Empty text or, for example, 201 characters
        // only shows a toast and sends nothing, while 1 to 200 characters goes on to request().
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvIllDescription.getText().toString().length() == 0) {
                    showToast("内容不能为空");
                    return;
                }
                if (tvIllDescription.getText().toString().length() > 200) {
                    showToast("内容不能超过200字");
                    return;
                }

                request();
            }
        });

        tvIllDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over the limit, e.g. "37/200". Typing is not blocked
                // past 200, so the counter can read above the limit; only the save button refuses
                // such text.
                tvIllDescriptionTitle.setText(tvIllDescription.getText().toString().length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {

    }

    private void request() {
        // The appointment id comes from the intent extra and the content is read from the edit
        // text at the moment of saving, not from the counter callback.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "appoint/addDesc");
        networkRequest.putParams("appoint_id", getIntent().getStringExtra("appoint_id"));
        networkRequest.putParams("content", tvIllDescription.getText().toString());
        networkRequest.request(2, "添加病历描述", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);

                // Runs only in onSuccess. The screen is closed first, then the static flag on
                // FinishedFragment is set to true.
                finishActivity();
                FinishedFragment.isRefresh = true;
            }
        });
    }
}
