/*
 * Dialog whose single contact row opens the phone dialer with a fixed number and then closes. The
 * one-argument constructor applies the invite_dialog style and builds the content through
 * initWidget. The themed constructor sets no content until initWidget is called.
 */
package com.bm.zhx.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bm.zhx.R;

/**
 * <li>功能描述：拨号联系dialog
 */
public class YZXZDialog extends Dialog {
    private LinearLayout ll_lianxi_yz;
    public OnCallback onCallback;
    private Context mContext;

    public YZXZDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public YZXZDialog(Context context) {
        super(context, R.style.invite_dialog);
        this.mContext = context;
        initWidget();
    }

    public void initWidget() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_yzxz_dialog, null);
        ll_lianxi_yz = (LinearLayout) view.findViewById(R.id.ll_lianxi_yz);
        ll_lianxi_yz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number in the dialer and needs no call permission;
                // the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678900"));
                getContext().startActivity(intent);
                dismiss();
            }
        });
        // Calls the superclass directly because this class's setContentView overrides do nothing,
        // so content set from outside is ignored.
        super.setContentView(view);
    }

    public void setOnBtnClickListener(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    public static abstract class OnCallback {
        public void onWeChar() {
        }

        public void onSms() {
        }
    }

}
