/*
 * Abstract base for the app's screens. Its onCreate inflates a shared layout with a title bar and
 * an empty content area, registers the activity with ActivityManagerUtil and locks the screen to
 * portrait. It then calls the subclass hooks initViews and initData in that order. Subclasses put
 * their own layout into the content area with setContentLayout and use the shared helpers for
 * toasts, navigation, web pages and the status bar. Finishing goes through ActivityManagerUtil
 * instead of calling finish directly. Resume and pause are reported to the Umeng analytics agent.
 */
package com.bm.zhx.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.util.ActivityManagerUtil;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Refers to this activity, so anonymous callbacks in subclasses can use it as a Context
     * without qualifying this.
     */
    public BaseActivity mContext = null;// 上下文

    public LinearLayout ll_base_main = null;
    public RelativeLayout rl_public_titleBar = null;// 标题栏父布局
    public LinearLayout ll_public_titleBar_finish = null;// 返回
    public TextView tv_public_titleBar_finish = null;
    public TextView tv_public_titleBar_title = null;// 标题文字
    public LinearLayout ll_public_titleBar_right = null;// 右边父布局
    public ImageView iv_public_titleBar_right = null;
    public TextView tv_public_titleBar_right = null;

    /**
     * Container for the subclass layout; only setContentLayout fills it.
     */
    private LinearLayout ll_base_content = null;// 内容
    private Toast toast = null;

    /**
     * Shared, reusable objects created once per activity. Subclasses may call setClass on mIntent,
     * as StartupPageActivity does, so its target changes with each use.
     */
    public Intent mIntent = null;
    public Bundle mBundle = null;

    public NetworkRequestUtil networkRequest = null;
    public Gson gson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_base);
        mContext = this;
        networkRequest = new NetworkRequestUtil(this);
        gson = new Gson();
        mIntent = new Intent();
        mBundle = new Bundle();
        ActivityManagerUtil.getAppManager().addActivity(this);

        // 设置当前Activity只允许竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The title bar and content views must be looked up before initViews runs. Subclasses call
        // setContentLayout and touch the title bar fields there, and both would fail on null views
        // if this order were swapped.
        setupView();
        initViews();
        initData();
    }

    private void setupView() {
        ll_base_main = (LinearLayout) findViewById(R.id.ll_base_main);
        rl_public_titleBar = (RelativeLayout) findViewById(R.id.rl_public_titleBar);
        ll_public_titleBar_finish = (LinearLayout) findViewById(R.id.ll_public_titleBar_finish);
        tv_public_titleBar_finish = (TextView) findViewById(R.id.tv_public_titleBar_finish);
        ll_public_titleBar_finish.setVisibility(View.VISIBLE);
        tv_public_titleBar_title = (TextView) findViewById(R.id.tv_public_titleBar_title);
        ll_public_titleBar_right = (LinearLayout) findViewById(R.id.ll_public_titleBar_right);
        iv_public_titleBar_right = (ImageView) findViewById(R.id.iv_public_titleBar_right);
        tv_public_titleBar_right = (TextView) findViewById(R.id.tv_public_titleBar_right);
        ll_base_content = (LinearLayout) findViewById(R.id.ll_base_content);
    }

    /**
     * 实例化控件
     */
    public abstract void initViews();

    /**
     * 初始化内容
     */
    public abstract void initData();

    /**
     * Removes any earlier content, so a second call replaces the layout instead of stacking it.
     * The call to onContentChanged then tells the activity that its views changed.
     */
    public void setContentLayout(int layoutResID) {
        ll_base_content.removeAllViews();
        View.inflate(this, layoutResID, ll_base_content);
        onContentChanged();
    }

    /*
     * 设置标题
     */
    public void setTitle(String title) {
        tv_public_titleBar_title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tv_public_titleBar_title.setText(titleId);
    }

    /**
     * 获取标题
     */
    public String getTitleText() {
        return tv_public_titleBar_title.getText().toString();
    }

    /*
     * 设置头部标题栏是否隐藏
     */
    public void setTitleBarVisibility(int visibility) {
        rl_public_titleBar.setVisibility(visibility);
    }

    /**
     * 设置返回键消失并且不可点击
     */
    public void setBackGone_NoEnabled() {
        ll_public_titleBar_finish.setVisibility(View.GONE);
        ll_public_titleBar_finish.setEnabled(false);
    }

    public void showToast(Object msg) {
        // The cast means callers must pass a String or null; any other type throws
        // ClassCastException.
        String str = (String) msg;
        // A single Toast is kept and its text replaced. Rapid calls then update one message
        // instead of queueing several.
        if (toast == null) {
            toast = Toast.makeText(this, (CharSequence) str, Toast.LENGTH_SHORT);
        } else {
            toast.setText((CharSequence) str);
        }
        toast.show();
    }

    /**
     * 销毁当前Activity
     */
    public void onFinishActivity(View view) {
        finishActivity();
    }

    /**
     * 销毁当前Activity
     */
    public void finishActivity() {
        ActivityManagerUtil.getAppManager().finishActivity();
    }

    public void finishActivity(Class<?> cls) {
        ActivityManagerUtil.getAppManager().finishActivity(cls);
    }

    /**
     * 点击系统的返回键finish掉当前Activity
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release finishes the activity through ActivityManagerUtil. Super is still
        // called afterwards, so the default back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Android4.4及以上实现状态栏沉浸式
     */
    public void initStatusBar() {
        Window window = this.getWindow();
        // Translucent bars need API 19 or higher; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // From API 21, content is laid out under the status bar and the bar is made
            // transparent instead of translucent.
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * 跳转到WEB页面
     *
     * @param requestUrl 请求url
     * @param title      标题
     */
    public void skipWebPage(String requestUrl, String title) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserSharedUtil.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token JSON is URL-encoded and appended directly to the end of the URL. For example,
        // a token of abc adds %7B%22token%22%3A%22abc%22%7D, so requestUrl must end exactly where
        // this value belongs.
        requestUrl += URLEncoder.encode(json.toString());
        // This local Bundle hides the mBundle field, which stays unchanged.
        Bundle mBundle = new Bundle();
        mBundle.putString("requestUrl", requestUrl);
        mBundle.putString("Title", title);
        startActivity(WebActivity.class, mBundle);
    }

    /**
     * 跳转到WEB页面
     *
     * @param requestUrl 请求url
     * @param title      标题
     */
    public void skipWebPage2(String requestUrl, String title) {
        // Same as skipWebPage, but the URL is passed through with no token appended.
        Bundle mBundle = new Bundle();
        mBundle.putString("requestUrl", requestUrl);
        mBundle.putString("Title", title);
        startActivity(WebActivity.class, mBundle);
    }

    public void stopService(Class<?> obj) {
        Intent iService = new Intent();
        iService.setClass(mContext, obj);
        this.stopService(iService);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        // A null bundle simply starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        // A new local Intent is built here, so the shared mIntent field is not changed.
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
