/*
 * Runs a one-to-one chat with the patient named by MembersDetailsActivity.activity. History
 * arrives page by page over HTTP, outgoing messages go over the WebSocket, and incoming patient
 * messages are appended. History pages are reversed and added at the top, and pageNO is stepped
 * back whenever a later page is empty or its request fails. Each outgoing message shows at once
 * with sendState "1" and is queued in listPending. Send callbacks then mark the queue head "2" or
 * "3". lastTimestamp decides date headers: a header appears when Tools.judgeTimeCha, given 5,
 * reports a gap from it. Images are uploaded first and sent as a URL with a fixed display size.
 */
package com.bm.zhx.fragmet.homepage.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.members.members_details.MembersDetailsActivity;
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
 * ChatFragment for members
 */

public class ChatMemberFragment extends ChatFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterLoadListener {
    private TextView tvEmptyHint;
    private PullToRefreshView mPullToRefreshView = null;
    /**
     * Passed to the history request. A pull gesture clears it before fetching, and onFinished sets
     * it back to true.
     */
    private boolean isShowLoading = true;

    /**
     * The history page to fetch, starting at 1. It is raised before each pull request and lowered
     * again when that page yields nothing.
     */
    private int pageNO = 1;
    private int pageSize = 10;//页大小
    /**
     * Starts as the current time in milliseconds, as a string. It then follows the timestamp of
     * the most recent row that got a date header.
     */
    private String lastTimestamp = System.currentTimeMillis() + "";//时间戳
    // Sent messages still waiting for their send result, oldest first.
    private final List<ChatRecordBean.ChatsBean> listPending = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        initPull();

