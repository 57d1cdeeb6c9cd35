/*
 * Provides the shared chat screen: a message list above an input bar that switches between a text
 * field, a hold-to-record voice button and a grid of extra actions. The class collects input and
 * routes it into six send methods that it calls but leaves empty for a subclass to fill in. Text
 * comes from the send button, voice from the record listener, and images and picker results from
 * onActivityResult. Gallery, camera and voice-mode actions first go through requestPermission,
 * which stores the pending action in operationType and runs it once the permissions are granted,
 * either at once or when the answer to request code 111 arrives. initData wires listeners onto
 * views that initView looks up, so initView must run first.
 */
package com.bm.zhx.fragmet.homepage.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.articles.MyArticlesActivity;
import com.bm.zhx.activity.homepage.members.members_details.chat.MenZhenDateActivity;
import com.bm.zhx.activity.homepage.members.members_details.chat.QuickReplyActivity;
import com.bm.zhx.adapter.homepage.members.ChatAdapter;
import com.bm.zhx.adapter.homepage.members.ChatInputMenuAdapter;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.im.recordvoice.AudioRecorder;
import com.bm.zhx.im.recordvoice.RecordButton;
import com.bm.zhx.util.KeyboardUtil;
import com.bm.zhx.util.PermissionUtil;
import com.bm.zhx.util.file.FileUtil;
import com.bm.zhx.util.file.PhotoUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HandleDataListView;
import com.bm.zhx.view.HintDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so only a subclass can be shown; that subclass overrides sendText, sendVoice, sendImg,
 * sendRequestDeviceData, sendDoctorOrderTime and sendPopularArticle to deliver messages.
 */
public abstract  class ChatFragment extends BaseFragment  implements View.OnClickListener {
    // 快捷回复
    public final static int REQUEST_CODE_QUICK_REPLY = 1002;
    // 发送门诊时间
    public final static int REQUEST_CODE_MEN_ZHEN_DATE = 1003;
    // 科普文章
    public final static  int REQUEST_CODE_ARTICLE = 1004;
    // 需要下拉加载数据的listView控件
    public HandleDataListView lvChat;
    // 聊天数据
    public List listChat = new ArrayList();
    // 聊天适配器
    public ChatAdapter adapterChat;
    // 数据刷新成功标志，当数据刷新成功后，移动listView的Position
    public boolean isRefreshDataSucceed = false;
    // 修改的Position
    public int selectPosition = 0;

    // 文字语音切换、更多菜单切换
    private ImageView ivTextVoiceSwitch,ivMoreSwitch;
    /**
     * initData registers the listener that turns each finished recording into a sendVoice call.
     */
    private RecordButton btnVoice;
    /**
     * Starts unfocusable, so touching it directly does not raise the keyboard; only its click
     * listener, textVoiceSwitch and moreMenuSwitch make it focusable again.
     */
    public EditText etText;
    // 发送按钮
    private Button btnSend;
    // 更多菜单栏
    private LinearLayout llMoreMenu;
    // 更多菜单栏Gridview
    private GridView gvMoreMenu;
    // 操作按钮
    public LinearLayout llOperation;
    // 操作按钮
    public Button btnOperation,btnOperation1;

    // 请求数据的弹框
    HintDialog requestDataDialog;

    // 1、文本  2、语音
    private int sendType = 1;

    // 调用授权管理权限的返回结果类型  1、图片    2、拍照   3、语音
    private int operationType = 1;

    /**
     * Filled by initMoreMenu; the labels stored here are the exact strings the grid click switch
     * compares against.
     */
    public List<MenuData> listMoreMenu = new ArrayList<>();
    public ChatInputMenuAdapter adapterMenu;

    // 订单名称区域
    public TextView tvOrderName;
    public LinearLayout llOrderName;

    @Override
    public void setLayout() {
        setLayoutView(R.layout.fg_member_chat);
    }

