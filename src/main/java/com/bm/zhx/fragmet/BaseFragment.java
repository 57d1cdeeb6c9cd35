/*
 * Base for the app's fragments: onCreateView wraps the subclass layout in a shared fg_base
 * container, sets the activity reference, a NetworkRequestUtil and a Gson, then calls the hooks in
 * a fixed order, setLayout, initView, initData. It also offers a reused toast and helpers that
 * start activities, including a web page with the stored token appended.
 */
package com.bm.zhx.fragmet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.util.network.NetworkRequestUtil;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment的基类
 */

public  abstract class BaseFragment extends Fragment {
    /**
     * Holds the inflated container; getView() is overridden to return it because the framework's
     * own view is not set until onCreateView returns.
     */
    View view;
    int resource;
    public  Activity mContext = null;
    private Toast toast = null;
    public NetworkRequestUtil networkRequest = null;
    public Gson gson = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fg_base, null);
        // Must run first: setLayout is expected to call setLayoutView, and with resource still 0
        // the next inflate fails.
        setLayout();
        // With a root given, inflate attaches the child and returns the root, so this.view is the
        // fg_base container, whose root must be a ViewGroup for the cast.
        this.view = inflater.inflate(resource, (ViewGroup)view);
        mContext = getActivity();
        networkRequest = new NetworkRequestUtil(mContext);
        gson = new Gson();
        // Runs after mContext, networkRequest and gson are set, so both hooks may use them, and
        // getView() already works here.
        initView();
        initData();
        return this.view;
    }

    public void setLayoutView(int resource){
        this.resource = resource;
    }

    @Override
    public View getView() {
        return this.view;
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     *获取数据的方法
     */
    public abstract void initData();
    public  abstract  void setLayout();

    public  void showToast(Object message) {
        // The message must be a CharSequence such as a String; any other type throws
        // ClassCastException here.
        CharSequence txt = (CharSequence) message;
        // One Toast is reused, so a second call replaces the text on screen instead of queueing
        // another toast.
        if (toast == null) {
            toast = Toast.makeText(mContext, txt, Toast.LENGTH_SHORT);
        }else{
            toast.setText(txt);
        }
        toast.show();
    }


    /**
     * 跳到其它类
     *
     * @param clazz 目标activity
     */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 跳到其它类
     *
     * @param clazz 目标activity
     * @param bundle
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 带结果的跳转
     *
     * @param className
     * @param bundle
     * @param requestCode
     */
    public void startActivityForResult(Class<?> className, Bundle bundle,
                                       int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
    /**
     * 跳转到指定的网页
     * @param url
     * @param title
     */
    public void skipWebPage(String url, String title){
        //将token封装为JSON，URL编码后拼接到地址后面
        JSONObject object = new JSONObject();
        try {
            object.put("token" , UserSharedUtil.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example a token abc becomes %7B%22token%22%3A%22abc%22%7D; the one-argument encode
        // uses the platform default charset.
        String jsonEncode = URLEncoder.encode(object.toString());
        // Appended with nothing in between, so url must already end with the query prefix the page
        // expects.
        String requestUrl = url + jsonEncode;
        Bundle bundle = new Bundle();
        bundle.putString("requestUrl",requestUrl);
        bundle.putString("Title",title);
        startActivity(WebActivity.class,bundle);
    }
}
