/*
 * Runs the team image-text consultation chat screen around the embedded ChatTeamPatientFragment,
 * labelling its order banner from the ORDER_STUAS extra. initData points the shared
 * SendMessageUtils target at a patient/team address, and onDestroy clears it. The back key and the
 * title-bar close both go through exit(), which either finishes or, when isNoReply was passed in,
 * shows a dialog. That dialog can finish the screen, call the fragment's chatNoReply, or open
 * AtDoctorActivity. Results are forwarded to the fragment.
 */
package com.bm.zhx.activity.leftmenu.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.BaseActivity;
import com.bm.zhx.activity.homepage.message.AtDoctorActivity;
import com.bm.zhx.fragmet.homepage.chat.ChatTeamPatientFragment;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.socket.SendMessageUtils;
import com.bm.zhx.view.ChatTeamPatientExitDialog;

/**
 * 图文咨询(团队)
 */

public class ChatTeamPatientActivity extends BaseActivity {

    /**
     * Public static, so it always points at the most recently created instance; assigned in
     * initViews.
     */
    public static ChatTeamPatientActivity activity = null;
    private String teamId;
    private String patient_account;//患者
    private TextView tvUnread;

    public static ChatTeamPatientFragment chatTeamPatientFragment;

    public static boolean isNoReply;
    public static int REQUEST_CODE_AT = 1000;//@
    @Override
    public void initViews() {
        activity = this;
        setContentLayout(R.layout.ac_chat_team_patient);
        setTitle(getIntent().getStringExtra("teamName"));
        tvUnread= (TextView) findViewById(R.id.tv_unread);
        // The layout must declare the fragment with id chat_fragment; the field accesses on the
        // next lines throw NullPointerException if it is absent.
        chatTeamPatientFragment = (ChatTeamPatientFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        chatTeamPatientFragment.llOrderName.setVisibility(View.VISIBLE);
        // Status "3" or "4" shows the ended label, and any other value or a missing extra shows
        // the in-service label; the null checks run before equals so an absent extra cannot throw.
        if(mContext.getIntent()!=null&&mContext.getIntent().getStringExtra("ORDER_STUAS")!=null&&(mContext.getIntent().getStringExtra("ORDER_STUAS").equals("3")||mContext.getIntent().getStringExtra("ORDER_STUAS").equals("4"))){
            chatTeamPatientFragment.tvOrderName.setText("图文咨询（团队）已结束");
        }else{
            chatTeamPatientFragment.tvOrderName.setText("图文咨询（团队）服务");
        }
    }

    @Override
    public void initData() {
        teamId = mContext.getIntent().getStringExtra("teamId");
        patient_account = mContext.getIntent().getStringExtra("patient_account");
        // The target is built as patient_<account>_team_<teamId>, so account 123 and team 7 give
        // patient_123_team_7.
        SendMessageUtils.getInstance().setTo("patient_"+patient_account+"_team_"+ teamId);
        // Defaults to false, so exit() finishes directly unless the caller asked for the no-reply
        // dialog.
        isNoReply = getIntent().getBooleanExtra("isNoReply",false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment also receives results, including the REQUEST_CODE_AT reply
        // from the @ screen opened by the dialog.
        chatTeamPatientFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onFinishActivity(View v) {
        exit();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exit() returns true when it shows the dialog, which consumes the key; it returns
            // false after finishing, which leaves the event to default handling.
            return exit();
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    private boolean exit (){
        if(isNoReply){
            ChatTeamPatientExitDialog chatNoReplyExitDialog = new ChatTeamPatientExitDialog(mContext);
            chatNoReplyExitDialog.setOnCallback(new ChatTeamPatientExitDialog.OnCallback(){
                @Override
                public void onLater() {
                    super.onLater();
                    // The keyboard is closed before finishing so the soft input does not stay on
                    // screen.
                    KeyboardUtil.closeKeyboard(chatTeamPatientFragment.etText,mContext);
                    finishActivity();
                }

                @Override
                public void onNoReply() {
                    super.onNoReply();
                    chatTeamPatientFragment.chatNoReply();
                }
                @Override
                public void onAt() {
                    super.onAt();
                    Bundle bundle = new Bundle();
                    bundle.putString("teamId",teamId);
                    bundle.putString("patient_account",patient_account);
                    bundle.putString("activityName","ChatTeamPatientActivity");
                    // The reply arrives in onActivityResult with REQUEST_CODE_AT and is passed on
                    // to the fragment.
                    startActivityForResult(AtDoctorActivity.class,bundle,REQUEST_CODE_AT);
                }
            });
            chatNoReplyExitDialog.show();
            return true;
        }else {
            KeyboardUtil.closeKeyboard(chatTeamPatientFragment.etText,mContext);
            finishActivity();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Reset so the shared sender is no longer addressed to this patient/team once the screen
        // is destroyed.
        SendMessageUtils.getInstance().setTo("");
        super.onDestroy();
    }
}