    @Override
    public void initView() {
        // Uses getView(), so this must run after the fragment's layout has been created; before
        // that getView() returns null.
        lvChat = (HandleDataListView) getView().findViewById(R.id.lv_chat_list);
        // Touching the list drops focus from the input, hides the menu and closes the keyboard;
        // returning false leaves the touch to the list, so scrolling and pull-to-load still work.
        lvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etText.setFocusable(false);
                etText.setFocusableInTouchMode(false);
                if(llMoreMenu.getVisibility() == View.VISIBLE)
                    llMoreMenu.setVisibility(View.GONE);
                KeyboardUtil.closeKeyboard(etText, mContext);
                return false;
            }
        });
        lvChat.setDataChangedListener(new HandleDataListView.DataChangedListener() {
            // 下拉加载，刷新成功
            @Override
            public void onSuccess() {
                // Jumps only once per flag: moreMenuSwitch and gaining focus set it, the next
                // successful load scrolls to selectPosition (0 unless a subclass changes it), then
                // the flag is cleared so later loads keep their position.
                if(isRefreshDataSucceed) {
                    // 滚动到指定位置
                    lvChat.setSelection(selectPosition);
                    isRefreshDataSucceed = false;
                }
            }
        });
        ivTextVoiceSwitch = (ImageView) getView().findViewById(R.id.iv_chat_input_text_voice_switch);
        ivTextVoiceSwitch.setOnClickListener(this);
        etText = (EditText) getView().findViewById(R.id.et_chat_input_text);
        // Focus is withheld at start so the keyboard does not open when the screen appears.
        etText.setFocusable(false);
        etText.setFocusableInTouchMode(false);
        btnVoice = (RecordButton) getView().findViewById(R.id.btn_chat_input_voice);
        btnVoice.setAudioRecord(new AudioRecorder());
        ivMoreSwitch = (ImageView) getView().findViewById(R.id.iv_chat_input_more_menu_switch);
        ivMoreSwitch.setOnClickListener(this);
        btnSend = (Button) getView().findViewById(R.id.btn_chat_input_send);
        btnSend.setOnClickListener(this);
        llMoreMenu = (LinearLayout) getView().findViewById(R.id.ll_chat_input_more_menu);
        gvMoreMenu = (GridView) getView().findViewById(R.id.gv_chat_input_more_menu);
        llOperation = (LinearLayout) getView().findViewById(R.id.ll_chat_input_operation);
        btnOperation = (Button) getView().findViewById(R.id.btn_chat_input_operation);
        btnOperation1 = (Button) getView().findViewById(R.id.btn_chat_input_operation1);
        llOrderName = (LinearLayout) getView().findViewById(R.id.ll_chat_order_name);
        tvOrderName = (TextView) getView().findViewById(R.id.tv_chat_order_name);
    }

    @Override
    public void initData() {
        // The adapter holds the same listChat reference, so a subclass adds messages to listChat
        // and then refreshes adapterChat.
        adapterChat = new ChatAdapter(mContext, listChat);
        lvChat.setAdapter(adapterChat);
        editTextListener();
        initMoreMenu();

        // 更多菜单栏监听
        gvMoreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatches on the display label; a label that does not exactly match a case here
                // does nothing when clicked.
                MenuData menuData = (MenuData) parent.getItemAtPosition(position);
                switch (menuData.getName()) {
                    case "图片":
                        // operationType must be set before requestPermission, because the success
                        // callback reads it later, possibly after the system permission dialog
                        // returns.
                        operationType = 1;
                        requestPermission();
                        break;
                    case "拍摄":
                        operationType = 2;
                        requestPermission();
                        break;
                    case "快捷回复":
                        startActivityForResult(QuickReplyActivity.class, null, REQUEST_CODE_QUICK_REPLY);
                        break;
                    case "请求数据":
                        // The dialog is built lazily on first use and reused afterwards;
                        // confirming it calls sendRequestDeviceData.
                        if(requestDataDialog == null) {
                            requestDataDialog = new HintDialog(mContext);
                            requestDataDialog.tvTitle.setVisibility(View.GONE);
                            requestDataDialog.setMessage("是否发送查看设备数据请求？");
                            requestDataDialog.showMessageTextView();
                            requestDataDialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    sendRequestDeviceData();
                                }
                            });
                        }
                        requestDataDialog.show();
                        break;
                    case "门诊时间":
                        Bundle bundle = new Bundle();
                        // Both the clinic-time and article screens receive the same activityName
                        // extra.
                        bundle.putString("activityName","MembersDetailsActivity");
                        startActivityForResult(MenZhenDateActivity.class,bundle,REQUEST_CODE_MEN_ZHEN_DATE);
                        break;
                    case "科普文章":
                        Bundle b = new Bundle();
                        b.putString("activityName","MembersDetailsActivity");
                        startActivityForResult(MyArticlesActivity.class,b,REQUEST_CODE_ARTICLE);
                        break;
                }
            }
        });

        // The recorded duration arrives as a float and is truncated for sendVoice, e.g. 3.8
        // becomes 3.
        btnVoice.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String fileName, float time) {
                // 发送语音
                sendVoice(new File(fileName),(int) time);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_input_text_voice_switch:// 语音文字切换
                // The text/voice toggle also passes through the permission check, so switching in
                // either direction requires the permissions to be granted first.
                operationType = 3;
                requestPermission();
                break;
            case R.id.iv_chat_input_more_menu_switch:// 更多
                moreMenuSwitch();
                break;
            case R.id.btn_chat_input_send:// 发送文本消息
                // Passes the raw, untrimmed text; the field is not cleared here.
                sendText(etText.getText().toString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 222 re-runs the permission check whatever the result code, so returning
        // from that screen retries the pending operationType.
        if (requestCode == 222) {
            requestPermission();
        }

        // 快捷回复
        if(requestCode == REQUEST_CODE_QUICK_REPLY && resultCode == Activity.RESULT_OK) {
            String quickReplyContent = data.getStringExtra("quickReplyContent");
            etText.setText(quickReplyContent);
        }

        // 发送门诊时间
        if(requestCode == REQUEST_CODE_MEN_ZHEN_DATE && resultCode == Activity.RESULT_OK) {
            sendDoctorOrderTime();
        }

        // 科普文章  "Title"，"requestUrl"，"articleId"
        if(requestCode == REQUEST_CODE_ARTICLE && resultCode == Activity.RESULT_OK) {
            // Each value is read by its extra key and is null if that extra is missing.
            sendPopularArticle(data.getStringExtra("Title"),data.getStringExtra("requestUrl"),
                    data.getStringExtra("articleId"));
        }

        // path stays empty unless request code 100 or 200 returns RESULT_OK, so the results
        // handled above never reach sendImg.
        String path = "";
            switch (requestCode) {
                case 100:
                    if (resultCode == Activity.RESULT_OK) {
                        // This branch takes its path from PhotoUtil.photoCameraPath rather than
                        // from the returned intent, then has the file added to the gallery.
                        path = PhotoUtil.photoCameraPath;
                        // 通知系统将图片加载到图库中
                        FileUtil.notificationGallery(mContext,path);
                    }
                    break;
                case 200:
                    if (resultCode == Activity.RESULT_OK) {
                        path = PhotoUtil.getGalleryPhotoPath(mContext,data);
                    }
                    break;

            }

            if(!TextUtils.isEmpty(path)) {
                // The photo is compressed first and the file at the path compressBitmap returns is
                // what gets sent.
                path = PhotoUtil.compressBitmap(path);
                sendImg(new File(path));
            }
    }

    /**
     * 授权成功
     */
    private void requestPermissionSucceed() {
        // Runs the action that requestPermission was called for: 1 opens the gallery, 2 the
        // camera, 3 toggles text/voice mode.
        switch (operationType) {
            case 1:
                PhotoUtil.toGallery(mContext);
                break;
            case 2:
                // 跳转相机
                PhotoUtil.toCamera(mContext);
                break;
            case 3:
                textVoiceSwitch();
                break;
        }
    }

    /**
     * 权限申请
     */
    private void requestPermission() {
        // All three permissions in PERMISSIONS are checked for every action, even one that needs
        // only one of them.
        PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onSucceed() {
                Log.i("ldd", "==检测权限==成功===");
                requestPermissionSucceed();
            }

            @Override
            public void onReject(String... strings) {
                // Both kinds of refusal request the missing permissions again under code 111; the
                // answer comes back through onRequestPermissionsResult.
                PermissionUtil.checkAndRequestMorePermissions(mContext, strings, 111);
            }

            @Override
            public void onRejectAndNoAsk(String... strings) {
                PermissionUtil.checkAndRequestMorePermissions(mContext, strings, 111);
            }
        });
    }

    // 需要申请的敏感权限
    private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 111 is handled here; any other request code is left to the super call.
        if (requestCode == 111) {
            PermissionUtil.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtil.PermissionCheckCallBack() {
                @Override
                public void onSucceed() {
                    Log.i("ldd", "==申请返回==成功===");
                    requestPermissionSucceed();
                }

                @Override
                public void onReject(String... strings) {
                    // 权限被拒绝
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, strings, true );
                }

                @Override
                public void onRejectAndNoAsk(String... strings) {
                    PermissionUtil.judgeNameShowToSettingDialog(mContext, strings, true );
                }
            });
        }
    }

    public void initMoreMenu() {
        // Insertion order below is the order of the cells in the grid.
        MenuData photo = new MenuData(R.mipmap.chat_setmode_photo, "图片");
        MenuData pic = new MenuData(R.mipmap.chat_setmode_pic, "拍摄");
        MenuData stock = new MenuData(R.mipmap.chat_setmode_huifu, "快捷回复");
        MenuData jilu = new MenuData(R.mipmap.chat_setmode_date, "请求数据");
        MenuData time = new MenuData(R.mipmap.chat_setmode_time, "门诊时间");
        MenuData keepu = new MenuData(R.mipmap.chat_setmode_kepu, "科普文章");
        listMoreMenu.add(photo);
        listMoreMenu.add(pic);
        listMoreMenu.add(stock);
        listMoreMenu.add(jilu);
        listMoreMenu.add(time);
        listMoreMenu.add(keepu);
        adapterMenu = new ChatInputMenuAdapter(mContext, listMoreMenu);
        gvMoreMenu.setAdapter(adapterMenu);
    }

    /**
     * 文字语音切换
     */
    private void textVoiceSwitch() {
        llMoreMenu.setVisibility(View.GONE);
        // 切换成语音状态
        if (1 == sendType) {
            ivTextVoiceSwitch.setImageResource(R.mipmap.chat_setmode_keyboard_btn_normal);
            sendType = 2;
            btnVoice.setVisibility(View.VISIBLE);
            etText.setVisibility(View.GONE);
            btnSend.setVisibility(View.GONE);
            ivMoreSwitch.setVisibility(View.VISIBLE);
            // 关闭键盘
            KeyboardUtil.closeKeyboard(etText, mContext);
        } else {
            // Back in text mode, btnSend is not restored here; the focus listener picks send or
            // more once the field gains focus.
            ivTextVoiceSwitch.setImageResource(R.mipmap.chat_setmode_voice_btn_normal);
            sendType = 1;
            btnVoice.setVisibility(View.GONE);
            etText.setVisibility(View.VISIBLE);
            etText.setFocusable(true);
            etText.setFocusableInTouchMode(true);
            etText.requestFocus();
            etText.findFocus();
            // 打开键盘
            KeyboardUtil.openKeyboard(etText, mContext);
        }
    }

    /**
     * 更多菜单栏
     */
    private void moreMenuSwitch() {
        // Opening or closing the menu always forces text mode first, hiding the record button.
        ivTextVoiceSwitch.setImageResource(R.mipmap.chat_setmode_voice_btn_normal);
        sendType = 1;
        btnVoice.setVisibility(View.GONE);
        etText.setVisibility(View.VISIBLE);
        // Closing the menu reopens the keyboard only when the field already has text.
        if (llMoreMenu.getVisibility() == View.VISIBLE) {
            if(!TextUtils.isEmpty(etText.getText().toString())) {
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                etText.findFocus();
                // 打开键盘
                KeyboardUtil.openKeyboard(etText, mContext);
            }
            llMoreMenu.setVisibility(View.GONE);
        } else {
            // 需要滚动的地方
            isRefreshDataSucceed = true;

            // Removing focus before showing the menu keeps the keyboard and menu from appearing
            // together.
            etText.setFocusable(false);
            etText.setFocusableInTouchMode(false);
            KeyboardUtil.closeKeyboard(etText,mContext);

            llMoreMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 文本输入框监听
     */
    private void editTextListener() {
        etText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is what re-enables focus, since the field was made unfocusable at start
                // and on every list touch.
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                etText.findFocus();
                // 打开键盘
                KeyboardUtil.openKeyboard(etText, mContext);
            }
        });

        etText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("ldd", "========="+hasFocus);
                // On focus, the menu is hidden and the trimmed text decides the button: "  " shows
                // the more button, "hi" shows send.
                if(hasFocus) {
                    isRefreshDataSucceed = true;
                    if(llMoreMenu.getVisibility() == View.VISIBLE)
                        llMoreMenu.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(etText.getText().toString().trim())) {
                        btnSend.setVisibility(View.GONE);
                        ivMoreSwitch.setVisibility(View.VISIBLE);
                    } else {
                        btnSend.setVisibility(View.VISIBLE);
                        ivMoreSwitch.setVisibility(View.GONE);
                    }
                } else {
                    // Without focus the send button is always hidden, even if text remains in the
                    // field.
                    btnSend.setVisibility(View.GONE);
                    ivMoreSwitch.setVisibility(View.VISIBLE);
                }
            }
        });

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trimmed check as on focus, so typing only spaces keeps the more button
                // visible.
                if(TextUtils.isEmpty(etText.getText().toString().trim())) {
                    btnSend.setVisibility(View.GONE);
                    ivMoreSwitch.setVisibility(View.VISIBLE);
                } else {
                    btnSend.setVisibility(View.VISIBLE);
                    ivMoreSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 发送文本消息
     * @param context
     */
    public  void sendText(String context) {
    }

    /**
     * 发送语音消息
     * @param file
     * @param time
     */
    public  void sendVoice(File file,int time) {
    }

    /**
     * 发送图片
     * @param file
     */
    public  void sendImg(File file) {
    }

    /**
     * 发送查看设备数据请求
     */
    public void sendRequestDeviceData() {
    }

    /**
     * 发送门诊时间
     */
    public void sendDoctorOrderTime() {
    }

    /**
     * 发送科普文章
     */
    public void sendPopularArticle(String articleTitle,String articleImg,String articleId) {
    }

    @Override
    public void skipWebPage(String requestUrl,String title) {
        // Appends a URL-encoded JSON object holding the user token, e.g. {"token":"…"}, straight
        // onto requestUrl with nothing in between, so the URL passed in must already end where
        // that value belongs.
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserSharedUtil.getToken());
        } catch (JSONException e) {
            // If put fails, the object stays empty and "{}" is appended after encoding.
            e.printStackTrace();
        }
        // The single-argument URLEncoder.encode uses the platform default charset.
        requestUrl += URLEncoder.encode(params.toString());
        Bundle bundle = new Bundle();
        bundle.putString("requestUrl", requestUrl);
        bundle.putString("Title", title);
        startActivity(WebActivity.class, bundle);
    }
}