        this.btnOperation.setText("不用回答");
        this.btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatNoReply();
            }
        });

        // Loads history here only when the detail pager already shows page 1. Otherwise
        // setUserVisibleHint loads it when the tab becomes visible.
        if (MembersDetailsActivity.viewPager != null && 1 == MembersDetailsActivity.viewPager.getCurrentItem()) {
            //初始数据
            getChatRecord();
        }
    }

    public void initIsNoReply(boolean isNoReply) {
        // Only ever shows the no-reply bar; passing false leaves its visibility as it was.
        if (isNoReply) {
            llOperation.setVisibility(View.VISIBLE);
        }
    }

    // http医患用户-会话回复
    private void chatNoReply() {
        // The patient account is appended to the path. On code 0 the no-reply flag is saved in
        // UserSharedUtil and the bar is hidden.
        networkRequest.setURL(RequestUrl.CHAT_REPLAYED + MembersDetailsActivity.activity.patient_account);
        networkRequest.request(2, "患者和医生-不用回答", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ChatUploadingPicBean picBean = gson.fromJson(response, ChatUploadingPicBean.class);
                if (picBean.getCode() == 0) {
                    UserSharedUtil.setIsNoReply(true);
                    showToast(picBean.getMsg());

                    llOperation.setVisibility(View.GONE);
                } else {
                    showToast(picBean.getErrMsg());
                }
            }
        });
    }

    private void initPull() {
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        // Only the pull-down header is active, and it loads older history; footer load-more stays
        // off.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mPullToRefreshView.getHeaderView().setHintLoosenRefresh("正在加载");//放开刷新
        mPullToRefreshView.getHeaderView().setHintPullDownRefresh("正在加载");//下拉刷新
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isShowLoading = false;

        // A pull-down fetches the next older page without a loading indicator.
        pageNO++;
        getChatRecord();
    }

    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        pageNO++;
    }

    @Override
    public void sendText(String content) {
        super.sendText(content);
        ChatType chatType = new ChatType();
        chatType.setType("text");
        chatType.setTextContent(content);
        sendMessage(chatType);
    }

    @Override
    public void sendImg(final File imgFile) {
        super.sendImg(imgFile);
        // An image is not sent straight away: it is uploaded first, and the message goes out only
        // if the upload succeeds.
        chatUploadingPic(imgFile);
    }

    @Override
    public void sendVoice(File voiceFile, int duration) {
        super.sendVoice(voiceFile, duration);
        ChatType chatType = new ChatType();
        chatType.setType("voice");
        // The voice file travels inline as base64 in "src", stamped with the current time in
        // milliseconds.
        chatType.setSrc(FileUtil.fileToBase64(voiceFile));
        chatType.setTimestamp(System.currentTimeMillis());
        chatType.setTime(duration);
        sendMessage(chatType);
    }

    @Override
    public void sendRequestDeviceData() {
        super.sendRequestDeviceData();
        ChatType chatType = new ChatType();
        chatType.setType("requestDeviceData");
        chatType.setTextContent("[请求设备数据]");
        sendMessage(chatType);
    }

    @Override
    public void sendDoctorOrderTime() {
        super.sendDoctorOrderTime();
        ChatType chatType = new ChatType();
        chatType.setType("doctorOrderTime");
        chatType.setTextContent("[门诊预约时间表]");
        sendMessage(chatType);
    }

    @Override
    public void sendPopularArticle(String title, String link, String id) {
        super.sendPopularArticle(title, link, id);
        ChatType chatType = new ChatType();
        chatType.setType("popularArticle");
        chatType.setTitle(title);
        chatType.setLink(link);
        chatType.setId(id);
        sendMessage(chatType);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Voice playback is stopped whenever the fragment stops, so audio does not keep playing
        // off screen.
        VoicePlayHelper.getInstance().stop();//停止播放语音
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Fetches only when the list is still empty and the list view exists, so returning to
            // the tab does not load the first page again.
            if (listChat.size() == 0 && lvChat != null) {
                getChatRecord();//初始数据
            }
        } else {
            VoicePlayHelper.getInstance().stop();//停止播放语音
        }
    }

    //刷新头像
    public void refHeading(String heading) {
        //刷新头像
        if (null != adapterChat) {
            // Only updates when the adapter exists; the new avatar path applies to the rows for
            // the patient's side.
            adapterChat.setLeftIconPath(heading);
            adapterChat.notifyDataSetChanged();
        }
    }

    // http医患用户-会话消息（分页）
    private void getChatRecord() {
        networkRequest.setURL(RequestUrl.GET_MEMBERS_CHAT_RECORD + MembersDetailsActivity.activity.patient_account);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(1, "获取和会员的聊天记录", null, isShowLoading, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ChatRecordBean chatRecordBean = gson.fromJson(response, ChatRecordBean.class);
                if (chatRecordBean.getCode() == 0) {//请求成功
                    if (chatRecordBean.getChats().size() > 0) {

                        //集合反转
                        Collections.reverse(chatRecordBean.getChats());

                        List<ChatRecordBean.ChatsBean> petChatList = new ArrayList<>();
                        ChatRecordBean.ChatsBean chatsBean;
                        String recordTimestamp = "";
                        for (int i = 0; i < chatRecordBean.getChats().size(); i++) {
                            chatsBean = chatRecordBean.getChats().get(i);
                            if (0 == i) {
                                chatsBean.getData().setShowDate(true);
                                recordTimestamp = chatsBean.getData().getTimestamp();
                                lastTimestamp = recordTimestamp;
                            } else if (!TextUtils.isEmpty(chatsBean.getData().getTimestamp()) && Tools.judgeTimeCha(recordTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                                chatsBean.getData().setShowDate(true);
                                recordTimestamp = chatsBean.getData().getTimestamp();
                                if (1 == pageNO) {
                                    lastTimestamp = recordTimestamp;
                                }
                            } else {
                                chatsBean.getData().setShowDate(false);
                            }
                            petChatList.add(chatsBean);
                        }
                        // Inserting at index 0 places the older page above the rows already shown.
                        listChat.addAll(0, petChatList);
                        adapterChat.setLeftIconPath(mContext.getIntent().getStringExtra("membersHeadimg"));
                        adapterChat.setRightIconPath(UserSharedUtil.getIcon());
                        adapterChat.notifyDataSetChanged();
                        // Records the index of the page's last inserted row in selectPosition; for
                        // a 10-item page that is 9.
                        selectPosition = petChatList.size() - 1;
                        isRefreshDataSucceed = true;
                    } else {
                        // An empty page after the first steps pageNO back, so the next pull asks
                        // for the same page again. An empty first page changes nothing.
                        if (pageNO > 1) {
                            pageNO--;
                            showToast("暂无更多数据");
                        }
                    }
                } else if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (pageNO > 1) {
                    pageNO--;
                }
            }

            @Override
            public void onFinished() {
                // Both pull indicators are ended and the loading flag is restored here, whatever
                // the result.
                mPullToRefreshView.onHeaderRefreshFinish();
                mPullToRefreshView.onFooterLoadFinish();
                isShowLoading = true;
            }
        });
    }

    //返回聊天消息
    public void setChatMessage(String msgJson){
        ChatRecordBean.ChatsBean chatsBean = gson.fromJson(msgJson, ChatRecordBean.ChatsBean.class);
        // Only messages whose sender is "patient_" plus the current account are handled; all
        // others are dropped silently.
        if (chatsBean.getFrom().equals("patient_" + MembersDetailsActivity.activity.patient_account)) {
            // A null timestamp never gets a header. Otherwise a gap from lastTimestamp adds one
            // and moves lastTimestamp forward.
            if (chatsBean.getData().getTimestamp() != null && Tools.judgeTimeCha(lastTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                chatsBean.getData().setShowDate(true);
                lastTimestamp = chatsBean.getData().getTimestamp();
            } else {
                chatsBean.getData().setShowDate(false);
            }

            if(chatsBean.getData().getType()!=null && chatsBean.getData().getType().equals("patient_order")){
                String text = tvOrderName.getText().toString();
                // Wraps the current order name text; for example, "X" becomes "会员X结束".
                tvOrderName.setText("会员"+text+"结束");
            }else if(chatsBean.getData().getType()!=null && chatsBean.getData().getType().equals("inquiry_service")){
                // Shows the order bar and asks the host activity to reload its data, so mContext
                // must be a MembersDetailsActivity.
                llOrderName.setVisibility(View.VISIBLE);
                ((MembersDetailsActivity)mContext).getData();
            }

            // Messages with a null type are not added to the list, although the header check above
            // has already run for them and may have moved lastTimestamp.
            if(chatsBean.getData().getType()!=null){
                listChat.add(chatsBean);
                adapterChat.notifyDataSetChanged();
                lvChat.setSelection(lvChat.getBottom());
            }
        }
    }

    //发送消息
    private void sendMessage(ChatType chatType) {
        try {
            final JSONObject data = new JSONObject();
            data.put("type", chatType.getType());
            // Each type puts its body under "text": a plain string for text-like types, a nested
            // object for voice, img and popularArticle. A type not listed here gets no "text"
            // field.
            switch (chatType.getType()) {
                case "text":
                    data.put("text", chatType.getTextContent());
                    break;
                case "voice":
                    JSONObject voiceObject = new JSONObject();
                    voiceObject.put("src", chatType.getSrc());
                    voiceObject.put("timestamp", chatType.getTimestamp());
                    voiceObject.put("time", chatType.getTime());
                    data.put("text", voiceObject);
                    break;
                case "img":
                    JSONObject imgObject = new JSONObject();
                    imgObject.put("src", chatType.getSrc());
                    imgObject.put("width", chatType.getWidth());
                    imgObject.put("height", chatType.getHeight());
                    data.put("text", imgObject);
                    break;
                case "requestDeviceData":
                    data.put("text", chatType.getTextContent());
                    break;
                case "doctorOrderTime":
                    data.put("text", chatType.getTextContent());
                    break;
                case "popularArticle":
                    JSONObject articleObject = new JSONObject();
                    articleObject.put("title", chatType.getTitle());
                    articleObject.put("link", chatType.getLink());
                    articleObject.put("id", chatType.getId());
                    data.put("text", articleObject);
                    break;
            }
            data.put("fromName", UserSharedUtil.getName());
            data.put("toName", MembersDetailsActivity.activity.patient_name);
            data.put("timestamp", System.currentTimeMillis()+"");
            data.put("time", "");
            // org.json's put with a null value removes the key, so "readyState" is left out of the
            // payload.
            data.put("readyState", null);
            data.put("toAcc", MembersDetailsActivity.activity.patient_account);

            //拼接成最终需要发送的json数据
            String sendMessageJson = SendMessageUtils.getInstance().getSendMessageJson(data, MembersDetailsActivity.activity.patient_account);
            //通过webSocket发送消息
            WebSocketUtils.getInstance().sendChatMessage(sendMessageJson);

            // The final outgoing JSON is parsed back into a row, so the bubble shown is built from
            // exactly what was sent.
            ChatRecordBean.ChatsBean chatsBean = gson.fromJson(sendMessageJson, ChatRecordBean.ChatsBean.class);
            if (Tools.judgeTimeCha(lastTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                chatsBean.getData().setShowDate(true);
                lastTimestamp = chatsBean.getData().getTimestamp();
            } else {
                chatsBean.getData().setShowDate(false);
            }
            // "1" marks the row as sending; the send callbacks change it to "2" on success or "3"
            // on failure.
            chatsBean.setSendState("1");

            // Each send result belongs to the oldest message still waiting, since one callback
            // serves every send and rows may shift before it runs.
            listChat.add(chatsBean);
            listPending.add(chatsBean);
            adapterChat.notifyDataSetChanged();
            lvChat.setSelection(lvChat.getBottom());
            etText.setText("");

            //发送文本明成功,失败的回调处理
            WebSocketUtils.getInstance().setOnMessageSendCallback(new WebSocketUtils.OnMessageSendCallback() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    // A callback that arrives with nothing pending only refreshes the list.
                    if (!listPending.isEmpty()) {
                        listPending.remove(0).setSendState("2");
                    }
                    adapterChat.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    if (!listPending.isEmpty()) {
                        listPending.remove(0).setSendState("3");
                    }
                    adapterChat.notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            // A JSONException while building the payload stops both the send and the local row;
            // only a stack trace is printed.
            e.printStackTrace();
        }
    }


    // http上传带压缩的聊天图片
    private void chatUploadingPic(final File imgFile) {
        networkRequest.setURL(RequestUrl.CHAT_UPLOADING);
        networkRequest.putParams("file", imgFile);
        networkRequest.request(2, "聊天上传图片", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ChatUploadingPicBean picBean = gson.fromJson(response, ChatUploadingPicBean.class);
                if (picBean.getCode() == 0) {
                    ChatType chatType = new ChatType();
                    chatType.setType("img");
                    // Uses the first returned image URL as the message source.
                    chatType.setSrc(picBean.getImages().get(0));

                    int imgWidth = picBean.getWidth();
                    int imgHeight = picBean.getHeight();

                    int newImgWidth = 400;
                    int newImgHeight = 225;

                    // Picks a fixed display size from the server's width and height. If one side
                    // is larger by more than 50 the image is landscape (400x225) or portrait
                    // (225x400); otherwise it is square (400x400). For example, 1080x1920 differs
                    // by 840 with height larger, giving 225x400, while 500x530 differs by only 30,
                    // giving 400x400.
                    if (imgWidth > imgHeight && Math.abs(imgWidth - imgHeight) > 50) {
                        newImgWidth = 400;
                        newImgHeight = 225;
                    } else if (imgHeight > imgWidth && Math.abs(imgWidth - imgHeight) > 50) {
                        newImgWidth = 225;
                        newImgHeight = 400;
                    } else {
                        newImgWidth = 400;
                        newImgHeight = 400;
                    }
                    chatType.setWidth(newImgWidth);
                    chatType.setHeight(newImgHeight);
                    sendMessage(chatType);
                } else {
                    showToast(picBean.getErrMsg());
                }
            }
        });
    }
}
