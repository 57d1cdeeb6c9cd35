/*
 * Runs the team chat screen. It loads the team's history page by page over HTTP and puts older
 * pages above the current rows. It shows incoming socket messages only when they belong to this
 * team. It sends outgoing messages over the WebSocket and marks each one's send state when a
 * result arrives. Work is shared through listChat, pageNO and lastTimestamp, which drives the date
 * markers, and listPending. initData must run first, because it sets teamId, which the request URL
 * and the incoming-message filter both use.
 */
package com.bm.zhx.fragmet.homepage.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.message.ChatTeamActivity;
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
 * Builds on ChatFragment, whose fields listChat, lvChat, adapterChat, networkRequest, gson, etText
 * and selectPosition are used throughout. It also acts as the pull view's header and footer
 * listener.
 */
public class ChatTeamFragment extends ChatFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterLoadListener {

    private PullToRefreshView mPullToRefreshView = null;
    /**
     * Set to false only for pull-triggered page loads, so no progress dialog shows while the
     * header spinner runs. onFinished sets it back to true.
     */
    private boolean isShowLoading = true;// 设置是否显示进度框
    /**
     * The 1-based history page. It is raised before a request and lowered again for pages above 1
     * when the request fails or returns nothing, so the next pull asks for the same page again.
     */
    private int pageNO = 1;
    private int pageSize = 10;
    private String teamId;
    private TextView tvEmptyHint;
    /**
     * The timestamp string of the last row marked to show a date. New rows are compared against it
     * to decide whether they show a date. It starts at the current time.
     */
    private String lastTimestamp = "" + System.currentTimeMillis();
    // Sent messages still waiting for their send result, oldest first.
    private final List<ChatRecordBean.ChatsBean> listPending = new ArrayList<>();

    /**
     * teamId must be read from the host activity's intent before the first load. getChatRecord
     * puts it in the URL, and setChatMessage calls equals on it.
     */
    @Override
    public void initData() {
        super.initData();
        teamId = mContext.getIntent().getStringExtra("teamId");
        initPull();
        getChatRecord();
    }

    /**
     * Keeps only the base menu entries named "图片" and "拍摄", in their original order. The kept
     * entries are refilled into the same list object that adapterMenu already uses, then the
     * adapter is refreshed.
     */
    @Override
    public void initMoreMenu() {
        super.initMoreMenu();
        List<MenuData> menuDatas = new ArrayList<>();
        for (int i = 0; i < listMoreMenu.size(); i++) {
            MenuData bean = listMoreMenu.get(i);
            if ("图片".equals(bean.getName()) || "拍摄".equals(bean.getName())) {
                menuDatas.add(bean);
            }
        }
        listMoreMenu.clear();
        listMoreMenu.addAll(menuDatas);
        adapterMenu.notifyDataSetChanged();
    }

    /**
     * 初始化下拉刷新
     */
    private void initPull() {
        // getView() must already exist here, so initData has to run after the fragment's view is
        // created.
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterLoadListener(this);
        // Footer loading is turned off, so only a header pull loads older history.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        mPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        // Both header hints use the same text, so the label does not change while the user pulls.
        mPullToRefreshView.getHeaderView().setHintLoosenRefresh("正在加载");
        mPullToRefreshView.getHeaderView().setHintPullDownRefresh("正在加载");
    }

    /**
     * A header pull requests the next older page, without a dialog. getChatRecord puts that page
     * above the rows already shown.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isShowLoading = false;
        pageNO++;
        getChatRecord();
    }

    /**
     * Only moves the page counter forward and sends no request.
     */
    @Override
    public void onFooterLoad(PullToRefreshView view) {
        isShowLoading = false;
        pageNO++;
    }

    /**
     * The base class handles its own part of the send first. The text is then wrapped as a "text"
     * ChatType and sent.
     */
    @Override
    public void sendText(String content) {
        super.sendText(content);
        ChatType type = new ChatType();
        type.setType("text");
        type.setTextContent(content);
        sendMessage(type);
    }

