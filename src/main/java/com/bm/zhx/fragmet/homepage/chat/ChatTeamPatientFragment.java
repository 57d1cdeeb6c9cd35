/*
 * Runs the chat screen between a doctor team and one patient, which is identified by teamId and
 * patient_account. It loads chat history page by page over HTTP and puts older pages in front. It
 * appends live socket messages at the end. It sends outgoing messages over the websocket. Each
 * send override builds a ChatType. sendMessage then turns it into JSON, wraps it in the team
 * envelope, sends it and parses it back into a ChatsBean that is shown as sending. That bean is
 * queued so the shared send callback can mark its result. lastTimestamp is shared by history
 * loading, incoming messages and outgoing messages to decide which messages show a date, and
 * pageNO is shared by the pull handlers and the history request.
 */
package com.bm.zhx.fragmet.homepage.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.message.AtDoctorActivity;
import com.bm.zhx.activity.leftmenu.order.ChatTeamPatientActivity;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.bean.homepage.members.ChatRecordBean;
import com.bm.zhx.bean.homepage.members.ChatType;
import com.bm.zhx.bean.homepage.members.ChatUploadingPicBean;
import com.bm.zhx.im.VoicePlayHelper;
import com.bm.zhx.util.Tools;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.util.socket.SendMessageUtils;
import com.bm.zhx.util.socket.WebSocketUtils;
import com.ldd.pullview.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者和医生团队的聊天界面
 */
