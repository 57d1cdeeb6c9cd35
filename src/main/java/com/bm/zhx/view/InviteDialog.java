/*
 * An invitation card dialog showing a title, an avatar, a name, a hospital, a QR code and hint
 * texts, with WeChat and SMS buttons. Each of the two share buttons closes the dialog and then
 * calls the matching OnCallback method if one is set. The close text and taps outside the dialog
 * only close it. The text views and buttons are public so callers fill them in directly, while the
 * avatar and QR code are set through setIcon and setQRcode.
 */
package com.bm.zhx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.util.ImageLoadUtil;

/**
 * <li>功能描述：邀请会员/医生dialog（名片、二维码、微信分享、短信邀请）
 */
public class InviteDialog extends Dialog {
    /**
     * Public, so callers set the name, hospital, hint and tv_lqwl texts themselves; only the title
     * has a setter.
     */
    public TextView tvTitle, tvName, tvHospital, tvHint, tv_lqwl;
    public Button btnWeChar, btnSms;
    private CircleImageView civIcon;
    private ImageView ivQRcode;
    private OnCallback onCallback;

    public InviteDialog(Context context) {
        super(context, R.style.invite_dialog);
        initWidget();
    }

    private void initWidget() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_invite_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_invite_dialog_title);
        civIcon = (CircleImageView) view.findViewById(R.id.civ_invite_dialog_icon);
        tvName = (TextView) view.findViewById(R.id.tv_invite_dialog_name);
        tvHospital = (TextView) view.findViewById(R.id.tv_invite_dialog_hospital);
        ivQRcode = (ImageView) view.findViewById(R.id.iv_invite_dialog_qrcode);
        tvHint = (TextView) view.findViewById(R.id.tv_invite_dialog_hint);
        tv_lqwl = (TextView) view.findViewById(R.id.tv_invite_dialog_lqwl);
        btnWeChar = (Button) view.findViewById(R.id.btn_invite_dialog_wechat);
        btnSms = (Button) view.findViewById(R.id.btn_invite_dialog_sms);
        // Closes without calling back, just like a tap outside.
        view.findViewById(R.id.tv_invite_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnWeChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the callback, so the callback runs with the dialog already
                // dismissed.
                dismiss();
                if (onCallback != null)
                    onCallback.onWeChar();
            }
        });
        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCallback != null)
                    onCallback.onSms();
            }
        });
        setContentView(view);
        // Set after setContentView, so touches outside the card also close it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String parameter and writes into the custom
     * title view.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 头像
     */
    public void setIcon(String url) {
        // Passes the URL and the circular avatar view to ImageLoadUtil.loadingTX.
        ImageLoadUtil.loadingTX(getContext(), url, civIcon);
    }

    /**
     * 二维码
     */
    public void setQRcode(String url) {
        // Uses ImageLoadUtil.loading, not the avatar variant, for the QR code image.
        ImageLoadUtil.loading(getContext(), url, ivQRcode);
    }

    public void setOnBtnClickListener(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * The empty default methods let a caller override only the share channel it uses.
     */
    public static abstract class OnCallback {
        public void onWeChar() {
        }

        public void onSms() {
        }
    }
}