    /**
     * An image is not sent directly. It is uploaded first, and the chat message goes out from the
     * upload callback using the uploaded image's URL.
     */
    @Override
    public void sendImg(File file) {
        super.sendImg(file);
        chatUploadingPic(file);
    }

    @Override
    public void sendVoice(File voiceFile, int time) {
        super.sendVoice(voiceFile, time);
        ChatType type = new ChatType();
        type.setType("voice");
        // The voice file travels inline as Base64, so the message grows with recording length, at
        // about four characters per three bytes.
        type.setSrc(FileUtil.fileToBase64(voiceFile));
        type.setTimestamp(System.currentTimeMillis());
        type.setTime(time);
        sendMessage(type);
    }

    @Override
    public void sendRequestDeviceData() {
        super.sendRequestDeviceData();
        ChatType type = new ChatType();
        type.setType("requestDeviceData");
        type.setTextContent("[请求设备数据]");
        sendMessage(type);
    }

    @Override
    public void sendDoctorOrderTime() {
        super.sendDoctorOrderTime();
        ChatType type = new ChatType();
        type.setType("doctorOrderTime");
        type.setTextContent("[门诊预约时间表]");
        sendMessage(type);
    }

    @Override
    public void sendPopularArticle(String title, String link, String id) {
        super.sendPopularArticle(title, link, id);
        ChatType type = new ChatType();
        type.setType("popularArticle");
        type.setTitle(title);
        type.setLink(link);
        type.setId(id);
        sendMessage(type);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice clip still playing when the fragment is no longer visible.
        VoicePlayHelper.getInstance().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the REQUEST_CODE_AT screen returns OK, history reloads from page 1. listChat must
        // be cleared first because getChatRecord adds rows at the top rather than replacing them.
        if (requestCode == ChatTeamActivity.REQUEST_CODE_AT) {
            if (resultCode == getActivity().RESULT_OK) {
                pageNO = 1;
                listChat.clear();
                getChatRecord();
            }
        }
    }

    /**
     * 设置最后的未读消息位置
     *
     * @param unReadCount 未读消息的数量
     */
    public void showUnRead(int unReadCount) {
        // Example: with 30 rows and 5 unread, the selection is 25, the first of the last five
        // rows. With 40 unread, the count is not smaller than 30, so the selection is 30.
        if (null != listChat && listChat.size() > 0) {
            if (listChat.size() > unReadCount) {
                lvChat.setSelection(listChat.size() - unReadCount);
            } else {
                lvChat.setSelection(listChat.size());
            }
        }
    }

