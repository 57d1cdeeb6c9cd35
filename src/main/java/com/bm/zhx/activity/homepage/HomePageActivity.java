/*
 * Home screen for a doctor account. On creation it wires the views, the side drawer, a one-page
 * menu pager, a notification-permission prompt and a version check, and every resume reloads the
 * profile through getInfo. A successful profile load caches the fields in UserSharedUtil, fills
 * the header and drawer, then chains getNotice for the to-do ticker. While isGetChatToken is true
 * it also fetches a chat token, which starts WebSocketService, and registers the push alias. Every
 * request shares one NetworkRequestUtil, whose URL is set just before each call.
 */
package com.bm.zhx.activity.homepage;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.members.MembersReportActivity;
import com.bm.zhx.activity.homepage.members.group_send.GroupSendRecordActivity;
import com.bm.zhx.activity.homepage.message.MessageListActivity;
import com.bm.zhx.activity.homepage.ting_chu_zhen.TingChuZhenActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.adapter.homepage.MyFragmentPagerAdapter;
import com.bm.zhx.bean.AppUpdataBean;
import com.bm.zhx.bean.homepage.ToDoBean;
import com.bm.zhx.bean.homepage.WxShareBean;
import com.bm.zhx.bean.user.LoginBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.fragmet.homepage.LeftFragment;
import com.bm.zhx.fragmet.homepage.MenuFragment;
import com.bm.zhx.service.WebSocketService;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.ImageAnimation;
import com.bm.zhx.util.ImageLoadUtil;
import com.bm.zhx.util.UmengPushUtil;
import com.bm.zhx.util.appupdata.AppUpdataDialog;
import com.bm.zhx.util.appupdata.AppUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.util.socket.WebSocketUtils;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.InviteDialog;
import com.bm.zhx.view.NoticeView;
import com.bm.zhx.view.UnreadMessageHintDialog;
import com.bm.zhx.wxapi.WXUtils;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for the views registered in assignViews and dispatches them by view id in
 * onClick.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Always this activity. Used as the Context for requests, dialogs and the intents built by the
     * startActivity helpers.
     */
    public HomePageActivity mContext;

    private DrawerLayout drawerLayout;
    LeftFragment leftFragment;

    private LinearLayout llMain;
    private ImageView ivMessage;
    private TextView tvUnread;

    private LinearLayout llMenuSwitch, llMessage, llUserInfo, llMember, llDoctor, llQunFa, llTingChuZhen;
    private CircleImageView civIcon;
    private TextView tvName, tvKeshi, tvZhiwei;
    private ImageView ivRzState;

    private ViewPager vpMenu;
    private ImageView ivMenuPage1, ivMenuPage2;

    private TextView tvAnewLoad;//重新加载

    NetworkRequestUtil networkRequest;
    /**
     * Static reference set in onCreate to the most recently created instance. getInfo uses it as
     * the owner of the unread-message dialog.
     */
    public static HomePageActivity activity;

    TextView tvTitle;

    /**
     * Kept as one instance so a new message replaces the text of the visible toast instead of
     * queuing another toast.
     */
    private Toast toast = null;

    private List<Fragment> listFragments = null;
    private MyFragmentPagerAdapter adapter = null;

    /*是否需要获取新的聊天token*/
    private boolean isGetChatToken = true;

    /**
     * Stays true until a profile response first reports unread messages. After that, onResume
     * dismisses the unread dialog on each later resume.
     */
    private boolean isFirst = true;//是否首次登录

    private NoticeView noticeView;

    /**
     * Created at most once, on the first profile that has unread messages, and shown as a
     * drop-down under ivMessage.
     */
    private UnreadMessageHintDialog unreadMessageHintDialog;


    /**
     * Latest profile response, stored even when its code is not 0. The message click and
     * menuSetData read it, so it can still be null before the first response.
     */
    UserInfoBean userInfoBean = null;
    /**
     * Passed as the loading flag of the profile request. It is cleared on the first success, so
     * later reloads from onResume or the retry link pass false.
     */
    private boolean isFirstshowLoad = true;
    /**
     * Latest to-do response, stored before its code is checked. It is null until getNotice has
     * answered once.
     */
    ToDoBean toDoBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_homepage);
        // Registers with ActivityManagerUtil, so finishActivity(HomePageActivity.class) in getInfo
        // and AppExit on back press can close this screen.
        ActivityManagerUtil.getAppManager().addActivity(this);
        activity = this;
        mContext = this;
        // Created before any request method runs. Every later call reuses this one object and sets
        // its URL first.
        networkRequest = new NetworkRequestUtil(mContext);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before initLeftMenu and initBottomMenu, because they use drawerLayout and
        // vpMenu found here.
        assignViews();
        initStatusBar();
        // Creates leftFragment. setUserInfo later writes straight into that fragment's views.
        initLeftMenu();
        initBottomMenu();
        checkNotificationStatus();
        appUpdata();
    }

    /***App版本更新*/
    private void appUpdata() {
        // Version endpoint built by appending "appVersion/Android" to the main address. The
        // response is parsed as AppUpdataBean.
        networkRequest.setURL(RequestUrl.MAIN_URL_ADDRESS + "appVersion/Android");
        networkRequest.request(1, "Android版本号", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                AppUpdataBean appUpdataBean = new Gson().fromJson(str, AppUpdataBean.class);
                // Code 0 means success here, as in every response handler of this class; any other
                // code only shows errMsg in a toast.
                if (appUpdataBean.getCode()==0) {
                    // The versions are compared part by part after splitting on dots, so a part
                    // may have any number of digits. For example, "1.2.3" is newer than "1.2.2"
                    // and "1.10.0" is newer than "1.9.9", which opens the update dialog.
                    // The installed version name is split the same way, and a missing part
                    // counts as 0.
                    if (compareVersion(appUpdataBean.getVersion(), AppUtil.getVersionName(mContext)) > 0) {
                        /*弹出版本更新dialog*/
                        new AppUpdataDialog(HomePageActivity.this,appUpdataBean).showDialog();
                    }
                }else {
                    // No dialog opens on a failed check, and the app keeps running.
                    showToast(appUpdataBean.getErrMsg());
                }
            }

        });
    }

    /**
     * Returns 1 when a is newer, -1 when b is newer, and 0 when every part is equal.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Loops to the length of the longer version, so "2.0" and "2.0.0" compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Each part is reduced to its digits first. For example, "3-beta" becomes "3", and a
            // part with no digits becomes empty and is read as 0.
            String sa = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
            long x = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long y = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (x != y) {
                // The first part that differs decides the result, and later parts are never read.
                // For example, "2.0.0" against "1.99.99" returns 1 at the first part.
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Looks up every view in the ac_homepage layout. It registers this activity as the click
     * listener of each view that onClick handles.
     */
    private void assignViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        llMain = (LinearLayout) findViewById(R.id.ll_homepage_main);
        tvAnewLoad = (TextView) findViewById(R.id.tv_homepage_anew_load);
        // The retry link shown by getInfo when loading fails. Its click reloads the profile.
        tvAnewLoad.setOnClickListener(this);

        llMenuSwitch = (LinearLayout) findViewById(R.id.ll_homepage_menu_switch);
        llMenuSwitch.setOnClickListener(this);
        llMessage = (LinearLayout) findViewById(R.id.ll_homepage_message);
        ivMessage = (ImageView) findViewById(R.id.iv_homepage_message);
        tvUnread = (TextView) findViewById(R.id.tv_homepage_message_unread);
        llMessage.setOnClickListener(this);
        llUserInfo = (LinearLayout) findViewById(R.id.ll_homepage_userInfo);
        llUserInfo.setOnClickListener(this);

        civIcon = (CircleImageView) findViewById(R.id.civ_homepage_icon);
        civIcon.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_homepage_name);
        tvKeshi = (TextView) findViewById(R.id.tv_homepage_keshi);
        tvZhiwei = (TextView) findViewById(R.id.tv_homepage_zhiwei);
        ivRzState = (ImageView) findViewById(R.id.iv_homepage_rz_state);

        llMember = (LinearLayout) findViewById(R.id.ll_homepage_member);
        llMember.setOnClickListener(this);
        llDoctor = (LinearLayout) findViewById(R.id.ll_homepage_doctor);
        llDoctor.setOnClickListener(this);
        llQunFa = (LinearLayout) findViewById(R.id.ll_homepage_qun_fa);
        llQunFa.setOnClickListener(this);
        llTingChuZhen = (LinearLayout) findViewById(R.id.ll_homepage_ting_chu_zhen);
        llTingChuZhen.setOnClickListener(this);

        noticeView = (NoticeView) findViewById(R.id.noticeView);

        vpMenu = (ViewPager) findViewById(R.id.vp_homepage_menu);
        // Keeps one page on each side of the current one alive.
        vpMenu.setOffscreenPageLimit(1);
        ivMenuPage1 = (ImageView) findViewById(R.id.iv_homepage_menu_page1);
        ivMenuPage2 = (ImageView) findViewById(R.id.iv_homepage_menu_page2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes through getData, which runs the same profile request as onResume.
            case R.id.tv_homepage_anew_load://重新加载基本信息
                getData();
                break;
            case R.id.ll_homepage_menu_switch:
                openLeft();
                break;
            case R.id.ll_homepage_message:
                // The unread tag is added only after a profile has loaded. Before that,
                // MessageListActivity gets an empty bundle.
                Bundle bundle1 = new Bundle();
                if (userInfoBean != null) {
                    bundle1.putString("messageUnreadTag", userInfoBean.getMessageUnreadTag());
                }
                startActivity(MessageListActivity.class, bundle1);
                break;
            // Avatar and info row open the profile editor without extras, unlike the forced
            // redirect in getInfo, which passes isHaveInfo.
            case R.id.civ_homepage_icon:
            case R.id.ll_homepage_userInfo:
                startActivity(UpdateInfoActivity.class);
                break;
            case R.id.ll_homepage_member:
                InviteMember();
                break;
            case R.id.ll_homepage_doctor:
                InviteDoctor();
                break;
            case R.id.ll_homepage_qun_fa:
                startActivity(GroupSendRecordActivity.class);
                break;
            case R.id.ll_homepage_ting_chu_zhen:
                startActivity(TingChuZhenActivity.class);
                break;
        }
    }

    /**
     * Built on the first successful invite response and then reused. Later responses only show it
     * again, and the WeChat share keeps the link, title and description of the response that built
     * it.
     */
    private InviteDialog inviteMemberDialog;//邀请会员dialog

    /**
     * 邀请会员
     */
    private void InviteMember() {
        // The member invite URL is INVITE_MEMBERS followed by the stored account.
        networkRequest.setURL(RequestUrl.INVITE_MEMBERS + UserSharedUtil.getAccount());
        networkRequest.request(1, "邀请会员", llMember, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);

                WxShareBean bean = new Gson().fromJson(str, WxShareBean.class);
                if (bean.getCode() == 0) {
                    if (inviteMemberDialog == null) {
                        inviteMemberDialog = new InviteDialog(mContext);
                        inviteMemberDialog.setTitle("邀请会员");
                        inviteMemberDialog.tvName.setText(UserSharedUtil.getName());
                        inviteMemberDialog.tvHospital.setText(UserSharedUtil.getHospital());
                        // Hint text tells patients that scanning this QR code with WeChat joins
                        // the doctor's personal studio.
                        inviteMemberDialog.tvHint.setText("患者使用微信扫此二维码即可加入您的个人工作室");
                        inviteMemberDialog.setIcon(UserSharedUtil.getIcon());
                        inviteMemberDialog.btnWeChar.setText("发送名片");
                        // The QR code content is INVITE_MEMBER_QR_CODE, a slash and the account.
                        inviteMemberDialog.setQRcode(RequestUrl.INVITE_MEMBER_QR_CODE + "/" + UserSharedUtil.getAccount());
                        inviteMemberDialog.setOnBtnClickListener(new InviteDialog.OnCallback() {
                            @Override
                            public void onWeChar() {
                                super.onWeChar();
                                WXUtils.shareWebPage(bean.getData().getLink(), bean.getData().getTitle(), bean.getData().getDesc());
                            }
                        });
                        // The materials link is shown only on the member dialog. The doctor dialog
                        // leaves it alone.
                        inviteMemberDialog.tv_lqwl.setVisibility(View.VISIBLE);
                        inviteMemberDialog.tv_lqwl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The token is wrapped as JSON and URL-encoded. For example, token
                                // abc becomes {"token":"abc"}, which encodes to
                                // %7B%22token%22%3A%22abc%22%7D.
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("token", UserSharedUtil.getToken());
                                } catch (JSONException e) {
                                    // If the put fails, the object stays empty and the page still
                                    // opens with the encoded "{}".
                                    e.printStackTrace();
                                }
                                String json = jo.toString();
                                json = URLEncoder.encode(json);
                                // String.replace swaps every literal "%s" in the template for the
                                // account, then the encoded JSON is appended to the end.
                                String href = RequestUrl.H5_LINGQU_WULIAO.replace("%s",UserSharedUtil.getAccount())+json;
                                /*跳转h5领取物料页面*/
                                Bundle bundle = new Bundle();
                                // WebActivity reads the page address from requestUrl and its
                                // heading from Title.
                                bundle.putString("requestUrl", href);
                                bundle.putString("Title", "领取物料");
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                    inviteMemberDialog.show();

                } else {
                    showToast(bean.getErrMsg());
                }
            }

        });
    }

    /**
     * Built once like the member dialog, but with an SMS button. The WeChat share uses the data of
     * the first successful response.
     */
    private InviteDialog inviteDoctorDialog;//邀请医生dialog

    /**
     * 邀请医生
     */
    private void InviteDoctor() {
        // The doctor invite URL is INVITE_DOCTOR followed by the stored account.
        networkRequest.setURL(RequestUrl.INVITE_DOCTOR + UserSharedUtil.getAccount());
        networkRequest.request(1, "邀请医生", llDoctor, true, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);

                WxShareBean bean = new Gson().fromJson(str, WxShareBean.class);
                if (bean.getCode() == 0) {
                    if (inviteDoctorDialog == null) {
                        inviteDoctorDialog = new InviteDialog(mContext);
                        inviteDoctorDialog.setTitle("邀请医生");
                        inviteDoctorDialog.tvName.setText(UserSharedUtil.getName());
                        inviteDoctorDialog.tvHospital.setText(UserSharedUtil.getHospital());
                        inviteDoctorDialog.tvHint.setText("医生使用微信扫此二维码即可免费开通个人工作室");
                        inviteDoctorDialog.setIcon(UserSharedUtil.getIcon());
                        inviteDoctorDialog.setQRcode(RequestUrl.INVITE_DOCTOR_QR_CODE + "/" + UserSharedUtil.getAccount());
                        // SMS is offered only for doctor invites. Its callback opens
                        // ContactsActivity.
                        inviteDoctorDialog.btnSms.setVisibility(View.VISIBLE);
                        inviteDoctorDialog.setOnBtnClickListener(new InviteDialog.OnCallback() {
                            @Override
                            public void onWeChar() {
                                super.onWeChar();
                                WXUtils.shareWebPage(bean.getData().getLink(), bean.getData().getTitle(), bean.getData().getDesc());
                            }

                            @Override
                            public void onSms() {
                                super.onSms();
                                Bundle bundle = new Bundle();
                                // Tags the contacts screen with this activity's name under
                                // activityName.
                                bundle.putString("activityName", "HomePageActivity");
                                startActivity(ContactsActivity.class, bundle);
                            }
                        });
                    }

                    inviteDoctorDialog.show();

                } else {
                    showToast(bean.getErrMsg());
                }
            }

        });
    }

    /**
     * 获取聊天的token值
     */
    public void getChatToken() {
        // Fetches the chat token on the first profile load.
        networkRequest.setURL(RequestUrl.GET_CHAT_TOKEN);
        networkRequest.request(1, "获取即时通信token值", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LoginBean bean = new Gson().fromJson(str, LoginBean.class);
                if (bean.getCode() == 0) {
                    // Cleared only on success, so a failed fetch is retried on the next successful
                    // profile load, together with umengPush.
                    isGetChatToken = false;//已获取，之后不再获取
                    // The token is saved before the service starts.
                    UserSharedUtil.setChatToken(bean.getChat_token());
                    Intent intent = new Intent(mContext, WebSocketService.class);
                    startService(intent);
                } else {
                    showToast(bean.getErrMsg());
                }
            }

        });
    }

    /**
     * 重新获取聊天的token值
     */
    public void getReChatToken() {
        // Same endpoint as getChatToken. Instead of starting the service, it reconnects the
        // existing WebSocketUtils instance, and it leaves isGetChatToken unchanged.
        networkRequest.setURL(RequestUrl.GET_CHAT_TOKEN);
        networkRequest.request(1, "获取即时通信token值", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                LoginBean bean = new Gson().fromJson(str, LoginBean.class);
                if (bean.getCode() == 0) {

                    UserSharedUtil.setChatToken(bean.getChat_token());
                    // Runs after the new token is saved.
                    WebSocketUtils.getInstance().content();//重连webSocket
                } else {

                    showToast(bean.getErrMsg());
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the dialog does not exist yet. Once isFirst has been cleared, any
        // resume dismisses the unread dialog left from the first load.
        if (!isFirst && unreadMessageHintDialog != null) {
            unreadMessageHintDialog.dismiss();
        }
        // Reloads on every resume, so edits made in screens opened from here show up on return.
        getData();
    }

    /**
     * Single entry point for reloading, used by onResume and the retry link. It currently only
     * runs getInfo.
     */
    public void getData() {
        getInfo();
    }

    /**
     * 获取基本信息
     */
    private void getInfo() {
        networkRequest.setURL(RequestUrl.INIT_INFO);//获取基本信息
        networkRequest.request(1, "首页-获取基本信息", null, isFirstshowLoad, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                // Cleared before anything else, so only requests made before the first success
                // pass true as the loading flag.
                isFirstshowLoad = false;
                super.onSuccess(str);
                UserInfoBean bean = new Gson().fromJson(str, UserInfoBean.class);
                userInfoBean = bean;
                if (bean.getCode() == 0) {
                    /*刷新菜单页数据*/
                    if (menuFragment0.menuAdapter != null) {
                        // Passes null for the to-do part, so only the profile half is supplied
                        // here.
                        menuFragment0.refreshData(null, userInfoBean);
                    }

                    // Any isRegister value other than 1 takes the branch that redirects to
                    // UpdateInfoActivity with isHaveInfo true and finishes this screen.
                    if (1 == (bean.getInfo().getIsRegister())) {
                        // Caches every profile field before setUserInfo, which reads them back
                        // from UserSharedUtil rather than from the bean.
                        UserSharedUtil.setAccount(bean.getInfo().getAccount());
                        UserSharedUtil.setIcon(bean.getInfo().getFace());
                        UserSharedUtil.setName(bean.getInfo().getName());
                        UserSharedUtil.setPhone(bean.getInfo().getPhone());
                        UserSharedUtil.setKeShi(bean.getInfo().getDepartment());
                        UserSharedUtil.setZhiCheng(bean.getInfo().getTechnical());
                        UserSharedUtil.setHospital(bean.getInfo().getHospital());
                        UserSharedUtil.setRzState(bean.getInfo().getIs_certified());
                        UserSharedUtil.setOpenid(bean.getInfo().getOpenid());
                        setUserInfo();

                        tvTitle.setText(UserSharedUtil.getName() + "医生工作室");
                        // Badge example: 5 unread shows "5", and 150 unread first sets "150", then
                        // "99+".
                        if (bean.getMessageUnreadNum() > 0) {
                            tvUnread.setVisibility(View.VISIBLE);
                            tvUnread.setText(bean.getMessageUnreadNum() + "");
                            if (bean.getMessageUnreadNum() > 99) {
                                tvUnread.setText("99+");
                            }

                            // The drop-down appears only for the first profile that reports unread
                            // messages. isFirst is then cleared, so later loads only update the
                            // badge.
                            if (isFirst) {//首次登录时提示有新消息
                                if (unreadMessageHintDialog == null) {
                                    unreadMessageHintDialog = new UnreadMessageHintDialog(activity);
                                    unreadMessageHintDialog.showAsDropDown(ivMessage);
                                }
                                isFirst = false;
                            }
                        } else {
                            tvUnread.setVisibility(View.GONE);
                        }
                        // Success shows the main layout and hides the retry link. The failure
                        // paths below show the link again.
                        llMain.setVisibility(View.VISIBLE);
                        tvAnewLoad.setVisibility(View.GONE);
                    } else {//完善信息
                        Bundle b = new Bundle();
                        b.putBoolean("isHaveInfo", true);
                        startActivity(UpdateInfoActivity.class, b);
                        // Closes this screen by class through ActivityManagerUtil after starting
                        // the editor.
                        ActivityManagerUtil.getAppManager().finishActivity(HomePageActivity.class);
                    }
                    // 获取待办事项
                    getNotice();

                    // Both getNotice above and this block run after the profile branch as well as
                    // after the redirect. The token and push alias are requested on each success
                    // until one token fetch has succeeded.
                    if (isGetChatToken) {//获取im聊天的token值
                        getChatToken();
                        /*友盟推送   添加别名*/
                        umengPush();
                    }
                } else {
                    // A failure code shows the retry link but does not hide the main layout.
                    tvAnewLoad.setVisibility(View.VISIBLE);
                    showToast(bean.getErrMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network errors only reveal the retry link. Any toast comes from the base
                // callback, if it shows one.
                tvAnewLoad.setVisibility(View.VISIBLE);
            }
        });
    }

    /* 友盟推送 添加别名 */
    private void umengPush() {
        //删除alias
        PushAgent.getInstance(this).deleteAlias(UserSharedUtil.getAccount(), "ZHX", new UTrack.ICallBack() {
            // The alias is added only inside the delete callback, whatever isSuccess says, so the
            // delete always finishes before the add. Both use the stored account with type "ZHX".
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d("umeng=== Alias", message);
                //添加别名
                PushAgent.getInstance(HomePageActivity.this).addAlias(UserSharedUtil.getAccount(), "ZHX", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("umeng=== Alias", message);
                    }
                });
            }
        });
        /*推送通知处理*/
        UmengNotificationClickHandler handler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Log.d("umeng===", uMessage.custom);
                UmengPushUtil.pushMessages(HomePageActivity.this, uMessage.custom);
            }
        };
        // Registered each time umengPush runs, which is after each profile success while no chat
        // token has been obtained.
        PushAgent.getInstance(this).setNotificationClickHandler(handler);
    }

    /**
     * Removes the push alias for the stored account before teardown. The callback only logs.
     */
    @Override
    protected void onDestroy() {
        // 删除alias
        PushAgent.getInstance(this).deleteAlias(UserSharedUtil.getAccount(), "ZHX", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d("umeng=== Alias", message);
            }
        });
        super.onDestroy();
    }

    /**
     * Reads only from UserSharedUtil, so it must follow the setters in getInfo. It updates both
     * the header and the drawer.
     */
    private void setUserInfo() {
        // A breathing animation runs while the icon path contains defaultDoctor. Otherwise, any
        // running animation on the avatar is cleared.
        if (UserSharedUtil.getIcon().contains("defaultDoctor")) {
            ImageAnimation.showBreathe(civIcon);
        } else {
            if (civIcon.getAnimation() != null) {
                civIcon.clearAnimation();
            }
        }
        ImageLoadUtil.loadingAnewTX(mContext, UserSharedUtil.getIcon(), civIcon);
        // Writes into LeftFragment's fields directly, so those views must exist by the time a
        // profile response arrives.
        ImageLoadUtil.loadingAnewTX(mContext, UserSharedUtil.getIcon(), leftFragment.civIcon);
        tvName.setText(UserSharedUtil.getName());
        tvKeshi.setText(UserSharedUtil.getKeShi());
        tvZhiwei.setText(UserSharedUtil.getZhiCheng());
        // Certification states "1", "2" and "3" select three badges. Any other value leaves the
        // image already set.
        if (UserSharedUtil.getRzState().equals("1")) {
            ivRzState.setImageResource(R.mipmap.ic_homepage_renzheng);
        } else if (UserSharedUtil.getRzState().equals("2")) {
            ivRzState.setImageResource(R.mipmap.ic_homepage_renzheng_shibai);
        } else if (UserSharedUtil.getRzState().equals("3")) {
            ivRzState.setImageResource(R.mipmap.ic_homepage_renzheng_zhong);
        }


        leftFragment.tvName.setText(UserSharedUtil.getName());
        // The drawer puts department and title on one line, joined by two spaces, and clears its
        // third line.
        leftFragment.tvKeshi.setText(UserSharedUtil.getKeShi() + "  " + UserSharedUtil.getZhiCheng());
        leftFragment.tvZhiwei.setText("");
        leftFragment.setRzState();

    }


    /**
     * 获取不同类型的待办通知
     */
    private void getNotice() {
        // Fetches the to-do counts for the notice ticker. It runs after each profile success.
        networkRequest.setURL(RequestUrl.GET_TODO);
        networkRequest.request(1, "待办事项", null, false, new NetworkRequestUtil.OnCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                ToDoBean bean = new Gson().fromJson(str, ToDoBean.class);
                // Stored before the code check, so menuSetData may later pass a failed response.
                toDoBean = bean;
                if (bean.getCode() == 0) {
                    /*刷新菜单页数据*/
                    if (menuFragment0.menuAdapter != null) {
                        // Passes null for the profile part, mirroring the call in getInfo.
                        menuFragment0.refreshData(toDoBean, null);
                    }
                    // Items are added in a fixed order: report, appointment, order, call, inquiry,
                    // team. Their state numbers 1, 2, 3, 6, 4, 5 are what onItemClick switches on.
                    List<NoticeView.NoticeData> list = new ArrayList<NoticeView.NoticeData>();

                    /*会员新报到*/
                    if (bean.getReport_num() > 0) {
                        // Example: report_num 2 and call_num 1 give two items with states 1 and 6,
                        // so the ticker starts rotating.
                        list.add(new NoticeView.NoticeData("[会员报到]", "您有" + bean.getReport_num() + "名新的会员报到！", 1));
                    }

                    /*门诊预约*/
                    if (bean.getAppoint_num() > 0) {
                        list.add(new NoticeView.NoticeData("[门诊预约]", "您有" + bean.getAppoint_num() + "条门诊预约申请！", 2));
                    }

                    /*会员订单*/
                    if (bean.getOrder_num() > 0) {
                        list.add(new NoticeView.NoticeData("[订单提醒]", "您有" + bean.getOrder_num() + "条新的会员订单！", 3));
                    }

                    /*电话咨询*/
                    if (bean.getCall_num() > 0) {
                        list.add(new NoticeView.NoticeData("[电话咨询]", "您有" + bean.getCall_num() + "条新的电话咨询！", 6));
                    }

                    /*图文咨询*/
                    if (bean.getInquiry_num() > 0) {
                        list.add(new NoticeView.NoticeData("[图文咨询]", "您有" + bean.getInquiry_num() + "条新的图文咨询！", 4));
                    }
                    /*团队咨询*/
                    if (bean.getTeam_num() > 0) {
                        list.add(new NoticeView.NoticeData("[团队咨询]", "您有" + bean.getTeam_num() + "条新的团队咨询！", 5));
                    }

                    // With no counts, a placeholder with state 0 is shown. The switch has no case
                    // 0, so clicking it does nothing.
                    if (list.size() == 0) {
                        list.add(new NoticeView.NoticeData("", "您当前还没有待办事项！", 0));
                        noticeView.setData(list, 1);
                    } else if (list.size() == 1) {
                        noticeView.setData(list, 1);
                    } else {
                        noticeView.setData(list, 1);
                        // Rotation is started only when more than one item is present. A single
                        // item is just set.
                        noticeView.startNotice();
                    }

                    // The click listener is set again on every successful fetch.
                    noticeView.setOnItemClickListener(new NoticeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(NoticeView.NoticeData data, int position) {
                            switch (data.getState()) {
                                case 1:
                                    startActivity(MembersReportActivity.class);
                                    break;
                                case 2:
                                    startActivity(MyAppointmentsActivity.class);
                                    break;
                                case 3:
                                    startActivity(MyOrdersActivity.class);
                                    break;
                                case 4://图文
                                    startActivity(MyInquiriesActivity.class);
                                    break;
                                case 5://团队
                                    // Team inquiries open the same screen as picture-and-text
                                    // inquiries, with TEAM set to "5".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("TEAM","5");
                                    startActivity(MyInquiriesActivity.class,bundle);
                                    break;
                                case 6://电话
                                    startActivity(CallInquiriesActivity.class);
                                    break;
                            }
                        }
                    });

                } else {
                    showToast(bean.getErrMsg());
                }

            }
        });
    }


    //---------------------------菜单页 适配器---------------------------------------

    public MenuFragment menuFragment0 = null;

    /**
     * Pushes both cached responses to the menu fragment at once. Either one may still be null if
     * its request has not answered yet.
     */
    public void menuSetData() {
        menuFragment0.refreshData(toDoBean, userInfoBean);
    }


    /**
     * Builds the menu pager with a single MenuFragment whose argument index is 0.
     */
    private void initBottomMenu() {
        listFragments = new ArrayList<>();
        //page1
        menuFragment0 = new MenuFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("index", 0);
        menuFragment0.setArguments(bundle0);
        listFragments.add(menuFragment0);

        // The pager's fragment manager may hand back a fragment it already holds instead of the
        // new one. This override repoints menuFragment0 at the instance actually attached for
        // position 0.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragments) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    menuFragment0 = (MenuFragment) fragment;
                }
                return fragment;
            }
        };
        vpMenu.setAdapter(adapter);


        vpMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 lights the first dot, and any other position lights the second.
                if (position == 0) {
                    ivMenuPage1.setImageResource(R.mipmap.ic_pointer_checked);
                    ivMenuPage2.setImageResource(R.mipmap.ic_pointer_no_checked);
                } else {
                    ivMenuPage1.setImageResource(R.mipmap.ic_pointer_no_checked);
                    ivMenuPage2.setImageResource(R.mipmap.ic_pointer_checked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The drawer is unlocked, so it can be swiped open as well as opened by the menu button.
     */
    private void initLeftMenu() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        leftFragment = new LeftFragment();
        // Uses the framework fragment manager, unlike the support manager used for the pager. The
        // transaction is committed asynchronously.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_left_menu, leftFragment).commit();
    }

    public void openLeft() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeLeft() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Makes the status bar see-through on KitKat and later.
     */
    public void initStatusBar() {
        /*沉浸式状态栏设置*/
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat, both system bars are made translucent by flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, the translucent status flag is swapped for a transparent
                // status colour. setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and
                // the navigation bar stays translucent.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * Reuses the single toast, replacing its text, so rapid messages do not queue.
     */
    public void showToast(CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();

    }

    /**
     * Overload taking a class. The inner call resolves to Context.stopService(Intent) because it
     * passes an Intent.
     */
    public void stopService(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        stopService(intent);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * Extras are attached only when a bundle is given. The one-argument overload passes null.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Same intent building as startActivity, delivered with the given request code.
     */
    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);

    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show the hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open drawer takes the back press first, so closing it never counts toward
            // exiting.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                closeLeft();
                return true;
            }
            long secondTime = System.currentTimeMillis();
            // Example: pressing back at time t and again at t+1500 ms exits, while t+2500 ms shows
            // the hint again and resets firstTime.
            if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2秒，则不退出
                showToast("再按一次退出程序");
                firstTime = secondTime;//更新firstTime
                return true;
            } else {
                //先删除 别名
                // 删除alias
                PushAgent.getInstance(this).deleteAlias(UserSharedUtil.getAccount(), "ZHX", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("umeng=== Alias", message);
                    }
                });
                //关闭服务
                stopService(WebSocketService.class);
                //关闭心跳
                WebSocketUtils.getInstance().closeHeartbeat();

                // Exit path: the alias delete is requested, the socket service and heartbeat are
                // stopped, then every registered activity is closed.
                ActivityManagerUtil.getAppManager().AppExit(mContext);
            }
        }


        // Non-back keys and the exit path both reach the default handling. The drawer and hint
        // paths return true.
        return super.onKeyUp(keyCode, event);
    }




    /*有消息通知 isNotificationStatus=true*/
    private boolean isNotificationStatus ;

    /**
     * Runs only on KitKat and later, where the reflective check below applies. Earlier versions
     * get no prompt.
     */
    private void checkNotificationStatus() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            isNotificationStatus = getNotificationStatus(this);
            // The dialog appears whenever the check reports false, including when the reflection
            // fails.
            if (!isNotificationStatus) {
                HintDialog dialog = new HintDialog(mContext);
                dialog.showMessageTextView();
                dialog.setMessage("您未开启通知栏权限，将收不到推送消息，现在是否开启？");
                dialog.show();
                dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // 进入设置系统应用权限界面
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) { // 5.0以上进入到通知设置界面
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", mContext.getPackageName());
                            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {// 4.4进入应用详情界面

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Names of the AppOpsManager method and field that getNotificationStatus looks up by
     * reflection.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    // 通过反射查询通知权限是否开启
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean getNotificationStatus(Context context) {
        // Gathers the app-ops service, the uid and the package name that checkOpNoThrow takes.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // Resolves the same class AppOpsManager.class already names.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // Reads a static field, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // True only when the op mode is MODE_ALLOWED. Any other mode counts as notifications
            // off.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every exception ends here with false, which makes checkNotificationStatus show its
        // prompt.
        return false;
    }

    /**
     * Asks NotificationManagerCompat whether notifications are enabled, without reflection.
     */
    private boolean getNotificationStatus2() {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        return areNotificationsEnabled;
    }

}
