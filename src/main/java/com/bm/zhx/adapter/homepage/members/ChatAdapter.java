/*
 * Binds each chat message record to one shared row layout for a chat list, choosing which of many
 * hidden sections to show from the message's data type and from which side it belongs on. convert
 * hides every optional section first. It then sets the parts common to all rows: the top spacer,
 * the date, the send-state icon and the avatars. Finally it fills the section for the type: text,
 * voice with tap-to-play, sized images with a full-size dialog, order cards, hints, articles and a
 * few others. The group-chat flags and avatar paths are adapter-wide state, set through setters
 * and read on every bind, so they should be set before rows are drawn; skipWebPage is the shared
 * path for opening web pages with the user's token appended.
 */
package com.bm.zhx.adapter.homepage.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.articles.ArticlesWebActivity;
import com.bm.zhx.adapter.common.CommonBaseAdapter;
import com.bm.zhx.adapter.common.CommonViewHolder;
import com.bm.zhx.bean.homepage.members.ChatRecordBean;
import com.bm.zhx.im.VoicePlayHelper;
import com.bm.zhx.util.DensityUtils;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.MyGridView;
import com.bm.zhx.view.ShowBigPhotoDialog;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items in the list given to the constructor are cast to ChatRecordBean.ChatsBean in convert, so
 * any other element type fails with ClassCastException as soon as its row is bound.
 */
public class ChatAdapter extends CommonBaseAdapter {

    /**
     * Avatar paths for the two sides, used only in one-to-one chats; in group chats each message's
     * own head image is loaded instead.
     */
    public String leftIconPath;
    public String rightIconPath;

    /**
     * When true, side, avatar and name come from each message and isRight decides the side; when
     * false, the fixed avatars are used and the side mostly depends on whether the sender string
     * contains "patient".
     */
    private boolean isGroupChat = false;
    /**
     * Changes only how "@" messages render: when true they become a centred hint that is shown
     * only to the doctor who sent the mention or was mentioned.
     */
    private boolean isGroupChatPatient = false;