    /**
     * 获取聊天记录
     */
    private void getChatRecord() {
        // The team id is appended to the base URL, and the page number goes in the "page"
        // parameter. The request uses id 1.
        networkRequest.setURL(RequestUrl.GET_CHAT_TEAM_RECORD + teamId);
        networkRequest.putParams("page", pageNO + "");
        networkRequest.request(1, "获取和团队内部的聊天记录", null,
                isShowLoading, new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ChatRecordBean chatRecordBean = gson.fromJson(t, ChatRecordBean.class);
                        if (chatRecordBean.getCode() == 0) {
                            if (chatRecordBean.getChats().size() > 0) {
                                // The server's list is reversed before the loop. The loop then
                                // walks the rows in the order they will appear, and the whole
                                // batch is inserted at index 0 above the existing rows.
                                Collections.reverse(chatRecordBean.getChats());
                                List<ChatRecordBean.ChatsBean> datas = new ArrayList<>();
                                String time = "";
                                for (int i = 0; i < chatRecordBean.getChats().size(); i++) {
                                    ChatRecordBean.ChatsBean bean = chatRecordBean.getChats().get(i);
                                    // 比较时间，若时间差大于五分钟在界面显示，否则不显示
                                    if (i == 0) {
                                        bean.getData().setShowDate(true);
                                        time = bean.getData().getTimestamp();
                                        if(TextUtils.isEmpty(time)) {
                                            // When the inner timestamp is empty, the outer one is
                                            // used with three zeros appended, so 1600000000
                                            // becomes 1600000000000.
                                            time = bean.getTimestamp() + "000";
                                        }
                                        // This runs for the first row of every page, older pages
                                        // included. On page 1, later dated rows also move
                                        // lastTimestamp forward, so it ends at the newest dated
                                        // row.
                                        lastTimestamp = time;
                                    } else {
                                        String nowTime = bean.getData().getTimestamp();
                                        if(TextUtils.isEmpty(nowTime)) {
                                            nowTime = bean.getTimestamp() + "000";
                                        }
                                        if (Tools.judgeTimeCha(time, nowTime, 5)) {
                                            time = nowTime;
                                            bean.getData().setShowDate(true);
                                            if(1 == pageNO) {
                                                lastTimestamp = nowTime;
                                            }
                                        } else {
                                            bean.getData().setShowDate(false);
                                        }
                                    }
                                    datas.add(bean);
                                }
                                // The new rows go above the existing ones. selectPosition is set
                                // to the index of the last inserted row, which is the row just
                                // above the rows shown before.
                                listChat.addAll(0, datas);
                                adapterChat.setGroupChat(true);
                                adapterChat.notifyDataSetChanged();
                                selectPosition = datas.size() - 1;
                                isRefreshDataSucceed = true;
                            } else if (pageNO > 1) {
                                pageNO--;
                                showToast("暂无更多数据");
                            }
                        } else if (pageNO > 1) {
                            pageNO--;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // A failed request for an older page rolls the counter back, so the next
                        // pull retries that page.
                        if (pageNO > 1) {
                            pageNO--;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs whatever the outcome. It ends both spinners and restores the dialog
                        // setting for the next non-pull load.
                        mPullToRefreshView.onHeaderRefreshFinish();
                        mPullToRefreshView.onFooterLoadFinish();
                        isShowLoading = true;
                    }
                });
    }

