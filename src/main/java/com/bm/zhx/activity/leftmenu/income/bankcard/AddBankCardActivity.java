/*
 * Collects a bank and a card number for binding a new card and forwards them to SmsVerifyActivity.
 * The bank comes back from SelectBankActivity through onActivityResult, which also stores bankCode
 * and shows the bank icon. MyTextWatcher regroups the card number field into blocks of four digits
 * separated by spaces as the user types. step checks both inputs and strips the spaces. It then
 * passes the values, together with the incoming "teamId" extra, on in the bundle.
 */
package com.bm.zhx.activity.leftmenu.income.bankcard;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.leftmenu.income.SmsVerifyActivity;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private LinearLayout llHint;
    private TextView tvBank;
    private EditText etBankCard;
    private Button btnStep;
    private String bankName;
    private String bankCard;
    private ImageView ivBankIcon;
    /**
     * Serves as both the request code and the result code that SelectBankActivity returns, so
     * onActivityResult accepts a result only when both match this value.
     */
    public static final int REQUEST_BANK = 10000;
    private String bankCode;

    @Override
    public void initViews() {
        setContentLayout(R.layout.ac_add_bank_card);
        setTitle("添加银行卡");
        assignViews();
    }

    private void assignViews() {
        etName = (EditText) findViewById(R.id.et_add_bank_card_name);
        llHint = (LinearLayout) findViewById(R.id.ll_add_bank_card_hint);
        llHint.setOnClickListener(this);
        tvBank = (TextView) findViewById(R.id.tv_add_bank_card_bank);
        tvBank.setOnClickListener(this);
        etBankCard = (EditText) findViewById(R.id.et_add_bank_card_bankCard);
        etBankCard.addTextChangedListener(new MyTextWatcher());
        btnStep = (Button) findViewById(R.id.btn_add_bank_card_step);
        btnStep.setOnClickListener(this);
        ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
    }

    @Override
    public void initData() {
        etName.setText(UserSharedUtil.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_bank_card_hint:
                hintDialog();
                break;
            case R.id.tv_add_bank_card_bank:
                startActivityForResult(SelectBankActivity.class, null, REQUEST_BANK);
                break;
            case R.id.btn_add_bank_card_step:
                step();
                break;
        }
    }

    private void step() {
        bankName = tvBank.getText().toString().trim();
        // The spaces inserted by MyTextWatcher are removed so the raw digits are sent; "1234 5678"
        // becomes "12345678".
        bankCard = etBankCard.getText().toString().trim().replace(" ", "");
        // An empty field shows its own hint text as the toast.
        if (TextUtils.isEmpty(bankName)) {
            showToast(tvBank.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(bankCard)) {
            showToast(etBankCard.getHint().toString());
            return;
        }
        mBundle.putString("bankCode", bankCode);
        mBundle.putString("bankName", bankName);
        mBundle.putString("bankCard", bankCard);
        mBundle.putInt("pageType", 7);
        mBundle.putString("teamId", getIntent().getStringExtra("teamId"));
        startActivity(SmsVerifyActivity.class, mBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as returning without picking a bank, leaves the
        // current selection unchanged.
        if (requestCode == REQUEST_BANK && resultCode == REQUEST_BANK) {
            bankName = data.getStringExtra("bankName");
            bankCode = data.getStringExtra("bankCode");
            ivBankIcon.setVisibility(View.VISIBLE);
            ImageLoadUtil.loading(mContext, data.getStringExtra("bankIcon"), ivBankIcon);
            tvBank.setText(bankName);
        }
    }

    /**
     * Formats the card number as it is typed. beforeTextChanged records the old length and space
     * count and clears buffer. onTextChanged copies the new text into buffer and sets isChanged
     * only when the length changed and is more than three. afterTextChanged then rebuilds the
     * grouped text and moves the caret.
     */
    private class MyTextWatcher implements TextWatcher {
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;// 记录光标的位置
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        int konggeNumberB = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            // isChanged also guards the setText call in afterTextChanged. That call re-enters here
            // while the flag is still true, so the nested pass clears the flag and returns, and
            // the nested afterTextChanged does nothing.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            // The spaces present before the edit are counted so the caret can later be shifted by
            // the number of newly added separators.
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                location = etBankCard.getSelectionEnd();
                int index = 0;
                // All spaces are stripped first, so the grouping is rebuilt from the digits alone,
                // whatever was deleted or pasted.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // Indexes 4, 9, 14 and 19 are checked against the growing buffer, so each
                    // inserted space shifts the later groups. Sixteen digits become "1234 5678
                    // 9012 3456" (19 characters). Index 19 is then out of range, so no trailing
                    // space is added; twenty digits get a fourth space.
                    if (index == 4 || index == 9 || index == 14 || index == 19) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // When the edit added a separator, the caret moves forward by the difference. For
                // example, typing a fifth digit turns "12345" into "1234 5", one space where there
                // were none, so the caret moves one place and stays after the typed digit.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }
                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // The caret is clamped to the rebuilt text, because removing spaces can leave the
                // old position past its end.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                etBankCard.setText(str);
                Editable etable = etBankCard.getText();
                Selection.setSelection(etable, location);
                // Cleared only after setText and setSelection, so the callbacks that setText
                // triggers are skipped.
                isChanged = false;
            }
        }
    }

    private void hintDialog() {
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.showMessageTextView();
        hintDialog.setGoneButCancel();
        hintDialog.setConfirmText("我知道了");
        hintDialog.setMessage("持卡人姓名默认为注册本人，不支持添加他人银行卡。");
        hintDialog.show();
    }
}
