/*
 * Shows the history of group-sent messages, one row per PatientsNotifyBean. convert hides all four
 * content blocks, reveals the one matching the message type, parses JSON content where that type
 * needs it, and fills in the date and the number of recipients. Voice rows play through the shared
 * VoicePlayHelper singleton, which the constructor initialises. Delete and resend taps are not
 * handled here; they go to an optional OnCallback set through setOnCallback.
 */
package com.bm.zhx.adapter.homepage.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.members.members_details.chat.MenZhenDateActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.PatientsNotifyBean;
import com.bm.zhx.im.VoicePlayHelper;
import com.bm.zhx.util.DateUtil;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.view.ShowBigPhotoDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GroupSendAdapter extends CommonBaseAdapter<PatientsNotifyBean> {

    public GroupSendAdapter(Context context, List<PatientsNotifyBean> list) {
        super(context, list, R.layout.item_group_send_msg);
        // The player is a shared singleton; initialising it here means it is ready before any
        // voice row is tapped.
        VoicePlayHelper.getInstance().init();//语音播放器初始化
    }

    @Override
    public void convert(CommonViewHolder holder, int position, final PatientsNotifyBean bean) {
        TextView tvMembersNum = holder.getView(R.id.tv_members_num);
        ImageView ivMore = holder.getView(R.id.iv_more);
        LinearLayout llMsgText = holder.getView(R.id.ll_msg_text);
        TextView tvMsgTextContent = holder.getView(R.id.tv_msg_text_content);
        LinearLayout llMsgImg = holder.getView(R.id.ll_msg_img);
        ImageView ivMsgImgContent = holder.getView(R.id.iv_msg_img_content);
        LinearLayout llMsgVoice = holder.getView(R.id.ll_msg_voice);
        ImageView ivMsgVoiceContent = holder.getView(R.id.iv_msg_voice_content);
        LinearLayout llMsgRichtext = holder.getView(R.id.ll_msg_richtext);
        ImageView ivMsgRichtextIco = holder.getView(R.id.iv_msg_richtext_ico);
        TextView tvMsgRichtextContent = holder.getView(R.id.tv_msg_richtext_content);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvSend = holder.getView(R.id.tv_send);

        // Rows are recycled, so every block is hidden first; otherwise a block shown for an
        // earlier message would remain beside the new one. An unknown type leaves all four hidden.
        llMsgText.setVisibility(View.GONE);
        llMsgImg.setVisibility(View.GONE);
        llMsgVoice.setVisibility(View.GONE);
        llMsgRichtext.setVisibility(View.GONE);
        if (bean.getType().equals("text")) {
            llMsgText.setVisibility(View.VISIBLE);
            tvMsgTextContent.setText(bean.getContent());
        } else if (bean.getType().equals("voice") || bean.getType().equals("voice_app")) {
            llMsgVoice.setVisibility(View.VISIBLE);
            ivMsgVoiceContent.setImageResource(R.mipmap.ic_group_send_play);

            // "voice" and "voice_app" content is a JSON object whose "src" field holds base64
            // audio.
            llMsgVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Because the player is shared, a tap on any voice row while something plays
                    // stops that playback, even audio started from another row, instead of
                    // starting this one.
                    if (VoicePlayHelper.getInstance().isPlaying()) {
                        VoicePlayHelper.getInstance().stop();
                    } else {
                        Gson gson = new Gson();
                        Map hasMap = gson.fromJson(bean.getContent(), Map.class);
                        // The audio is decoded to a file named after the message id with an .amr
                        // extension, so id 42 gives 42.amr, and that file's path is passed to the
                        // player.
                        File file = FileUtil.base64ToFile((String) hasMap.get("src"), bean.getId() + ".amr");
                        VoicePlayHelper.getInstance().play(file.getPath(), new VoicePlayHelper.OnMediaPlayListener() {

                            @Override
                            public void onStart(String path) {
                                // Each icon change is posted to the image view so it runs on that
                                // view's UI thread whichever thread invokes the listener; start
                                // shows the stop icon, while completion and error restore the play
                                // icon.
                                ivMsgVoiceContent.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivMsgVoiceContent.setImageResource(R.mipmap.ic_group_send_stop);
                                    }
                                });
                            }

                            @Override
                            public void onCompletion(String path) {
                                ivMsgVoiceContent.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivMsgVoiceContent.setImageResource(R.mipmap.ic_group_send_play);
                                    }
                                });
                            }

                            @Override
                            public void onError(String path) {
                                ivMsgVoiceContent.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivMsgVoiceContent.setImageResource(R.mipmap.ic_group_send_play);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else if (bean.getType().equals("img")) {
            llMsgImg.setVisibility(View.VISIBLE);
            // Image content is JSON whose "src" value is both loaded into the thumbnail and passed
            // to the full-size dialog on tap.
            Gson gson = new Gson();
            final Map haMap = gson.fromJson(bean.getContent(), Map.class);
            ImageLoadUtil.loading2(mContext, (String) haMap.get("src"), ivMsgImgContent);
            ivMsgImgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter's context to be an Activity.
                    ShowBigPhotoDialog dialog = new ShowBigPhotoDialog((Activity) mContext);
                    dialog.setPicUrl((String) haMap.get("src"));
                    dialog.show();
                }
            });
        } else if (bean.getType().equals("requestDeviceData")) {
            llMsgRichtext.setVisibility(View.VISIBLE);
            tvMsgRichtextContent.setText(bean.getContent());
            ivMsgRichtextIco.setImageResource(R.mipmap.ic_chat_request_data);
            // The rich-text block is shared by three types, so clearing the listener stops a
            // recycled row from keeping the click action of an appointment or article row.
            llMsgRichtext.setOnClickListener(null);
        } else if (bean.getType().equals("doctorOrderTime")) {
            llMsgRichtext.setVisibility(View.VISIBLE);
            tvMsgRichtextContent.setText(bean.getContent());
            ivMsgRichtextIco.setImageResource(R.mipmap.ic_chat_time);

            llMsgRichtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, MenZhenDateActivity.class));
                }
            });
        } else if (bean.getType().equals("popularArticle")) {
            llMsgRichtext.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // Article content is JSON whose "title" is shown in the row and, together with "link",
            // forwarded to WebActivity as the "Title" and "requestUrl" extras.
            final Map hasMap = gson.fromJson(bean.getContent(), Map.class);
            tvMsgRichtextContent.setText((String) hasMap.get("title"));
            ivMsgRichtextIco.setImageResource(R.mipmap.ic_chat_article);
            llMsgRichtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("Title", (String) hasMap.get("title"));
                    intent.putExtra("requestUrl", (String) hasMap.get("link"));
                    mContext.startActivity(intent);
                }
            });
        }

        tvDate.setText(DateUtil.formatDate(bean.getCreated()));

        Gson gson = new Gson();
        // Accounts is a JSON object and the recipient count shown is its number of keys, so
        // {"a":1,"b":2} displays 2.
        Map hashMap = gson.fromJson(bean.getAccounts(), Map.class);
        tvMembersNum.setText((hashMap.size() + ""));

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set the tap does nothing; otherwise the row's position and
                // message id go to onDelete.
                if (onCallback != null)
                    onCallback.onDelete(position, bean.getId());
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSend receives the raw accounts JSON string, not a parsed list of recipients.
                if (onCallback != null)
                    onCallback.onSend(bean.getAccounts());
            }
        });

    }

    /**
     * Abstract with empty bodies so a caller overrides only the actions it handles.
     */
    public static abstract class OnCallback {
        public void onDelete(int position, String id) {
        }

        public void onSend(String accounts) {
        }
    }

    OnCallback onCallback;

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }
}