    /**
     * 收到聊天消息后的处理，只显示当前团队的消息
     *
     * @param msg 消息json
     */
    public void setChatMessage(String msg) {
        ChatRecordBean.ChatsBean chatsBean = gson.fromJson(msg, ChatRecordBean.ChatsBean.class);
        // Messages whose team id differs from this screen's are dropped. teamId is the receiver,
        // so a message with no team id is also dropped.
        if (teamId.equals(chatsBean.getTeam_id())) {
            // Uses the same date-marker rule as history and moves lastTimestamp forward when this
            // row shows a date.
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

    /**
     * 发送消息
     */
    private void sendMessage(ChatType chatType) {
        // Builds the content JSON and wraps it with teamId through SendMessageUtils. It sends that
        // text over the WebSocket, then parses the same text back into a row so the local view
        // matches what was sent.
        try {
            JSONObject textJson = new JSONObject();
            textJson.put("type", chatType.getType());
            // Text, device-data request and appointment-table messages put a string under "text".
            // Image, voice and article messages put a nested object there. An unknown type gets
            // only the common fields added below.
            switch (chatType.getType()) {
                case "text":
                    textJson.put("text", chatType.getTextContent());
                    break;
                case "img":
                    JSONObject imgJson = new JSONObject();
                    imgJson.put("src", chatType.getSrc());
                    imgJson.put("width", chatType.getWidth());
                    imgJson.put("height", chatType.getHeight());
                    textJson.put("text", imgJson);
                    break;
                case "voice":
                    JSONObject voiceJson = new JSONObject();
                    voiceJson.put("src", chatType.getSrc());
                    voiceJson.put("timestamp", chatType.getTimestamp());
                    voiceJson.put("time", chatType.getTime());
                    textJson.put("text", voiceJson);
                    break;
                case "requestDeviceData":
                    textJson.put("text", chatType.getTextContent());
                    break;
                case "doctorOrderTime":
                    textJson.put("text", chatType.getTextContent());
                    break;
                case "popularArticle":
                    JSONObject textJson1 = new JSONObject();
                    textJson1.put("title", chatType.getTitle());
                    textJson1.put("link", chatType.getLink());
                    textJson1.put("id", chatType.getId());
                    textJson.put("text", textJson1);
                    break;
                default:
                    break;
            }
            textJson.put("fromHead", UserSharedUtil.getIcon());
            textJson.put("fromName", UserSharedUtil.getName());
            textJson.put("timestamp", System.currentTimeMillis() + "");
            textJson.put("time", "");
            // With org.json, putting a null value removes the key, so "readyState" ends up absent
            // from the message.
            textJson.put("readyState", null);

            // 发送
            String jsonMessage = SendMessageUtils.getInstance().getSendMessageJson_sendDocTeam(textJson, teamId);
            WebSocketUtils.getInstance().sendChatMessage(jsonMessage);
            /**
             * 解析发送的json，然后刷新到界面
             */
            final ChatRecordBean.ChatsBean chatsBean = gson.fromJson(jsonMessage, ChatRecordBean.ChatsBean.class);
            // 比较时间，若时间差大于五分钟在界面显示，否则不显示
            if (Tools.judgeTimeCha(lastTimestamp, chatsBean.getData().getTimestamp(), 5)) {
                chatsBean.getData().setShowDate(true);
                lastTimestamp = chatsBean.getData().getTimestamp();
            } else {
                chatsBean.getData().setShowDate(false);
            }
            // The row starts in state "1". The send callback later changes it to "2" on success or
            // "3" on failure.
            chatsBean.setSendState("1");
            // Each send result belongs to the oldest message still waiting, since one callback
            // serves every send and rows may shift before it runs.
            listChat.add(chatsBean);
            listPending.add(chatsBean);
            adapterChat.notifyDataSetChanged();
            lvChat.setSelection(lvChat.getBottom());

            // 清空输入框
            etText.setText("");
            // This callback is registered again on every send. It matches results to rows only
            // through listPending, first in, first out, so correct matching relies on results
            // arriving in send order.
            WebSocketUtils.getInstance().setOnMessageSendCallback(new WebSocketUtils.OnMessageSendCallback() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (!listPending.isEmpty()) {
                        listPending.remove(0).setSendState("2");
                    }
                    adapterChat.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String s) {
                    super.onFailure(s);
                    if (!listPending.isEmpty()) {
                        listPending.remove(0).setSendState("3");
                    }
                    adapterChat.notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天图片上传
     */
    private void chatUploadingPic(File picFile) {
        // The upload uses request id 2 and always shows the progress dialog.
        networkRequest.setURL(RequestUrl.CHAT_UPLOADING);
        networkRequest.putParams("file", picFile);
        networkRequest.request(2, "聊天上传图片", null, true,
                new NetworkRequestUtil.OnCallback() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ChatUploadingPicBean chatUploadingPicBean = gson.fromJson(t, ChatUploadingPicBean.class);
                        if (chatUploadingPicBean.getCode() == 0) {
                            ChatType type = new ChatType();
                            type.setType("img");
                            // Only the first returned image URL is used.
                            type.setSrc(chatUploadingPicBean.getImages().get(0));
                            int imgWidth = chatUploadingPicBean.getWidth();
                            int imgHeight = chatUploadingPicBean.getHeight();
                            int width = 400;
                            int height = 225;
                            // The display box follows the picture's shape. Landscape by more than
                            // 50 px gets 400x225, and portrait by more than 50 px gets 225x400.
                            // Anything else gets 400x400. For example, 1000x900 differs by 100 and
                            // gets 400x225, while 1000x980 differs by only 20 and gets 400x400.
                            // The values set at declaration are always replaced by one of these
                            // branches.
                            if (imgWidth > imgHeight && Math.abs(imgWidth - imgHeight) > 50) {
                                width = 400;
                                height = 225;
                            } else if(imgWidth < imgHeight && Math.abs(imgWidth - imgHeight) > 50) {
                                width = 225;
                                height = 400;
                            } else {
                                width = 400;
                                height = 400;
                            }
                            type.setWidth(width);
                            type.setHeight(height);
                            sendMessage(type);
                        } else {
                            // When the upload is rejected, only the server's message is shown, and
                            // no chat message or local row is created.
                            showToast(chatUploadingPicBean.getErrMsg());
                        }
                    }
                });
    }
}
