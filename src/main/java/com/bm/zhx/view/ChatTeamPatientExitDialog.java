/*
 * A three-choice dialog shown when leaving a team-patient chat with a question still unanswered.
 * Each choice reports through an optional OnCallback. One shared click listener closes the dialog,
 * then tells the three text views apart by identity and calls the matching callback method.
 */
package com.bm.zhx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;

/**
 * <li>功能描述：团队患者咨询未回答时退出聊天的选择框（@医生回答、稍后回答、不用回答）
 */
public class ChatTeamPatientExitDialog extends Dialog {
    private TextView tvAt, tvLater, tvNoReply;
    private OnCallback onCallback;

    public ChatTeamPatientExitDialog(Context context) {
        super(context, R.style.hint_dialog);
        initWidget();
    }

    private void initWidget() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_chat_team_patient_exit_dialog, null);
        tvAt = (TextView) view.findViewById(R.id.tv_chat_team_patient_exit_at);
        tvLater = (TextView) view.findViewById(R.id.tv_chat_team_patient_exit_later);
        tvNoReply = (TextView) view.findViewById(R.id.tv_chat_team_patient_exit_no_reply);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every choice, even when no callback is set.
                dismiss();
                if (onCallback == null)
                    return;
                // Compares by reference, so only the three views captured above can trigger a
                // callback.
                if (v == tvAt) {
                    onCallback.onAt();
                } else if (v == tvLater) {
                    onCallback.onLater();
                } else if (v == tvNoReply) {
                    onCallback.onNoReply();
                }
            }
        };
        tvAt.setOnClickListener(listener);
        tvLater.setOnClickListener(listener);
        tvNoReply.setOnClickListener(listener);
        setContentView(view);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * An abstract class with empty defaults rather than an interface, so a caller overrides only
     * the choices it handles.
     */
    public static abstract class OnCallback {
        // @其他医生回答
        public void onAt() {
        }

        // 稍后回答（退出聊天）
        public void onLater() {
        }

        // 不用回答
        public void onNoReply() {
        }
    }
}