    /**
     * Every row inflates R.layout.item_chat; all message types share this one layout and differ
     * only in which of its sections are made visible.
     */
    public ChatAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas, R.layout.item_chat);
    }

    /**
     * Read on every bind, so a change affects rows bound afterwards, not rows already on screen.
     */
    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    public void setGroupChatPatient(boolean groupChatPatient) {
        isGroupChatPatient = groupChatPatient;
    }

    /**
     * Empty or null input is ignored, so an avatar set earlier is kept rather than cleared.
     */
    public void setLeftIconPath(String leftIconPath) {
        if (TextUtils.isEmpty(leftIconPath))
            return;
        this.leftIconPath = leftIconPath;
    }

    /**
     * Stored as given with no empty check, so a null or empty value replaces any earlier path.
     */
    public void setRightIconPath(String rightIconPath) {

        this.rightIconPath = rightIconPath;
    }

    /**
     * Fills one row for the message at position. The order of steps matters: everything is hidden,
     * then the common parts are set, then the type switch turns on only that message's sections. A
     * type the switch does not list shows no bubble at all, only the spacer or date if those
     * apply.
     */
    @Override
    public void convert(CommonViewHolder helper, final int position, Object item) {

        final ChatRecordBean.ChatsBean chatBean = (ChatRecordBean.ChatsBean) item;

        View space = (View) helper.getView(R.id.view_item_chat_space);
        LinearLayout layoutDate = (LinearLayout) helper.getView(R.id.ll_item_chat_date);
        TextView tvDate = (TextView) helper.getView(R.id.tv_item_chat_date);
        LinearLayout layoutLeft = (LinearLayout) helper.getView(R.id.ll_item_chat_left_main);
        LinearLayout layoutRight = (LinearLayout) helper.getView(R.id.ll_item_chat_right_main);
        CircleImageView ivLeftIcon = (CircleImageView) helper.getView(R.id.iv_item_chat_left_icon);
        CircleImageView ivRightIcon = (CircleImageView) helper.getView(R.id.iv_item_chat_right_icon);
        ImageView ivRightSendState = (ImageView) helper.getView(R.id.iv_item_chat_right_sendState);
        TextView tvLeftName = (TextView) helper.getView(R.id.tv_item_chat_left_name);
        TextView tvRightName = (TextView) helper.getView(R.id.tv_item_chat_right_name);
        LinearLayout layoutLefttextRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_left_text);
        final TextView tvLeftTextContent = (TextView) helper.getView(R.id.tv_item_chat_left_text);
        LinearLayout layoutRighttextRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_text);
        final TextView tvRighttextContent = (TextView) helper.getView(R.id.tv_item_chat_right_text);
        LinearLayout layoutLeftVoiceRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_left_voice);
        LinearLayout llLeftVoice = (LinearLayout) helper.getView(R.id.ll_item_chat_left_voice_box);
        final ImageView ivLeftVoice = (ImageView) helper.getView(R.id.iv_item_chat_left_voice);
        TextView leftVoiceTime = (TextView) helper.getView(R.id.tv_item_chat_left_voice_time);
        LinearLayout layoutRightVoiceRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_voice);
        LinearLayout llRightVoice = (LinearLayout) helper.getView(R.id.ll_item_chat_right_voice_box);
        final ImageView ivRightVoice = (ImageView) helper.getView(R.id.iv_item_chat_right_voice);
        TextView rightVoiceTime = (TextView) helper.getView(R.id.tv_item_chat_right_voice_time);
        LinearLayout layoutLeftImgRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_left_img);
        final ImageView ivLeftImg = (ImageView) helper.getView(R.id.iv_item_chat_left_img);
        LinearLayout layoutRightImgRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_img);
        final ImageView ivRightImg = (ImageView) helper.getView(R.id.iv_item_chat_right_img);
        LinearLayout layoutLeftrequestDataRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_left_requestData);
        LinearLayout layoutRightrequestDataRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_requestData);
        LinearLayout layoutLeftchartData = (LinearLayout) helper.getView(R.id.ll_item_chat_left_chartData);
        TextView tvLeftchartDataName = (TextView) helper.getView(R.id.tv_item_chat_left_chartData_name);
        LinearLayout layoutOrder = (LinearLayout) helper.getView(R.id.ll_item_chat_order);
        TextView tvOrderState = (TextView) helper.getView(R.id.tv_item_chat_order_state);
        TextView tvOrderPrice = (TextView) helper.getView(R.id.tv_item_chat_order_price);
        TextView tvOrderKey1 = (TextView) helper.getView(R.id.tv_item_chat_order_key1);
        TextView tvOrderKey2 = (TextView) helper.getView(R.id.tv_item_chat_order_key2);
        TextView tvOrderKey3 = (TextView) helper.getView(R.id.tv_item_chat_order_key3);
        TextView tvOrderValue1 = (TextView) helper.getView(R.id.tv_item_chat_order_value1);
        TextView tvOrderValue2 = (TextView) helper.getView(R.id.tv_item_chat_order_value2);
        TextView tvOrderValue3 = (TextView) helper.getView(R.id.tv_item_chat_order_value3);
        final MyGridView gvList1 = (MyGridView) helper.getView(R.id.gv_item_chat_order_photo_list1);
        final MyGridView gvList2 = (MyGridView) helper.getView(R.id.gv_item_chat_order_photo_list2);
        LinearLayout llServiceExplain = (LinearLayout) helper.getView(R.id.ll_item_chat_service_explain);
        final TextView tvServiceExplain = (TextView) helper.getView(R.id.tv_item_chat_service_explain);
        LinearLayout llOrderStartHint = (LinearLayout) helper.getView(R.id.ll_item_chat_order_start_hint);
        TextView tvOrderHint = (TextView) helper.getView(R.id.tv_item_chat_order_hint);
        LinearLayout layoutArticleRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_article);
        TextView tvright_article_title = (TextView) helper.getView(R.id.tv_item_chat_right_article_title);
        LinearLayout layoutMenZhenTimeRecord = (LinearLayout) helper.getView(R.id.ll_item_chat_right_menZhenTime);
        TextView tvright_menZhenTime_title = (TextView) helper.getView(R.id.tv_item_chat_right_menZhenTime_title);
        LinearLayout llOrderExceed48Hint = (LinearLayout) helper.getView(R.id.ll_item_chat_order_exceed48_hint);
        TextView tvOrderExceed48Hint = (TextView) helper.getView(R.id.tv_item_chat_order_exceed48_hint);
        LinearLayout llJoinHint = (LinearLayout) helper.getView(R.id.ll_item_chat_join_hint);
        TextView tvJoinHint = (TextView) helper.getView(R.id.tv_item_chat_join_hint);
        LinearLayout llAtHint = (LinearLayout) helper.getView(R.id.ll_item_chat_at_hint);
        TextView tvAtHint = (TextView) helper.getView(R.id.tv_item_chat_at_hint);
        LinearLayout llCallBusyHint = (LinearLayout) helper.getView(R.id.ll_item_chat_call_busy_hint);
        TextView tvCallBusyHint = (TextView) helper.getView(R.id.tv_item_chat_call_busy_hint);
        // Hide every optional section first, so that nothing an earlier binding of these same
        // views showed can leak into this message; each case below turns on only what it needs.
        space.setVisibility(View.GONE);
        layoutDate.setVisibility(View.GONE);
        layoutLeft.setVisibility(View.GONE);
        layoutRight.setVisibility(View.GONE);
        tvLeftName.setVisibility(View.GONE);
        tvRightName.setVisibility(View.GONE);
        layoutLefttextRecord.setVisibility(View.GONE);
        layoutRighttextRecord.setVisibility(View.GONE);
        layoutLeftVoiceRecord.setVisibility(View.GONE);
        layoutRightVoiceRecord.setVisibility(View.GONE);
        layoutLeftImgRecord.setVisibility(View.GONE);
        layoutRightImgRecord.setVisibility(View.GONE);
        layoutRightrequestDataRecord.setVisibility(View.GONE);
        layoutLeftrequestDataRecord.setVisibility(View.GONE);
        layoutLeftchartData.setVisibility(View.GONE);
        layoutOrder.setVisibility(View.GONE);
        gvList1.setVisibility(View.GONE);
        gvList2.setVisibility(View.GONE);
        llServiceExplain.setVisibility(View.GONE);
        llOrderStartHint.setVisibility(View.GONE);
        layoutArticleRecord.setVisibility(View.GONE);
        layoutMenZhenTimeRecord.setVisibility(View.GONE);
        llOrderExceed48Hint.setVisibility(View.GONE);
        llJoinHint.setVisibility(View.GONE);
        llAtHint.setVisibility(View.GONE);
        llCallBusyHint.setVisibility(View.GONE);

        // Only the first row gets the top spacer.
        if (position == 0)
            space.setVisibility(View.VISIBLE);

        // The date header shows only when the data flags it. The data's own timestamp is used when
        // present. Otherwise the outer timestamp gets three zeros appended to its text, so
        // 1500000000 is passed on as 1500000000000, a value 1000 times larger.
        if (chatBean.getData().isShowDate()) {
            layoutDate.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(chatBean.getData().getTimestamp())) {
                tvDate.setText(Tools.timeToDate(chatBean.getTimestamp() + "000"));
            } else {
                tvDate.setText(Tools.timeToDate(chatBean.getData().getTimestamp()));
            }
        }

        // Send state: "1" sending, "2" sent, "3" failed
        switch (chatBean.getSendState()) {
            // The icon is changed only for these three values; any other value leaves it as it
            // was. getSendState must not be null, because a switch on a null string throws
            // NullPointerException.
            case "1":
                ivRightSendState.setVisibility(View.VISIBLE);
                ivRightSendState.setImageResource(R.drawable.progress_circular);

                break;
            case "2":
                // INVISIBLE rather than GONE keeps the icon's space in the row, so the bubble does
                // not shift when the state moves from sending to sent.
                ivRightSendState.setVisibility(View.INVISIBLE);

                break;
            case "3":
                ivRightSendState.setVisibility(View.VISIBLE);
                ivRightSendState.setImageResource(R.mipmap.chat_msg_err);
                break;
        }

        // A message is on the right when its sender is exactly this doctor; for example, account
        // 1001 gives "doctor_1001". getFrom must not be null. The flag picks the side in group
        // chats and in the "@" and requestDeviceData group cases.
        boolean isRight = chatBean.getFrom().equals("doctor_" + UserSharedUtil.getAccount());

        // In group chats only the avatar and name on the sender's side are filled from the
        // message. In one-to-one chats both fixed avatars are loaded every time and both names
        // stay hidden.
        if (isGroupChat) {
            if (isRight) {
                ImageLoadUtil.loadingTX(mContext, chatBean.getData().getFromHead(), ivRightIcon);
                tvRightName.setText(chatBean.getData().getFromName());
                tvRightName.setVisibility(View.VISIBLE);
            } else {
                ImageLoadUtil.loadingTX(mContext, chatBean.getData().getFromHead(), ivLeftIcon);
                tvLeftName.setText(chatBean.getData().getFromName());
                tvLeftName.setVisibility(View.VISIBLE);
            }
        } else {
            ImageLoadUtil.loadingTX(mContext, leftIconPath, ivLeftIcon);
            ImageLoadUtil.loadingTX(mContext, rightIconPath, ivRightIcon);
        }

        // The data type picks the sections to show; getType must not be null, for the same reason
        // as the send-state switch.
        switch (chatBean.getData().getType()) {
            // getText is cast to String here, so a text message whose payload is not a string
            // fails with ClassCastException.
            case "text":
                if (isGroupChat) {
                    if (!isRight) {
                        layoutLeft.setVisibility(View.VISIBLE);
                        layoutLefttextRecord.setVisibility(View.VISIBLE);
                        tvLeftTextContent.setText((String) chatBean.getData().getText());
                    } else {
                        layoutRight.setVisibility(View.VISIBLE);
                        layoutRighttextRecord.setVisibility(View.VISIBLE);
                        tvRighttextContent.setText((String) chatBean.getData().getText());
                    }
                } else {
                    // In one-to-one chats any sender containing "patient" goes left, and every
                    // other sender, including this doctor, goes right.
                    if (chatBean.getFrom().contains("patient")) {
                        layoutLeft.setVisibility(View.VISIBLE);
                        layoutLefttextRecord.setVisibility(View.VISIBLE);
                        tvLeftTextContent.setText((String) chatBean.getData().getText());
                    } else {
                        layoutRight.setVisibility(View.VISIBLE);
                        layoutRighttextRecord.setVisibility(View.VISIBLE);
                        tvRighttextContent.setText((String) chatBean.getData().getText());
                    }
                }
                break;
            case "voice":
                // The voice payload is a Gson LinkedTreeMap with "time" and "src" keys; this same
                // final map is captured by every click listener below.
                final LinkedTreeMap map = (LinkedTreeMap) chatBean.getData().getText();
                int leftooo = 0;
                // Gson stores untyped JSON numbers as Double, so time arrives as text such as
                // "5.0". It is parsed as a double and truncated, so 5.7 seconds shows as 5.
                String timeStr = "" + map.get("time");
                // time stays 0 when the text is empty, which gives the base bubble width.
                int time = 0;
                if (!TextUtils.isEmpty(timeStr))
                    time = (int) Double.parseDouble(timeStr);

                // Bubble width grows with the voice length
                leftooo = DensityUtils.dip2px(36);
                // Trace: the base is 36dp, and each loop step from 2 up to the cap adds 10dp. A
                // time of 5 runs i = 2, 3, 4, giving 36 + 30 = 66dp. A time of 2 or less stays at
                // 36dp. Above 10 the cap is 8, so i runs from 2 to 7 and gives 96dp.
                if (time > 2) {
                    int maxleft = 8;
                    if (time <= 10)
                        maxleft = time;
                    for (int i = 2; i < maxleft; i++) {
                        leftooo += DensityUtils.dip2px(10);
                    }
                }
                if (isGroupChat) {
                    if (!isRight) {
                        layoutLeft.setVisibility(View.VISIBLE);
                        layoutLeftVoiceRecord.setVisibility(View.VISIBLE);
                        leftVoiceTime.setText(time + "''");
                        // In a left bubble the extra width goes into the right padding; the right
                        // branch puts it into the left padding instead.
                        llLeftVoice.setPadding(DensityUtils.dip2px(13), DensityUtils.dip2px(10), leftooo, DensityUtils.dip2px(10));
                        // Tapping toggles through the single VoicePlayHelper. If anything is
                        // playing, even another message, it is stopped and this icon is reset.
                        // Otherwise the base64 "src" is written to a file named after the message
                        // id with an .amr extension, and that file is played.
                        llLeftVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The icon's current drawable must be an AnimationDrawable for
                                // this cast. Setting the image resource again on stop means the
                                // next tap gets the newly set drawable from getDrawable.
                                final AnimationDrawable animationDrawable = (AnimationDrawable) ivLeftVoice.getDrawable();

                                if (VoicePlayHelper.getInstance().isPlaying()) {
                                    VoicePlayHelper.getInstance().stop();
                                    animationDrawable.stop();
                                    ivLeftVoice.setImageResource(R.drawable.voice_left);
                                } else {
                                    // base64ToFile is called on every tap that starts playback;
                                    // the message id in the file name ties the file to this
                                    // record.
                                    File file = FileUtil.base64ToFile((String) map.get("src"), chatBean.getId() + ".amr");
                                    // The animation starts only in onStart. On both completion and
                                    // error it is stopped and the static icon restored, so a
                                    // failed playback does not leave it running.
                                    VoicePlayHelper.getInstance().play(file.getPath(), new VoicePlayHelper.OnMediaPlayListener() {
                                        @Override
                                        public void onStart(String sourcePath) {
                                            animationDrawable.start();
                                        }

                                        @Override
                                        public void onCompletion(String sourcePath) {
                                            animationDrawable.stop();
                                            ivLeftVoice.setImageResource(R.drawable.voice_left);
                                        }

                                        @Override
                                        public void onError(String sourcePath) {
                                            animationDrawable.stop();
                                            ivLeftVoice.setImageResource(R.drawable.voice_left);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Mirrors the left branch, with the right-side icon resource voice_right_w
                        // and the extra width in the left padding.
                        layoutRight.setVisibility(View.VISIBLE);
                        layoutRightVoiceRecord.setVisibility(View.VISIBLE);
                        rightVoiceTime.setText(time + "''");
                        llRightVoice.setPadding(leftooo, DensityUtils.dip2px(10), DensityUtils.dip2px(13), DensityUtils.dip2px(10));
                        llRightVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AnimationDrawable animationDrawable = (AnimationDrawable) ivRightVoice.getDrawable();
                                if (VoicePlayHelper.getInstance().isPlaying()) {
                                    VoicePlayHelper.getInstance().stop();
                                    animationDrawable.stop();
                                    ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                } else {
                                    File file = FileUtil.base64ToFile((String) map.get("src"), chatBean.getId() + ".amr");
                                    VoicePlayHelper.getInstance().play(file.getPath(), new VoicePlayHelper.OnMediaPlayListener() {
                                        @Override
                                        public void onStart(String sourcePath) {
                                            animationDrawable.start();
                                        }

                                        @Override
                                        public void onCompletion(String sourcePath) {
                                            animationDrawable.stop();
                                            ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                        }

                                        @Override
                                        public void onError(String sourcePath) {
                                            animationDrawable.stop();
                                            ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // One-to-one voice repeats the group logic, but picks the side with the
                    // "patient" test instead of isRight.
                    if (chatBean.getFrom().contains("patient")) {
                        layoutLeft.setVisibility(View.VISIBLE);
                        layoutLeftVoiceRecord.setVisibility(View.VISIBLE);
                        leftVoiceTime.setText(time + "''");
                        llLeftVoice.setPadding(DensityUtils.dip2px(13), DensityUtils.dip2px(10), leftooo, DensityUtils.dip2px(10));
                        llLeftVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AnimationDrawable animationDrawable = (AnimationDrawable) ivLeftVoice.getDrawable();

                                if (VoicePlayHelper.getInstance().isPlaying()) {
                                    VoicePlayHelper.getInstance().stop();
                                    animationDrawable.stop();
                                    ivLeftVoice.setImageResource(R.drawable.voice_left);
                                } else {
                                    File file = FileUtil.base64ToFile((String) map.get("src"), chatBean.getId() + ".amr");
                                    VoicePlayHelper.getInstance().play(file.getPath(), new VoicePlayHelper.OnMediaPlayListener() {
                                        @Override
                                        public void onStart(String sourcePath) {
                                            animationDrawable.start();
                                        }

                                        @Override
                                        public void onCompletion(String sourcePath) {
                                            animationDrawable.stop();
                                            ivLeftVoice.setImageResource(R.drawable.voice_left);
                                        }

                                        @Override
                                        public void onError(String sourcePath) {
                                            animationDrawable.stop();
                                            ivLeftVoice.setImageResource(R.drawable.voice_left);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        layoutRight.setVisibility(View.VISIBLE);
                        layoutRightVoiceRecord.setVisibility(View.VISIBLE);
                        rightVoiceTime.setText(time + "''");
                        llRightVoice.setPadding(leftooo, DensityUtils.dip2px(10), DensityUtils.dip2px(13), DensityUtils.dip2px(10));
                        llRightVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AnimationDrawable animationDrawable = (AnimationDrawable) ivRightVoice.getDrawable();
                                if (VoicePlayHelper.getInstance().isPlaying()) {
                                    VoicePlayHelper.getInstance().stop();
                                    animationDrawable.stop();
                                    ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                } else {
                                    File file = FileUtil.base64ToFile((String) map.get("src"), chatBean.getId() + ".amr");
                                    VoicePlayHelper.getInstance().play(file.getPath(), new VoicePlayHelper.OnMediaPlayListener() {
                                        @Override
                                        public void onStart(String sourcePath) {
                                            animationDrawable.start();
                                        }

                                        @Override
                                        public void onCompletion(String sourcePath) {
                                            animationDrawable.stop();
                                            ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                        }

                                        @Override
                                        public void onError(String sourcePath) {
                                            animationDrawable.stop();
                                            ivRightVoice.setImageResource(R.drawable.voice_right_w);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                break;
            case "img":
                // The image payload is a map with "width", "height" and "src". Width and height go
                // through text and parseDouble because Gson holds them as Double.
                if (!TextUtils.isEmpty("" + chatBean.getData().getText())) {
                    final LinkedTreeMap map1 = (LinkedTreeMap) chatBean.getData().getText();
                    double width = Double.parseDouble(map1.get("width") + "");
                    double height = Double.parseDouble(map1.get("height") + "");
                    ViewGroup.LayoutParams lp = ivLeftImg.getLayoutParams();
                    // A side must be longer by more than 50 in the payload's units to count as
                    // wide or tall. 400x300 is wide and gets 150x85dp; 300x400 is tall and gets
                    // 85x150dp; 320x300, with a gap of 20, counts as square and gets 150x150dp.
                    if (width > height && Math.abs(width - height) > 50) {
                        lp.width = DensityUtils.dip2px(150);
                        lp.height = DensityUtils.dip2px(85);
                    } else if (height > width && Math.abs(width - height) > 50) {
                        lp.width = DensityUtils.dip2px(85);
                        lp.height = DensityUtils.dip2px(150);
                    } else {
                        lp.width = DensityUtils.dip2px(150);
                        lp.height = DensityUtils.dip2px(150);
                    }
                    ivLeftImg.setLayoutParams(lp);

                    // The left view's LayoutParams object is also given to the right view, so both
                    // share one instance and one size; only one side is made visible below.
                    ivRightImg.setLayoutParams(lp);
                    if (isGroupChat) {
                        if (isRight) {
                            layoutRight.setVisibility(View.VISIBLE);
                            layoutRightImgRecord.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loading(mContext, (String) map1.get("src"), ivRightImg);
                        } else {
                            layoutLeft.setVisibility(View.VISIBLE);
                            layoutLeftImgRecord.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loading(mContext, (String) map1.get("src"), ivLeftImg);
                        }
                    } else {
                        if (!chatBean.getFrom().contains("patient")) {
                            layoutRight.setVisibility(View.VISIBLE);
                            layoutRightImgRecord.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loading(mContext, (String) map1.get("src"), ivRightImg);
                        } else {
                            layoutLeft.setVisibility(View.VISIBLE);
                            layoutLeftImgRecord.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loading(mContext, (String) map1.get("src"), ivLeftImg);
                        }
                    }
                    // Both image views get a click listener whichever side is visible; a tap opens
                    // ShowBigPhotoDialog with the src. mContext must be an Activity for this cast,
                    // or the tap throws ClassCastException.
                    ivLeftImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowBigPhotoDialog dialog = new ShowBigPhotoDialog((Activity) mContext);
                            dialog.setPicUrl((String) map1.get("src"));
                            dialog.show();
                        }
                    });
                    ivRightImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowBigPhotoDialog dialog = new ShowBigPhotoDialog((Activity) mContext);
                            dialog.setPicUrl((String) map1.get("src"));
                            dialog.show();

                        }
                    });
                }
                break;
            case "requestDeviceData":
                // In one-to-one chats this card always shows on the right whoever sent it; only
                // group chats pick the side by isRight.
                if (isGroupChat) {
                    if (isRight) {
                        layoutRight.setVisibility(View.VISIBLE);
                        layoutRightrequestDataRecord.setVisibility(View.VISIBLE);
                    } else {
                        layoutLeft.setVisibility(View.VISIBLE);
                        layoutLeftrequestDataRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutRight.setVisibility(View.VISIBLE);
                    layoutRightrequestDataRecord.setVisibility(View.VISIBLE);
                }
                break;
            // Chart messages always show on the left in both chat kinds, with the sender's name
            // after a member label.
            case "chart":
                layoutLeft.setVisibility(View.VISIBLE);
                layoutLeftchartData.setVisibility(View.VISIBLE);
                tvLeftchartDataName.setText("会员：" + chatBean.getData().getFromName());
                layoutLeftchartData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The member id is the part between the first and second underscore of the
                        // sender, so "patient_42" gives "42". A sender with no underscore throws
                        // ArrayIndexOutOfBoundsException on tap.
                        String memberId = chatBean.getFrom().split("_")[1];
                        // The URL ends in "tokenData=", so the encoded token JSON that skipWebPage
                        // appends becomes that parameter's value.
                        String requestUrl = RequestUrl.H5_FRONTEND + memberId + "/0/0/3/readReport?tokenData=";
                        skipWebPage(requestUrl, "肺功能报告");
                    }
                });
                break;
            // Three order types share the order card. call_service shows the price per minutes
            // used; the other two show the price per message count and also show the start hint.
            case "inquiry_service":
            case "call_service":
            case "team_inquiry_service":
                layoutOrder.setVisibility(View.VISIBLE);
                if ("call_service".equals(chatBean.getData().getType())) {
                    tvOrderState.setText("电话咨询");
                    tvOrderPrice.setText("（￥" + chatBean.getData().getPay_amount() + "/" + chatBean.getData().getMinute_usage() + "分）");
                } else {
                    tvOrderState.setText("图文咨询");
                    tvOrderPrice.setText("（￥" + chatBean.getData().getPay_amount() + "/" + chatBean.getData().getCount_usage() + "条）");
                    llOrderStartHint.setVisibility(View.VISIBLE);
                }
                tvOrderKey1.setText("会员姓名：");
                tvOrderKey2.setText("病情描述：");
                tvOrderKey3.setText("用药记录：");
                tvOrderValue1.setText(chatBean.getData().getMember_name() + " (" + chatBean.getData().getRelation() + ")");
                tvOrderValue2.setText(chatBean.getData().getIll_desc());
                tvOrderValue3.setText(chatBean.getData().getDrug_desc());
                // Only inquiry_service gets the 48-hour wording; call_service and
                // team_inquiry_service get the 24-hour one. Html.fromHtml turns the font tag into
                // a coloured span.
                if ("inquiry_service".equals(chatBean.getData().getType())) {
                    tvOrderHint.setText(Html.fromHtml("会员在耐心等待您的回复，本订单<font color='#4386ef'>超过48小时未回复</font>自动取消。该平台仅为与会员线上咨询、交流，不能够替代处方、诊断和治疗方案使用。"));
                } else {
                    tvOrderHint.setText(Html.fromHtml("会员在耐心等待您的回复，本订单<font color='#4386ef'>超过24小时未回复</font>自动取消。该平台仅为与会员线上咨询、交流，不能够替代处方、诊断和治疗方案使用。"));
                }
                // The expand control appears only when at least one image list is non-empty. Both
                // grids stay hidden, from the reset above, until it is tapped. getIll_imgs and
                // getDrug_imgs must not be null.
                if (chatBean.getData().getIll_imgs().size() > 0 || chatBean.getData().getDrug_imgs().size() > 0) {
                    llServiceExplain.setVisibility(View.VISIBLE);
                    tvServiceExplain.setText("展开详情");
                }
                if (chatBean.getData().getIll_imgs().size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < chatBean.getData().getIll_imgs().size(); i++) {
                        // Each list element is cast to ImgBean, and only its path is kept for the
                        // grid adapter.
                        list.add(((ChatRecordBean.ChatsBean.DataBean.ImgBean) chatBean.getData().getIll_imgs().get(i)).getPath());
                    }
                    gvList1.setAdapter(new BingQingMiaoShuAdapter(mContext, list));
                }
                if (chatBean.getData().getDrug_imgs().size() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < chatBean.getData().getDrug_imgs().size(); i++) {
                        list.add(((ChatRecordBean.ChatsBean.DataBean.ImgBean) chatBean.getData().getDrug_imgs().get(i)).getPath());
                    }
                    gvList2.setAdapter(new BingQingMiaoShuAdapter(mContext, list));
                }
                // Each tap flips every non-empty grid between hidden and shown, and sets the label
                // from that grid's state before the flip: a hidden grid gives the collapse label,
                // a shown one the expand label. When both lists exist, the drug grid, handled
                // last, decides the final label.
                tvServiceExplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatBean.getData().getIll_imgs().size() > 0) {
                            tvServiceExplain.setText(gvList1.getVisibility() == View.GONE ? "收起" : "展开详情");
                            gvList1.setVisibility(gvList1.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        }
                        if (chatBean.getData().getDrug_imgs().size() > 0) {
                            tvServiceExplain.setText(gvList2.getVisibility() == View.GONE ? "收起" : "展开详情");
                            gvList2.setVisibility(gvList2.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        }
                    }
                });
                break;
            // Family service reuses the order card with other key labels: the doctor from
            // getToName, the member with relation, and the service period from order start to end.
            // The price is per count of months.
            case "family_service":
                layoutOrder.setVisibility(View.VISIBLE);
                tvOrderState.setText("图文咨询");
                tvOrderPrice.setText("（￥" + chatBean.getData().getPay_amount() + "/" + chatBean.getData().getCount_month() + "个月）");
                tvOrderKey1.setText("医生：");
                tvOrderKey2.setText("会员：");
                tvOrderKey3.setText("服务时间：");
                tvOrderValue1.setText(chatBean.getData().getToName());
                tvOrderValue2.setText(chatBean.getData().getMember_name() + " (" + chatBean.getData().getRelation() + ")");
                tvOrderValue3.setText(chatBean.getData().getOrder_start() + "至" + chatBean.getData().getOrder_end());
                tvOrderHint.setText(Html.fromHtml("会员在耐心等待您的回复，本订单<font color='#4386ef'>超过48小时未回复</font>自动取消。该平台仅为与会员线上咨询、交流，不能够替代处方、诊断和治疗方案使用。"));
                llOrderStartHint.setVisibility(View.VISIBLE);
                llServiceExplain.setVisibility(View.VISIBLE);
                tvServiceExplain.setText("服务说明");
                tvServiceExplain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // count_month is compared as a string: exactly "6" opens H5_FAMILY, and
                        // any other value, including null, opens H5_FAMILY_ALL.
                        if ("6".equals(chatBean.getData().getCount_month()))
                            skipWebPage(RequestUrl.H5_FAMILY, "服务介绍");
                        else
                            skipWebPage(RequestUrl.H5_FAMILY_ALL, "服务介绍");
                    }
                });
                break;
            // The text is matched against exact marker strings. The two end-or-cancel markers only
            // hide the date header; the over-48-hours marker shows a coloured hint. Any other text
            // shows nothing beyond what was set before the switch.
            case "patient_order":
                if ("[图文咨询服务取消]".equals(chatBean.getData().getText()) || "[免费咨询服务结束]".equals(chatBean.getData().getText()))
                    layoutDate.setVisibility(View.GONE);
                else if ("[超过48小时未回复]".equals(chatBean.getData().getText())) {
                    llOrderExceed48Hint.setVisibility(View.VISIBLE);
                    tvOrderExceed48Hint.setText(Html.fromHtml("您已<font color='#4386ef'>超过48小时</font>未回复，如仍未及时回复会员可以申请取消订单"));
                }
                break;
            // Call orders show no bubble, and the date header is hidden as well.
            case "call_order":
                layoutDate.setVisibility(View.GONE);
                break;
            // Article cards show only for non-patient senders, always on the right. The payload
            // map's id, title and link are passed as extras under "articleId", "Title" and
            // "requestUrl".
            case "popularArticle":
                if (!chatBean.getFrom().contains("patient")) {
                    layoutRight.setVisibility(View.VISIBLE);
                    layoutArticleRecord.setVisibility(View.VISIBLE);
                    final LinkedTreeMap map2 = (LinkedTreeMap) chatBean.getData().getText();
                    tvright_article_title.setText((String) map2.get("title"));
                    layoutArticleRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArticlesWebActivity.class);
                            intent.putExtra("articleId", (String) map2.get("id"));
                            intent.putExtra("Title", (String) map2.get("title"));
                            intent.putExtra("requestUrl", (String) map2.get("link"));
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            // Shows a right-side card for non-patient senders only, titled with the locally stored
            // user name rather than the sender's.
            case "doctorOrderTime":
                if (!chatBean.getFrom().contains("patient")) {
                    layoutRight.setVisibility(View.VISIBLE);
                    layoutMenZhenTimeRecord.setVisibility(View.VISIBLE);
                    tvright_menZhenTime_title.setText(UserSharedUtil.getName() + "门诊时间表");
                }
                break;
            // Join notices are centred hints built from the sender's name, with no side chosen.
            case "team_join":
                llJoinHint.setVisibility(View.VISIBLE);
                tvJoinHint.setText(chatBean.getData().getFromName() + "医生加入本群聊");
                break;
            case "@":
                // In a patient group chat a mention shows as a hint only to the doctor who sent it
                // or was mentioned: the sender sees the mention text with "@" removed, and the
                // target sees the sender's name. Anyone else sees nothing. These getFrom and getTo
                // calls read the data, not the outer record.
                if (isGroupChatPatient) {
                    if (chatBean.getData().getFrom().equals("doctor_" + UserSharedUtil.getAccount()) || chatBean.getData().getTo().equals("doctor_" + UserSharedUtil.getAccount())) {
                        llAtHint.setVisibility(View.VISIBLE);
                        if (chatBean.getData().getFrom().equals("doctor_" + UserSharedUtil.getAccount())) {
                            tvAtHint.setText(Html.fromHtml("你请<font color='#4386ef'>" + chatBean.getData().getText().toString().replace("@", "") + "</font>回复患者！"));
                        } else {
                            tvAtHint.setText(Html.fromHtml("<font color='#4386ef'>" + chatBean.getData().getFromName() + "</font>" + "请你回复患者！"));
                        }
                    } else {
                        llAtHint.setVisibility(View.GONE);
                    }

                } else {
                    // Outside patient group chats a mention renders exactly like a text message,
                    // so getText must be a String here too.
                    if (isGroupChat) {
                        if (!isRight) {
                            layoutLeft.setVisibility(View.VISIBLE);
                            layoutLefttextRecord.setVisibility(View.VISIBLE);
                            tvLeftTextContent.setText((String) chatBean.getData().getText());
                        } else {
                            layoutRight.setVisibility(View.VISIBLE);
                            layoutRighttextRecord.setVisibility(View.VISIBLE);
                            tvRighttextContent.setText((String) chatBean.getData().getText());
                        }
                    } else {
                        if (chatBean.getFrom().contains("patient")) {
                            layoutLeft.setVisibility(View.VISIBLE);
                            layoutLefttextRecord.setVisibility(View.VISIBLE);
                            tvLeftTextContent.setText((String) chatBean.getData().getText());
                        } else {
                            layoutRight.setVisibility(View.VISIBLE);
                            layoutRighttextRecord.setVisibility(View.VISIBLE);
                            tvRighttextContent.setText((String) chatBean.getData().getText());
                        }
                    }
                }
                break;
            case "call_hangup":
                // Only this exact text shows the busy hint; any other hang-up text leaves the row
                // empty apart from the date.
                if ("电话咨询：未接通".equals(chatBean.getData().getText())) {
                    llCallBusyHint.setVisibility(View.VISIBLE);
                    tvCallBusyHint.setText("电话咨询：未接通");
                }
                break;
        }

    }

    /**
     * Opens WebActivity on url followed by the URL-encoded JSON {"token": ...}. If put throws, the
     * stack trace is printed and the encoded "{}" is appended instead. Callers pass URLs ready to
     * take this suffix, such as the chart URL ending in "tokenData=".
     */
    public void skipWebPage(String url, String title) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", UserSharedUtil.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The one-argument URLEncoder.encode uses the platform default charset and turns braces,
        // quotes and colons into percent escapes, so the JSON fits into a query value.
        String requestUrl = url + URLEncoder.encode(object.toString());
        Intent intent = new Intent(mContext, WebActivity.class);
        Bundle bundle = new Bundle();
        // Extras go under "requestUrl" and "Title", the same key names the article card passes to
        // ArticlesWebActivity.
        bundle.putString("requestUrl", requestUrl);
        bundle.putString("Title", title);
        intent.putExtras(bundle);
        // No new-task flag is added, so this relies on mContext being an Activity, the same
        // requirement the image dialog cast has.
        mContext.startActivity(intent);
    }
}
