/*
 * A general prompt dialog with an optional title, either a message text or an input box, and
 * cancel/confirm buttons. The show* methods switch between the text and the input.
 * setGoneButCancel leaves only the confirm button. The view fields are public, so callers can
 * adjust them directly. Cancel always closes the dialog before calling back. Confirm closes it
 * only while confirmDismiss is true, which lets a caller keep the dialog open, for example to
 * check the input first.
 */
package com.bm.zhx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.zhx.R;

/**
 * <li>功能描述：通用提示框（标题 + 文字提示或输入框 + 取消/确定）
 */
public class HintDialog extends Dialog {
    /**
     * Public so callers can set text, colours or visibility that the setters below do not cover.
     */
    public TextView tvTitle;
    public TextView tvMessage;
    public EditText etMessage;
    public Button butCancel;
    public Button butConfirm;
    public View viewLine;

    private OnCallback onCallback;
    // 点击确定后是否自动关闭
    private boolean confirmDismiss = true;

    public HintDialog(Context context) {
        super(context, R.style.hint_dialog);
        initWidget();
    }

    private void initWidget() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_hint_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_hint_dialog_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_hint_dialog_message);
        etMessage = (EditText) view.findViewById(R.id.et_hint_dialog_message);
        butCancel = (Button) view.findViewById(R.id.but_hint_dialog_cancel);
        butConfirm = (Button) view.findViewById(R.id.but_hint_dialog_confirm);
        viewLine = view.findViewById(R.id.view_hint_dialog_line);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog whatever confirmDismiss says.
                dismiss();
                if (onCallback != null)
                    onCallback.onCancel();
            }
        });
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When false the dialog stays open after onConfirm, and the caller must call
                // dismiss itself.
                if (confirmDismiss)
                    dismiss();
                if (onCallback != null)
                    onCallback.onConfirm();
            }
        });
        setContentView(view);
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it;
     * only calls with a String argument reach this version and make the title view visible.
     */
    public void setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * 输入框的提示文字
     */
    public void setEditViewMessage(String message) {
        etMessage.setHint(message);
    }

    public void setConfirmText(String text) {
        butConfirm.setText(text);
    }

    /**
     * 只保留确定按钮
     */
    public void setGoneButCancel() {
        butCancel.setVisibility(View.GONE);
        // Also hides the divider, so no line is left beside the single confirm button.
        viewLine.setVisibility(View.GONE);
    }

    /**
     * 显示文字提示
     */
    public void showMessageTextView() {
        tvMessage.setVisibility(View.VISIBLE);
        etMessage.setVisibility(View.GONE);
    }

    /**
     * 显示输入框
     */
    public void showMessageEditView() {
        // Only one of the message text and the input box is visible at a time.
        tvMessage.setVisibility(View.GONE);
        etMessage.setVisibility(View.VISIBLE);
    }

    /**
     * @param confirmDismiss false：点击确定不关闭，由调用者关闭
     */
    public void setConfirmDismiss(boolean confirmDismiss) {
        this.confirmDismiss = confirmDismiss;
    }

    public void setOnBtnClickListener(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * The empty default methods let a caller override only the button it cares about.
     */
    public static abstract class OnCallback {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
