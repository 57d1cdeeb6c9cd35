/*
 * Builds the slide-out left menu: onCreateView inflates the layout, keeps the host activity in
 * mContext and calls initData, which finds the header views and wires click handlers for the
 * certification row, a dialog row, a materials web page, the profile row and a seven-entry list.
 * List clicks are dispatched by the entry's label text. Certification state from
 * UserSharedUtil.getRzState() gates the studio service settings entry ("2" prompts to certify, "3"
 * shows a wait toast) and drives the badge styling in setRzState. Handlers cast mContext to
 * HomePageActivity to close the drawer, and setRzState uses views found in initData, so it can
 * only run after onCreateView.
 */
package com.bm.zhx.fragmet.homepage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.zhx.R;
import com.bm.zhx.activity.WebActivity;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.activity.leftmenu.address.HospitalAddressActivity;
import com.bm.zhx.activity.leftmenu.income.MyIncomeActivity;
import com.bm.zhx.activity.leftmenu.income.TeamListActivity;
import com.bm.zhx.activity.leftmenu.order.MyOrdersActivity;
import com.bm.zhx.activity.leftmenu.order.TeamOrdersActivity;
import com.bm.zhx.activity.leftmenu.setting.SettingActivity;
import com.bm.zhx.activity.leftmenu.userinfo.UpdateInfoActivity;
import com.bm.zhx.adapter.homepage.LeftMenuAdapter;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.CircleImageView;
import com.bm.zhx.view.HintDialog;
import com.bm.zhx.view.MyListView;
import com.bm.zhx.view.YZXZDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftFragment extends Fragment {

    /**
     * Assigned in onCreateView and used as the context for intents, dialogs, the adapter and the
     * toast; click handlers cast it to HomePageActivity, so the fragment must be hosted by that
     * activity.
     */
    public Activity mContext = null;
    private View view;
    private Toast toast = null;
    public CircleImageView civIcon;
    public TextView tvName, tvKeshi, tvZhiwei;
    private LinearLayout llRz;
    private LinearLayout llYZXZ;
    private LinearLayout llLeftMenuWuliao;
    private ImageView ivRzIcon;
    private TextView tvRzHint, tvRzState;

    private LinearLayout llInfo;
    private MyListView lvList;
    /**
     * Raw list of MenuData; the order of the add calls in initData decides the row order shown by
     * the adapter.
     */
    private List list = new ArrayList();
    private LeftMenuAdapter adapter;
    /**
     * Shared Intent reused by the certification row and by startActivity(Class); each use resets
     * its target with setClass, so only the component changes between launches.
     */
    Intent mIntent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the root is not attached to the
        // container here.
        view = inflater.inflate(R.layout.fg_left_menu, null, false);

        // Must run before initData, because the adapter and every click handler built there use
        // mContext.
        mContext = getActivity();

        initData();

        return view;
    }

    private void initData() {
        civIcon = (CircleImageView) view.findViewById(R.id.civ_left_menu_icon);
        tvName = (TextView) view.findViewById(R.id.tv_left_menu_name);
        tvKeshi = (TextView) view.findViewById(R.id.tv_left_menu_keshi);
        tvZhiwei = (TextView) view.findViewById(R.id.tv_left_menu_zhiwei);

        llRz = (LinearLayout) view.findViewById(R.id.ll_left_menu_rz);
        llRz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the shared mIntent rather than a fresh Intent.
                startActivity(mIntent.setClass(mContext, IdRenZhengActivity.class));
            }
        });

        llYZXZ = (LinearLayout) view.findViewById(R.id.ll_left_menu_xiaozhi);
        llYZXZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePageActivity) mContext).closeLeft();
                // The drawer is closed through the host first, then the dialog is shown on the
                // activity context.
                new YZXZDialog(mContext).show();
            }
        });


        llLeftMenuWuliao = (LinearLayout) view.findViewById(R.id.ll_left_menu_wuliao);//领取物料
        llLeftMenuWuliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-field JSON object {"token": <saved token>}; if put fails, the stack
                // trace is printed and the empty object is still sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("token", UserSharedUtil.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String requestUrl = RequestUrl.H5_LINGQU_WULIAO;
                // The single-argument URLEncoder.encode uses the platform default encoding to make
                // the JSON text safe inside a URL.
                String params = URLEncoder.encode(object.toString());
                // Every "%s" in the URL template is replaced with the saved account, then the
                // encoded JSON is appended; for a template ending "a=%s&p=" and account "abc", the
                // result ends "a=abc&p=" followed by the encoded token JSON.
                String append = requestUrl.replace("%s",UserSharedUtil.getAccount()) +params;
                Bundle bundle =new Bundle();
                // The URL and page title travel to WebActivity as extras under the keys
                // "requestUrl" and "Title".
                bundle.putString("requestUrl",append);
                bundle.putString("Title","领取物料");
                // This local Intent shadows the field mIntent, so the shared intent is left
                // unchanged.
                Intent mIntent = new Intent(getActivity(), WebActivity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);

                ((HomePageActivity) mContext).closeLeft();
            }
        });

        ivRzIcon = (ImageView) view.findViewById(R.id.iv_left_menu_rz_icon);
        tvRzHint = (TextView) view.findViewById(R.id.tv_left_menu_rz_hint);
        tvRzState = (TextView) view.findViewById(R.id.tv_left_menu_rz_state);

        llInfo = (LinearLayout) view.findViewById(R.id.ll_left_menu_info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also a local Intent, separate from the shared field.
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, UpdateInfoActivity.class);
                startActivity(mIntent);
            }
        });

        lvList = (MyListView) view.findViewById(R.id.lv_left_menu_list);

        // There is no data1 here; these labels double as the keys of the switch in the click
        // listener, so changing a label means changing its case too.
        MenuData data2 = new MenuData(R.mipmap.ic_left_menu2, "我的收入");
        MenuData data3 = new MenuData(R.mipmap.ic_left_menu3, "团队收入");
        MenuData data4 = new MenuData(R.mipmap.ic_left_menu4, "我的订单");
        MenuData data5 = new MenuData(R.mipmap.ic_left_menu5, "团队订单");
        MenuData data6 = new MenuData(R.mipmap.ic_left_menu6, "执业地点");
        MenuData data7 = new MenuData(R.mipmap.ic_left_menu7, "工作室服务设置");
        MenuData data8 = new MenuData(R.mipmap.ic_left_menu8, "设置");

        // Clearing first keeps the menu at seven entries if initData runs again on the same
        // instance after the view is recreated.
        list.clear();
        list.add(data2);
        list.add(data3);
        list.add(data4);
        list.add(data5);
        list.add(data6);
        list.add(data7);
        list.add(data8);

        adapter = new LeftMenuAdapter(mContext, list);
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition goes through the adapter; the cast expects it to return the
                // MenuData objects added to list.
                MenuData data = (MenuData) parent.getItemAtPosition(position);

                switch (data.getName()) {
                    case "我的收入":
                        startActivity(MyIncomeActivity.class);
                        break;
                    case "团队收入":
                        startActivity(TeamListActivity.class);
                        break;
                    case "我的订单":
                        startActivity(MyOrdersActivity.class);
                        break;
                    case "团队订单":
                        startActivity(TeamOrdersActivity.class);
                        break;
                    case "执业地点":
                        startActivity(HospitalAddressActivity.class);
                        break;
                    case "工作室服务设置":
                        // Three outcomes: "2" opens a confirm dialog leading to certification, "3"
                        // shows a toast, and any other value, including null since equals is
                        // called on the literal, opens service settings.
                        if ("2".equals(UserSharedUtil.getRzState())) {
                            final HintDialog dialog = new HintDialog(mContext);
                            dialog.tvTitle.setVisibility(View.GONE);
                            dialog.tvMessage.setGravity(Gravity.LEFT);
                            dialog.setMessage("您还未通过医生认证，是否现在去个人中心提交认证？");
                            dialog.showMessageTextView();
                            dialog.setOnBtnClickListener(new HintDialog.OnCallback() {
                                @Override
                                public void onConfirm() {
                                    super.onConfirm();
                                    // Calls this fragment's startActivity(Class) overload, which
                                    // reuses the shared mIntent.
                                    startActivity(IdRenZhengActivity.class);
                                }

                            });
                            dialog.show();
                        } else if ("3".equals(UserSharedUtil.getRzState())) {
                            showToast("认证中，功能暂不可用，请耐心等待！");
                        } else
                            startActivity(ServiceSettingActivity.class);
                        break;

                    case "设置":
                        startActivity(SettingActivity.class);
                        break;
                }
            }
        });

    }


    /**
     * 设置认证状态
     */
    public void setRzState() {

        // Only "1", "2" and "3" are handled; any other state leaves the icon, colors and badge as
        // they were.
        if (UserSharedUtil.getRzState().equals("1")) {
            ivRzIcon.setImageResource(R.mipmap.ic_left_menu1);
            tvRzHint.setTextColor(Color.parseColor("#1c1c1c"));
            tvRzState.setText("已认证");
            tvRzState.setTextColor(Color.parseColor("#6A8BED"));
            tvRzState.setBackgroundResource(R.drawable.shape_rz_state_succeed_bg);
        } else if (UserSharedUtil.getRzState().equals("2")) {
            ivRzIcon.setImageResource(R.mipmap.ic_left_menu1_no);
            tvRzHint.setTextColor(Color.parseColor("#FE6270"));
            tvRzState.setText("未认证");
            tvRzState.setTextColor(Color.parseColor("#FE6270"));
            tvRzState.setBackgroundResource(R.drawable.shape_rz_state_failure_bg);
        } else if (UserSharedUtil.getRzState().equals("3")) {
            ivRzIcon.setImageResource(R.mipmap.ic_left_menu1);
            tvRzHint.setTextColor(Color.parseColor("#1c1c1c"));
            tvRzState.setText(("认证中"));
            tvRzState.setTextColor(Color.parseColor("#A1A5A9"));
            tvRzState.setBackgroundResource(R.drawable.shape_rz_state_dispose_bg);
        }
    }

    /**
     * 简单提示Toast
     */
    public void showToast(CharSequence text) {
        // A single Toast is kept and its text replaced, so rapid calls update the toast already
        // shown instead of queuing new ones.
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Convenience overload: points the shared mIntent at cls and launches it through the
     * Fragment's startActivity(Intent).
     */
    public void startActivity(Class<?> cls) {
        mIntent.setClass(mContext, cls);
        startActivity(mIntent);
    }
}
