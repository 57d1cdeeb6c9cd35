package com.bm.zhx.fragmet.homepage;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.zhx.R;
import com.bm.zhx.activity.homepage.HomePageActivity;
import com.bm.zhx.activity.homepage.MyStudyActivity;
import com.bm.zhx.activity.homepage.appointment.MyAppointmentsActivity;
import com.bm.zhx.activity.homepage.articles.MyArticlesActivity;
import com.bm.zhx.activity.homepage.inquiries.CallInquiriesActivity;
import com.bm.zhx.activity.homepage.inquiries.MyInquiriesActivity;
import com.bm.zhx.activity.homepage.members.MyMembersActivity;
import com.bm.zhx.activity.homepage.service_setting.ServiceSettingActivity;
import com.bm.zhx.activity.homepage.team.MyTeamsActivity;
import com.bm.zhx.activity.leftmenu.IdRenZhengActivity;
import com.bm.zhx.adapter.homepage.MenuAdapter;
import com.bm.zhx.bean.homepage.MenuData;
import com.bm.zhx.bean.homepage.ToDoBean;
import com.bm.zhx.bean.user.UserInfoBean;
import com.bm.zhx.fragmet.BaseFragment;
import com.bm.zhx.util.network.RequestUrl;
import com.bm.zhx.util.sharedpreferences.UserSharedUtil;
import com.bm.zhx.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {

    private GridView gvList;
    /**
     * The same list instances are held by the adapter and changed by refreshData, so flag updates
     * show once notifyDataSetChanged runs.
     */
    private List list = new ArrayList();
    /**
     * Public, so code outside this fragment can reach the adapter.
     */
    public MenuAdapter menuAdapter;

    @Override
    public void setLayout() {
        // Supplies the layout id to BaseFragment, which does the inflation.
        setLayoutView(R.layout.fg_homepage_menu);
    }

    @Override
    public void initView() {
        // Uses getView(), so it is valid only once the fragment's view exists.
        gvList = (GridView) getView().findViewById(R.id.gv_homepage_menu_list);
    }

    @Override
    public void initData() {
        // Clearing first stops entries from doubling if initData runs again.
        list.clear();
        // Bundle.getInt returns 0 when the key is absent, so a bundle without "index" still gets
        // the full menu.
        int index = getArguments().getInt("index");

        // For any other index the list stays empty and the grid shows no cells.
        if (index == 0) {
            MenuData data1 = new MenuData(R.mipmap.ic_homepage_menu1, "我的会员");
            MenuData data2 = new MenuData(R.mipmap.ic_homepage_menu2, "我的咨询");
            MenuData data3 = new MenuData(R.mipmap.ic_homepage_menu3, "电话咨询");
            MenuData data4 = new MenuData(R.mipmap.ic_homepage_menu4, "我的预约");
            MenuData data5 = new MenuData(R.mipmap.ic_homepage_menu5, "我的团队");
            MenuData data6 = new MenuData(R.mipmap.ic_homepage_menu6, "我的科普");
            MenuData data7 = new MenuData(R.mipmap.ic_homepage_menu7, "我的研究");
            MenuData data8 = new MenuData(R.mipmap.ic_homepage_menu8, "服务设置");

            list.add(data1);
            list.add(data2);
            list.add(data3);
            list.add(data4);
            list.add(data5);
            list.add(data6);
            list.add(data7);
            list.add(data8);
        }
        // mContext comes from BaseFragment.
        menuAdapter = new MenuAdapter(mContext, list);
        gvList.setAdapter(menuAdapter);

        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast expects the adapter to return the MenuData objects from list.
                MenuData data = (MenuData) parent.getItemAtPosition(position);

                switch (data.getName()) {
                    case "我的会员":
                        startActivity(MyMembersActivity.class);
                        break;
                    case "我的咨询":
                        startActivity(MyInquiriesActivity.class);
                        break;
                    case "电话咨询":
                        startActivity(CallInquiriesActivity.class);
                        break;
                    case "我的预约":
                        startActivity(MyAppointmentsActivity.class);
                        break;
                    case "我的科普":
                        startActivity(MyArticlesActivity.class);
                        break;
                    case "我的研究"://学习
                        startActivity(MyStudyActivity.class);
                        break;
                    case "我的团队":
                        // "2" asks to go to certification, "3" shows a toast, and any other value
                        // opens the team page.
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
                                    startActivity(IdRenZhengActivity.class);
                                }

                            });
                            dialog.show();
                        } else if ("3".equals(UserSharedUtil.getRzState())) {
                            showToast("认证中，功能暂不可用，请耐心等待！");
                        } else
                            startActivity(MyTeamsActivity.class);
                        break;
                    case "服务设置":
                        // Same three-way certification gate as the team entry, ending at service
                        // settings.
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
                                    startActivity(IdRenZhengActivity.class);
                                }

                            });
                            dialog.show();
                        } else if ("3".equals(UserSharedUtil.getRzState())) {
                            showToast("认证中，功能暂不可用，请耐心等待！");
                        } else
                            startActivity(ServiceSettingActivity.class);
                        break;
                    case "我的主页":
                        skipWebPage(
                                RequestUrl.H5_MY_MAIN_PAGE,
                                "我的主页"
                        );
                        break;
                }
            }
        });

        ((HomePageActivity)getActivity()).menuSetData();
    }

    /**
     * 设置红点
     */
    public void refreshData(ToDoBean msg, UserInfoBean info) {
        // Only the consultation, phone consultation and appointment entries change; either
        // argument may be null, which skips that set of flags and keeps the earlier value.
        for (int i = 0; i < list.size(); i++) {
            MenuData data = (MenuData) list.get(i);

            switch (data.getName()) {
                case "我的主页":
                    break;
                case "我的咨询":
                    if (info != null) {
                        // stateKaiTong becomes 1 only if none of the four chat switches equals
                        // "2"; a single "2" sets it to 0.
                        if (!"2".equals(info.getInfo().getChat_m6_switch())
                                && !"2".equals(info.getInfo().getChat_m12_switch())
                                && !"2".equals(info.getInfo().getChat_switch())
                                && !"2".equals(info.getInfo().getLong_free_switch())) {
                            data.setStateKaiTong(1);
                        } else {
                            data.setStateKaiTong(0);
                        }
                    }

                    if (msg != null) {
                        // Pending counts are summed: inquiry_num 2 and team_num 0 gives 2 > 0, so
                        // stateChuLi is 1; both zero gives 0.
                        if (msg.getInquiry_num() + msg.getTeam_num() > 0) {
                            data.setStateChuLi(1);
                        } else {
                            data.setStateChuLi(0);
                        }
                    }
                    break;
                case "电话咨询":
                    if (info != null) {
                        // A call switch of "2" clears the flag; any other value, null included,
                        // sets it to 1.
                        if ("2".equals(info.getInfo().getCall_switch())) {
                            data.setStateKaiTong(0);
                        } else {
                            data.setStateKaiTong(1);
                        }
                    }
                    if (msg != null) {
                        // Any positive call_num marks the entry as having pending items.
                        if (msg.getCall_num() > 0) {
                            data.setStateChuLi(1);
                        } else {
                            data.setStateChuLi(0);
                        }

                    }
                    break;
                case "我的预约":
                    if (info != null) {
                        // Same rule as the phone entry: "2" gives 0, anything else gives 1.
                        if ("2".equals(info.getInfo().getAppoint_switch())) {
                            data.setStateKaiTong(0);
                        } else {
                            data.setStateKaiTong(1);
                        }
                    }
                    if (msg != null) {
                        // Any positive appoint_num marks pending appointments.
                        if (msg.getAppoint_num() > 0) {
                            data.setStateChuLi(1);
                        } else {
                            data.setStateChuLi(0);
                        }

                    }
                    break;
                // These entries have no flags to update.
                case "我的研究":
                    break;
                case "我的科普":
                    break;
                case "我的会员":
                    break;

                case "我的团队":
                    break;

            }
        }

        // If initData has not built the adapter yet, the flags change on the list objects but
        // nothing is redrawn.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }
}
