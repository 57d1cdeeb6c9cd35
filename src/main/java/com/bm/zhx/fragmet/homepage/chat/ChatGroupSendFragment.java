/*
 * Broadcasts one chat message to many patients at once. Each send override first runs the parent
 * chat screen's own send handling, then posts the same content to the patient-notify endpoint,
 * passing memberInfoJson as "accounts". Every request builds its parameters on the shared
 * networkRequest in the same order: URL, then params, then request. A success response is toasted,
 * and 500 ms later the handler closes the keyboard and finishes the host activity. A failure
 * response is toasted and the screen stays open. Pull refresh and load-more are both turned off
 * here.
 */
package com.bm.zhx.fragmet.homepage.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.bm.zhx.R;
import com.bm.zhx.bean.BaseBean;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.ldd.pullview.PullToRefreshView;

import java.io.File;

//group send message chatFragment
public class ChatGroupSendFragment extends ChatFragment {
    PullToRefreshView mPullToRefreshView;
    /**
     * Holds the recipient accounts sent as "accounts" in every broadcast; it stays null until
     * setMemberInfoJson is called.
     */
    private String memberInfoJson;

    public void setMemberInfoJson(String memberInfoJson) {
        this.memberInfoJson = memberInfoJson;
    }

    @Override
    public void initMoreMenu() {
        super.initMoreMenu();
        mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setPullRefreshEnable(false);

        // Drops any menu entry labelled 科普文章, so this screen's extra menu does not offer it.
        for (int i = 0; i < listMoreMenu.size(); i++) {
            MenuData menuData = listMoreMenu.get(i);
            if ("科普文章".equals(menuData.getName())) {
                listMoreMenu.remove(menuData);
            }
        }
        // The adapter must be told the list changed, or the menu grid keeps showing the removed
        // entry.
        adapterMenu.notifyDataSetChanged();
    }

    @Override
    public void sendText(String content) {
        // The parent runs first, then the same text is posted to every account. The other send
        // overrides below keep this same order.
        super.sendText(content);
        reqGroupSendMsgText(content);
    }

    @Override
    public void sendImg(final File imgFile) {
        super.sendImg(imgFile);
        reqGroupSendMsgImg(imgFile);
    }

    @Override
    public void sendVoice(File voiceFile, int duration) {
        super.sendVoice(voiceFile, duration);
        // The duration int becomes a string by concatenation; for example, 7 is sent as "7".
        reqGroupSendMsgVoice(voiceFile, duration + "");
    }

    @Override
    public void sendRequestDeviceData() {
        super.sendRequestDeviceData();
        reqGroupSendMsgRequestDeviceData();
    }

    @Override
    public void sendDoctorOrderTime() {
        super.sendDoctorOrderTime();
        reqGroupSendMsgDoctorOrderTime();
    }

    // http群发消息-文本
    private void reqGroupSendMsgText(String content) {
        // Every broadcast type reuses this endpoint and "accounts" value. Only "type" and
        // "content", plus "time" for voice, differ between them.
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        networkRequest.putParams("type", "text");
        networkRequest.putParams("content", content);
        networkRequest.putParams("accounts", memberInfoJson);
        networkRequest.request(2, "群发消息-文本", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                groupSendSucceed(response);
            }
        });
    }

    // http群发消息-图片
    private void reqGroupSendMsgImg(File content) {
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        networkRequest.putParams("type", "img");
        // The image File itself is the "content" parameter, not a URL or text.
        networkRequest.putParams("content", content);
        networkRequest.putParams("accounts", memberInfoJson);
        networkRequest.request(2, "群发消息-图片", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                groupSendSucceed(response);
            }
        });
    }

    // http群发消息-语音
    private void reqGroupSendMsgVoice(File content, String time) {
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        networkRequest.putParams("type", "voice_app");
        networkRequest.putParams("content", content);
        // Carries the recording duration string that sendVoice built.
        networkRequest.putParams("time", time);
        networkRequest.putParams("accounts", memberInfoJson);
        networkRequest.request(2, "群发消息-语音", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                groupSendSucceed(response);
            }
        });
    }

    // http群发消息-请求肺功能检测数据
    private void reqGroupSendMsgRequestDeviceData(){
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        networkRequest.putParams("type", "requestDeviceData");
        // The content is a fixed bracketed label, not user input.
        networkRequest.putParams("content", "[请求肺功能检测数据]");
        networkRequest.putParams("accounts", memberInfoJson);
        networkRequest.request(2, "群发消息-请求肺功能检测数据", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                groupSendSucceed(response);
            }
        });
    }

    // http群发消息-门诊预约
    private void reqGroupSendMsgDoctorOrderTime(){
        networkRequest.setURL(RequestUrl.SEND_PATIENTS_NOTIFY);
        networkRequest.putParams("type", "doctorOrderTime");
        networkRequest.putParams("content", "[门诊预约时间表]");
        networkRequest.putParams("accounts", memberInfoJson);
        networkRequest.request(2, "群发消息-门诊预约时间表", null, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String response) {
                groupSendSucceed(response);
            }
        });
    }

    //群发消息发送成功
    private void groupSendSucceed(String response) {
        // A response code of 0 means success; the toast shows getMsg on success and getErrMsg
        // otherwise.
        BaseBean bean = gson.fromJson(response, BaseBean.class);//将json转换成bean
        if (bean.getCode() == 0) {//请求成功
            showToast(bean.getMsg());
            // Posts message 0 after 500 ms. The handler ignores which message arrives, so any
            // message it gets closes the screen.
            handler.sendEmptyMessageDelayed(0, 500);
        } else {//有错误
            showToast(bean.getErrMsg());
        }
    }

    //发送信息之后，延迟去处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Focus is taken away from the input box before the keyboard is closed, so the box
            // cannot bring the keyboard back up while the activity finishes.
            etText.setFocusable(false);
            etText.setFocusableInTouchMode(false);
            KeyboardUtil.closeKeyboard(etText,mContext);
            mContext.finish();
        }
    };

    //隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the input method is active, a view has focus, and that
        // view has a window token; otherwise it does nothing.
        if (imm.isActive() && mContext.getCurrentFocus() != null) {
            if (mContext.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