public class ChatTeamPatientFragment extends ChatFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private TextView tvEmptyHint;
    private PullToRefreshView mPullToRefreshView = null;
    /**
     * Passed to the history request as its loading flag. Pull gestures clear it because the pull
     * header already shows progress, and onFinished sets it back to true.
     */
    private boolean isShowLoading = true;//是否显示加载的进度条
    /**
     * 1-based history page. Pulls raise it, empty or failed pages lower it again, and a successful
     * @ result resets it to 1.
     */
    private int pageNO = 1;
    private int pageSize = 10;
    private String teamId;
    private String patient_account;//患者账号
    /**
     * Timestamp of the newest message that showed a date, kept as a string. It starts at the
     * current time, so the first live or sent message is compared against the moment the fragment
     * was created.
     */
    private String lastTimestamp = System.currentTimeMillis() + "";//最后的时间戳
    // Sent messages still waiting for their send result, oldest first.
    private final List<ChatRecordBean.ChatsBean> listPending = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        // Both ids come from the hosting activity's intent and go into every URL and into the
        // websocket envelope. teamId must not be null, because setChatMessage calls teamId.equals
        // on it.
        teamId = mContext.getIntent().getStringExtra("teamId");
        patient_account = mContext.getIntent().getStringExtra("patient_account");
        // initPull looks the view up through getView(), so initData must run only after the
        // fragment's view has been created.
        initPull();
        llOperation.setVisibility(View.VISIBLE);
        btnOperation.setText("请其他人回答");
        btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teamId", teamId);
                bundle.putString("patient_account", patient_account);
                bundle.putString("activityName", "ChatTeamPatientActivity");
                // The result comes back in onActivityResult under REQUEST_CODE_AT, and a RESULT_OK
                // there reloads the history from page 1.
                startActivityForResult(AtDoctorActivity.class, bundle, ChatTeamPatientActivity.REQUEST_CODE_AT);
            }
        });
        //是否出现不用回答按钮
        if (mContext.getIntent().getBooleanExtra("isNoReply", false)) {
            // The 不用回答 button is made visible here only when the launching intent sets isNoReply.
            // The click listener below is attached either way.
            btnOperation1.setVisibility(View.VISIBLE);
            btnOperation1.setText("不用回答");
        }
        btnOperation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatNoReply();
            }
        });
        // The first page loads with the loading dialog, because isShowLoading starts as true.
        getChatRecord();
    }

    @Override
    public void initMoreMenu() {
        super.initMoreMenu();
        // Keeps only the entries named 图片, 拍摄 and 请求数据, in their original order. The shared
        // listMoreMenu is refilled in place so that adapterMenu, which is bound to that list, sees
        // the result.
        List<MenuData> listMenu = new ArrayList<>();
        for (int i = 0; i < listMoreMenu.size(); i++) {
            MenuData bean = listMoreMenu.get(i);
            if ("图片".equals(bean.getName()) || "拍摄".equals(bean.getName()) || "请求数据".equals(bean.getName())) {
                listMenu.add(bean);
            }
        }
        listMoreMenu.clear();
        listMoreMenu.addAll(listMenu);
        adapterMenu.notifyDataSetChanged();
    }

    //定位到未读消息
    public void showUnRead(int page) {
        // Scrolls so that the last `page` items sit below the selection. For example, with 30
        // messages and page 10 the selection is 20, and with page 40 it is 30, the end of the
        // list. An empty list is left alone.
        if (listChat != null && listChat.size() > 0) {
            if (listChat.size() > page) {
                lvChat.setSelection(listChat.size() - page);
            } else {
                lvChat.setSelection(listChat.size());
            }
        }
    }

    //不用回答
    public void chatNoReply() {
        // On code 0 it stores the no-reply flag in UserSharedUtil, clears the static
        // ChatTeamPatientActivity.isNoReply and hides the button. On any other code it shows the
        // server's error message.
        networkRequest.setURL(RequestUrl.CHAT_TEAM_REPLAYED + teamId + "/" + patient_account);
        networkRequest.request(2, "患者和医生团队-不用回答", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ChatUploadingPicBean chatUploadingPicBean = gson.fromJson(result, ChatUploadingPicBean.class);
                if (chatUploadingPicBean.getCode() == 0) {
                    UserSharedUtil.setTeamIsNoReply(true);
                    showToast(chatUploadingPicBean.getMsg());
                    ChatTeamPatientActivity.isNoReply = false;
                    btnOperation1.setVisibility(View.GONE);
                } else {
                    showToast(chatUploadingPicBean.getErrMsg());
                }
            }
        });
    }

    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        // The footer loader is switched off, so history is paged only through the header pull.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getHeaderView().setHintLoosenRefresh("正在加载");
        mPullToRefreshView.getHeaderView().setHintPullDownRefresh("正在加载");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isShowLoading = false;
        // A pull on the header asks for the next older page. If that page comes back empty,
        // getChatRecord steps pageNO back, as it also does if the request fails.
        pageNO++;
        getChatRecord();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        pageNO++;
    }

    //发送文字
    @Override
    public void sendText(String text) {
        super.sendText(text);

        ChatType chatType = new ChatType();
        chatType.setType("text");
        chatType.setTextContent(text);
        // Text goes out with its content in a plain string "text" field.
        sendMessage(chatType);
    }

    //发送图片
    @Override
    public void sendImg(File file) {
        super.sendImg(file);
        //上传图片获取服务器地址 并发送websocket信息
        chatUploadingPic(file);
    }

    //发送语音
    @Override
    public void sendVoice(File voiceFile, int voiceTimeLength) {
        super.sendVoice(voiceFile, voiceTimeLength);
        ChatType chatType = new ChatType();
        chatType.setType("voice");
        // Voice is sent inline as the Base64 content of the recorded file, together with the
        // current time and the recorded duration.
        chatType.setSrc(FileUtil.fileToBase64(voiceFile));
        chatType.setTimestamp(System.currentTimeMillis());
        chatType.setTime(voiceTimeLength);
        sendMessage(chatType);
    }

    //请求设备数据
    @Override
    public void sendRequestDeviceData() {
        super.sendRequestDeviceData();
        ChatType chatType = new ChatType();
        chatType.setType("requestDeviceData");
        chatType.setTextContent("[请求设备数据]");
        sendMessage(chatType);
    }

    //门诊预约时间表
    @Override
    public void sendDoctorOrderTime() {
        super.sendDoctorOrderTime();
        ChatType chatType = new ChatType();
        chatType.setType("doctorOrderTime");
        chatType.setTextContent("[门诊预约时间表]");
        sendMessage(chatType);
    }

    //收藏文章
    @Override
    public void sendPopularArticle(String title, String link, String articleId) {
        super.sendPopularArticle(title, link, articleId);
        ChatType chatType = new ChatType();
        chatType.setType("popularArticle");
        chatType.setTitle(title);
        chatType.setLink(link);
        chatType.setId(articleId);
        sendMessage(chatType);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback when the fragment is no longer visible.
        VoicePlayHelper.getInstance().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChatTeamPatientActivity.REQUEST_CODE_AT && resultCode == getActivity().RESULT_OK) {
            // The list is cleared before page 1 is reloaded. Without that, the reloaded page would
            // be put in front of the messages already shown and duplicate them.
            pageNO = 1;
            listChat.clear();
            getChatRecord();
            ((ChatTeamPatientActivity) mContext).isNoReply = false;
        }
    }

    //获取聊天记录
    private void getChatRecord() {
        // The team and the patient are in the URL path, and the page number is sent as the "page"
        // parameter.
        networkRequest.setURL(RequestUrl.GET_CHAT_TEAM_PATIENT_RECORD + teamId + "/" + patient_account);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(1, "获取团队和患者的聊天记录", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ChatRecordBean chatRecordBean = gson.fromJson(result, ChatRecordBean.class);
                if (chatRecordBean.getCode() == 0) {
                    if (chatRecordBean.getChats().size() > 0) {
                        String timestamp = "";
                        List<ChatRecordBean.ChatsBean> listMsg = new ArrayList<>();
                        //list反序
                        Collections.reverse(chatRecordBean.getChats());
                        //间隔一定时间再显示时间
                        for (int i = 0; i < chatRecordBean.getChats().size(); i++) {
                            // After the reversal the items are in display order. The loop decides
                            // which items show a date and collects them into listMsg.
                            ChatRecordBean.ChatsBean chatsBean = chatRecordBean.getChats().get(i);
                            // The first item of every page always shows its date and becomes the
                            // anchor. It also sets lastTimestamp, whatever the page number.
                            if (i == 0) {
                                chatsBean.getData().setShowDate(true);
                                timestamp = chatsBean.getData().getTimestamp();
                                lastTimestamp = timestamp;
                            } else {
                                // A later item shows its date only when Tools.judgeTimeCha, with
                                // threshold 5, accepts the gap from the current anchor, and that
                                // item then becomes the new anchor. For items A, B and C where B
                                // passes, C is compared with B and not with A.
                                if (Tools.judgeTimeCha(timestamp, chatsBean.getData().getTimestamp(), 5)) {
                                    chatsBean.getData().setShowDate(true);
                                    timestamp = chatsBean.getData().getTimestamp();
                                    //第一页时更新lastTimestamp
                                    if (1 == pageNO) {
                                        // Only on page 1 does lastTimestamp follow the anchor, so
                                        // live and sent messages are compared with the newest
                                        // dated message of the first page.
                                        lastTimestamp = timestamp;
                                    }
                                } else {
                                    chatsBean.getData().setShowDate(false);
                                }
                            }
                            listMsg.add(chatsBean);
                        }
                        //获取到的历史记录放到前面
                        listChat.addAll(0, listMsg);
                        //是否是群聊
                        adapterChat.setGroupChat(true);
                        // Both flags are set on every successful page so the adapter lays rows out
                        // as a patient group chat.
                        adapterChat.setGroupChatPatient(true);
                        adapterChat.notifyDataSetChanged();
                        //选中的位置为新插入数据的最后一条
                        selectPosition = listMsg.size() - 1;
                        isRefreshDataSucceed = true;
                        ((ChatTeamPatientActivity) getActivity()).tv_public_titleBar_title.setText(chatRecordBean.getTeam_title());
                    } else if (pageNO > 1) {
                        // An empty page after the first steps back so the next pull asks for the
                        // same page again. An empty page 1 leaves the list unchanged with no
                        // toast.
                        pageNO--;
                        showToast("暂无更多数据");
                    }
                } else if (pageNO > 1) {
                    // A non-zero code on a later page also steps back, but without a toast.
                    pageNO--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request on a later page rolls back the increment made by the pull.
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Clears both pull indicators and restores isShowLoading, so the next request that
                // is not started by a pull shows the loading dialog again.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    //监听到消息
    public void setChatMessage(String message) {
        // Parses an incoming socket message. Messages for other teams are ignored, and matching
        // ones follow the same date rule against lastTimestamp before they are appended at the
        // end.
        ChatRecordBean.ChatsBean chatsBean = gson.fromJson(message, ChatRecordBean.ChatsBean.class);
        //当前群的消息
        if (teamId.equals(chatsBean.getTeam_id())) {
            //判断时间差显示时间
            if (Tools.judgeTimeCha(lastTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                chatsBean.getData().setShowDate(true);
                lastTimestamp = chatsBean.getData().getTimestamp();
            } else {
                chatsBean.getData().setShowDate(false);
            }
            listChat.add(chatsBean);
            adapterChat.notifyDataSetChanged();
            lvChat.setSelection(lvChat.getBottom());
        }
    }

    //拼接json字符串,发送聊天信息
    private void sendMessage(ChatType chatType) {
        try {
            //发送聊天内容
            JSONObject jsonObject = new JSONObject();
            // The type is written first. The switch then shapes "text": a plain string for text,
            // requestDeviceData and doctorOrderTime, and a nested object for voice, img and
            // popularArticle. Any other type gets no "text" field.
            jsonObject.put("type", chatType.getType());//消息的类型
            switch (chatType.getType()) {
                case "text":
                    jsonObject.put("text", chatType.getTextContent());//文本消息
                    break;
                case "voice":
                    JSONObject jsonObjectVoice = new JSONObject();
                    jsonObjectVoice.put("src", chatType.getSrc());//语音内容
                    jsonObjectVoice.put("timestamp", chatType.getTimestamp());
                    jsonObjectVoice.put("time", chatType.getTime());//语音时长
                    jsonObject.put("text", jsonObjectVoice);//语音消息
                    break;
                case "img":
                    JSONObject jsonObjectImg = new JSONObject();
                    jsonObjectImg.put("src", chatType.getSrc());//图片地址
                    jsonObjectImg.put("width", chatType.getWidth());
                    jsonObjectImg.put("height", chatType.getHeight());
                    jsonObject.put("text", jsonObjectImg);//图片消息
                    break;
                case "requestDeviceData":
                    jsonObject.put("text", chatType.getTextContent());//请求设备数据
                    break;
                case "doctorOrderTime":
                    jsonObject.put("text", chatType.getTextContent());//门诊预约时间表
                    break;
                case "popularArticle":
                    JSONObject jsonObjectArticle = new JSONObject();
                    jsonObjectArticle.put("title", chatType.getTitle());
                    jsonObjectArticle.put("link", chatType.getLink());
                    jsonObjectArticle.put("id", chatType.getId());
                    jsonObject.put("text", jsonObjectArticle);//收藏的文章
                    break;
            }
            // Sender details are read from the stored user profile, and the send time is the
            // current epoch milliseconds as a string.
            jsonObject.put("fromHead", UserSharedUtil.getIcon());//发送者头像
            jsonObject.put("fromName", UserSharedUtil.getName());//发送者名字
            jsonObject.put("timestamp", System.currentTimeMillis() + "");//发送时间
            jsonObject.put("time", "");//"":@标签，语音时长
            // With org.json, putting a null value removes the key, so this payload carries no
            // readyState field.
            jsonObject.put("readyState", null);//是否已读 0未读，"1"已读 "null"：图文回复不显示已读未读

            // The envelope addresses the team and the patient. The exact string that is sent is
            // parsed back, so the local copy has the same shape as a received message.
            String jsonMessage = SendMessageUtils.getInstance().getSendMessageJson_sendPatDocTeam(jsonObject, teamId, patient_account);
            WebSocketUtils.getInstance().sendChatMessage(jsonMessage);
            ChatRecordBean.ChatsBean chatsBean = gson.fromJson(jsonMessage, ChatRecordBean.ChatsBean.class);
            // Uses the same date rule as incoming messages and moves lastTimestamp forward when a
            // date is shown.
            if (Tools.judgeTimeCha(lastTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                chatsBean.getData().setShowDate(true);
                lastTimestamp = chatsBean.getData().getTimestamp();
            } else {
                chatsBean.getData().setShowDate(false);
            }
            // Send states: "1" sending, "2" sent, "3" failed. The callbacks update the oldest
            // message still waiting for its send result.
            chatsBean.setSendState("1");//发送中
            listChat.add(chatsBean);
            listPending.add(chatsBean);
            adapterChat.notifyDataSetChanged();
            lvChat.setSelection(lvChat.getBottom());
            // The input box is cleared after every kind of send, not only after text.
            etText.setText("");

            // The callback is replaced on every send, but each version works on the same
            // listPending. Results are matched to messages only by order, so this relies on
            // results arriving in the order the messages were sent.
            WebSocketUtils.getInstance().setOnMessageSendCallback(new WebSocketUtils.OnMessageSendCallback() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    if (!listPending.isEmpty()) {
                        // An empty queue is skipped, so an extra result changes nothing but still
                        // refreshes the list.
                        listPending.remove(0).setSendState("2");//发送完毕
                    }
                    adapterChat.notifyDataSetChanged();

                    ((ChatTeamPatientActivity) mContext).isNoReply = false;
                    btnOperation1.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String errorMessage) {
                    super.onFailure(errorMessage);
                    if (!listPending.isEmpty()) {
                        // A failed message stays in the list and is only marked as failed.
                        listPending.remove(0).setSendState("3");//发送失败
                    }
                    adapterChat.notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            // A JSON error is only printed, and the message is then never added to the chat list.
            e.printStackTrace();
        }
    }

    //聊天图片上传
    private void chatUploadingPic(File file) {
        networkRequest.setURL(RequestUrl.CHAT_UPLOADING);
        networkRequest.putParams("file", file);
        networkRequest.request(2, "聊天上传图片", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ChatUploadingPicBean chatUploadingPicBean = gson.fromJson(result, ChatUploadingPicBean.class);
                if (chatUploadingPicBean.getCode() == 0) {
                    ChatType chatType = new ChatType();
                    chatType.setType("img");
                    // Only the first returned image URL is used.
                    chatType.setSrc(chatUploadingPicBean.getImages().get(0));
                    int widht = chatUploadingPicBean.getWidth();
                    int height = chatUploadingPicBean.getHeight();
                    int maxWidth = 400;
                    int maxHeight = 225;
                    // Picks the display box from the uploaded size. Landscape by more than 50
                    // gives 400x225, portrait by more than 50 gives 225x400, and anything else
                    // gives 400x400. For example, 1080x1920 gives 225x400, and 500x530 (a
                    // difference of 30) gives 400x400.
                    if (widht > height && Math.abs(widht - height) > 50) {
                        maxWidth = 400;
                        maxHeight = 225;
                    } else if (height > widht && Math.abs(widht - height) > 50) {
                        maxWidth = 225;
                        maxHeight = 400;
                    } else {
                        maxWidth = 400;
                        maxHeight = 400;
                    }
                    // The box size is sent, not the real image size.
                    chatType.setWidth(maxWidth);
                    chatType.setHeight(maxHeight);
                    sendMessage(chatType);
                } else {
                    // A failed upload shows the server's error, and no chat message is sent.
                    showToast(chatUploadingPicBean.getErrMsg());
                }
            }
        });
    }
    
}
